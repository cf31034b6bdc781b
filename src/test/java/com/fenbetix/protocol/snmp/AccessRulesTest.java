/*
 * Calls the access checks directly on their classes, with no request PDU. GroupEntry decides
 * whether a context name matches, IpAccessList decides whether an address is allowed, and
 * SnmpBaseAgent.isOfSyntax decides whether a SET value fits a column's syntax code.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

/**
 * Access rules of the agent that need no request PDU: VACM context matching, the address lists
 * for managers and subagents, and the SET type check.
 */
public class AccessRulesTest {

    @Test
    public void contextMatchExactOrPrefix() {
        GroupEntry g = new GroupEntry("g", "ctx", 3, UsmUser.parseSecurityLevel("authPriv"));
        // The mode is given as "EXACT" here and as "prefix" below, so both cases of the mode
        // string are accepted.
        g.setVacmAccessContextMatch("EXACT");
        assertTrue(g.isContextMatched("ctx"));
        assertFalse(g.isContextMatched("ctx1"));
        g.setVacmAccessContextMatch("prefix");
        assertTrue(g.isContextMatched("ctx1"));
        // "cx" is shorter than "ctx", so under prefix matching the requested context must start
        // with the group's prefix, not the other way round.
        assertFalse(g.isContextMatched("cx"));
    }

    @Test
    public void addressListAcceptsHostsAndCidrBlocks() throws Exception {
        // Entries are separated by a comma and a space, and a bare address counts as a single
        // host.
        IpAccessList list = new IpAccessList("127.0.0.0/8, 10.1.2.3, 192.168.4.0/22");
        assertTrue(list.isAllowed(InetAddress.getByName("127.1.2.3")));
        assertTrue(list.isAllowed(InetAddress.getByName("10.1.2.3")));
        assertFalse(list.isAllowed(InetAddress.getByName("10.1.2.4")));
        assertFalse(list.isAllowed(InetAddress.getByName("192.168.0.1")));
        assertTrue(list.isAllowed(InetAddress.getByName("192.168.7.255")));
        assertFalse(list.isAllowed(InetAddress.getByName("192.168.8.1")));
    }

    @Test
    public void setValueMustHaveTheColumnsSyntax() {
        // The byte argument is the column's syntax code; a value only passes when its type matches
        // that code, except for the unknown code -1.
        assertTrue(SnmpBaseAgent.isOfSyntax(new SnmpInt(5), (byte) 2));
        assertFalse("Integer32 value for a Counter32 column", SnmpBaseAgent.isOfSyntax(new SnmpInt(5), (byte) 5));
        assertTrue(SnmpBaseAgent.isOfSyntax(new SnmpGauge32(5), (byte) 4));
        assertTrue(SnmpBaseAgent.isOfSyntax(new SnmpOID(".1.3"), (byte) 0));
        assertTrue("an unknown syntax is not checked", SnmpBaseAgent.isOfSyntax(new SnmpInt(5), (byte) -1));
    }
}
