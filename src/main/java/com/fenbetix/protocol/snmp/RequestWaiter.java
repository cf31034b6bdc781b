package com.fenbetix.protocol.snmp;

/**
 * The monitor a master agent thread waits on for a subagent's response; responded is set before
 * it is notified.
 */
class RequestWaiter
{
  /**
   * Subagent whose response is awaited.
   */
  final SubagentHandler handler;
  /**
   * Starts false; set true once the subagent has answered.
   */
  boolean responded;

  RequestWaiter(SubagentHandler handler)
  {
    this.handler = handler;
  }
}
