/*
 * Checks that getIndexString, with its third argument true, writes "a1" as the character codes
 * 97.49.
 */
package com.fenbetix.protocol.snmp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SnmpTableEntryTest
{
    @Test
    public void forcedEncodingWritesEachDigitOnceAsItsCode()
    {
        assertEquals("97.49", SnmpTableEntry.getIndexString("a1", false, true));
    }
}
