package com.fenbetix.protocol.snmp;

/**
 * Settings of a subagent session: who answers the master agent's requests.
 */
class AgentXConfig
{
  AgentXRequestHandler requestHandler;

  AgentXConfig(AgentXRequestHandler requestHandler)
  {
    // Read once, by the AgentXDispatcher constructor. Later changes do not reach it.
    this.requestHandler = requestHandler;
  }
}
