/*
 * Checks how the AgentX master orders, finds and expands subtree registrations. The registrations
 * are sorted with Collections.sort, and SnmpAgentX.findRegistration then returns the first one
 * whose subtree contains an OID, or null. subtreeEnd gives the OID just past a subtree, and
 * AgentXSubagentSession.expandRange turns one range registration into one OID per value.
 */
package com.fenbetix.protocol.snmp;

import org.junit.Test;

import java.util.Collections;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * The master's subtree registrations: order, lookup and range expansion.
 */
public class AgentXRegistrationTest
{
  private static SubtreeRegistration reg(String subtree, int priority)
  {
    // Only the subtree and the priority matter to these tests; the other references are null, and
    // the subtree string is reused as the last argument.
    return new SubtreeRegistration(null, new SnmpOID(subtree), priority, null, subtree);
  }

  @Test
  public void registrationsSortBySubtreeThenPriorityAndAreFoundByPrefix()
  {
    SubtreeRegistration a = reg("1.3.6.1.4.1.9", 127);
    SubtreeRegistration b = reg("1.3.6.1.4.1.10", 127);
    SubtreeRegistration c = reg("1.3.6.1.2.1", 127);
    SubtreeRegistration d = reg("1.3.6.1.4.1.9", 5);
    Vector regs = new Vector();
    regs.add(a);
    regs.add(b);
    regs.add(c);
    regs.add(d);
    // 1.3.6.1.2.1 sorts first. The two .9 entries come next, with priority 5 ahead of 127. .10
    // comes last because arcs compare as numbers (9 < 10), not as text.
    Collections.sort(regs);
    assertSame(c, regs.get(0));
    assertSame(d, regs.get(1));
    assertSame(a, regs.get(2));
    assertSame(b, regs.get(3));

    // Both a and d cover .9, and d is returned because it sorts ahead of a.
    assertSame(d, SnmpAgentX.findRegistration(regs, new SnmpOID("1.3.6.1.4.1.9.1.0")));
    assertSame(d, SnmpAgentX.findRegistration(regs, new SnmpOID("1.3.6.1.4.1.9")));
    assertSame(b, SnmpAgentX.findRegistration(regs, new SnmpOID("1.3.6.1.4.1.10.3")));
    // 1.3.6.1.4.1 is an ancestor of the subtrees, not inside any of them. .90 is not under .9
    // because matching goes by whole arcs.
    assertNull(SnmpAgentX.findRegistration(regs, new SnmpOID("1.3.6.1.4.1")));
    assertNull(SnmpAgentX.findRegistration(regs, new SnmpOID("1.3.6.1.4.1.90")));
    // The end of a subtree is its last arc plus one: .9 becomes .10.
    assertEquals(new SnmpOID("1.3.6.1.4.1.10"), SnmpAgentX.subtreeEnd(new SnmpOID("1.3.6.1.4.1.9")));
  }

  /** A range registration (RFC 2741 6.2.3) stands for one subtree per value of the range. */
  @Test
  public void rangeRegistrationExpandsToEachSubtree()
  {
    SnmpOID row = new SnmpOID("1.3.6.1.2.1.2.2.1.1.101");
    // Sub-identifier 11 is the row's eleventh arc, 101. With the upper bound 103, that arc runs
    // 101, 102, 103, giving three OIDs.
    Vector oids = AgentXSubagentSession.expandRange(row, 11, 103);
    assertEquals(3, oids.size());
    assertEquals(row, oids.get(0));
    assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.1.102"), oids.get(1));
    assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.1.103"), oids.get(2));
    // Sub-identifier 10 is the arc that holds 1. With the bound 3, that arc becomes 1, 2, 3 while
    // the trailing 101 stays.
    oids = AgentXSubagentSession.expandRange(row, 10, 3);
    assertEquals(3, oids.size());
    assertEquals(new SnmpOID("1.3.6.1.2.1.2.2.1.3.101"), oids.get(2));
    // no range, or a range sub-identifier past the end of the subtree
    assertEquals(1, AgentXSubagentSession.expandRange(row, 0, 200).size());
    // The row OID has only 11 arcs, so sub-identifier 12 points past its end and only the row
    // itself comes back.
    assertEquals(1, AgentXSubagentSession.expandRange(row, 12, 200).size());
  }
}
