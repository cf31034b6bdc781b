package com.fenbetix.protocol.snmp;

/**
 * A subtree a subagent registered with this master agent. Registrations sort by subtree, then by
 * priority, where a lower value is the higher priority.
 */
class SubtreeRegistration implements Comparable, SubtreeOwner
{
  final SnmpAgentX agent;
  final SnmpOID subtree;
  final int priority;
  /** The session of the subagent that registered the subtree; requests for it go there. */
  final SubagentHandler handler;
  final String description;

  SubtreeRegistration(SnmpAgentX agent, SnmpOID subtree, int priority, SubagentHandler handler,
      String description)
  {
    this.agent = agent;
    this.subtree = subtree;
    this.priority = priority;
    this.handler = handler;
    this.description = description;
  }

  public int compareTo(Object o)
  {
    // Only another SubtreeRegistration can be compared; any other type throws ClassCastException.
    SubtreeRegistration other = (SubtreeRegistration) o;
    int c = subtree.compareTo(other.subtree);
    // Equal subtree and priority compare as 0. For example, priorities 5 and 127 give -122, so the
    // first sorts first.
    return c != 0 ? c : priority - other.priority;
  }

  public String toString()
  {
    return subtree + " priority " + priority + " (" + description + ")";
  }
}
