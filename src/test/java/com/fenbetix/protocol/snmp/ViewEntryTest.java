/*
 * Tests ViewEntry.isOIDAllowed on RFC 3415 view families. The cases cover the longest-match rule,
 * mask bits as wildcards, a mask shorter than the subtree, and a tie between two families of equal
 * length.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * VACM view families of RFC 3415: subtree, mask and the most specific family deciding.
 */
public class ViewEntryTest {

    private static boolean allowed(ViewEntry v, String oid) {
        return v.isOIDAllowed(new SnmpOID(oid));
    }

    @Test
    public void longestMatchingFamilyDecides() {
        ViewEntry v = new ViewEntry("mib2");
        v.addItem(true, ".1.3.6.1.2.1", "");
        v.addItem(false, ".1.3.6.1.2.1.1.5", "");

        assertTrue(allowed(v, ".1.3.6.1.2.1.1.1.0"));
        assertFalse("the longer excluded family wins", allowed(v, ".1.3.6.1.2.1.1.5.0"));
        // An OID outside every family is not allowed.
        assertFalse("in no family", allowed(v, ".1.3.6.1.4.1.9"));
        // An OID shorter than the subtree lies outside the family.
        assertFalse("shorter than the subtree", allowed(v, ".1.3.6.1.2"));
    }

    @Test
    public void maskZeroBitsAreWildcards() {
        // ifEntry column index (sub-identifier 9) wildcarded: 0xFF 0xA0 = 11111111 101...
        ViewEntry row5 = new ViewEntry("row5");
        // The subtree has 11 arcs. ff covers arcs 1 to 8, and a0 (bits 1, 0, 1) leaves arc 10 free
        // while arcs 9 and 11 must match.
        row5.addItem(true, ".1.3.6.1.2.1.2.2.1.1.5", "ffa0");
        // This OID differs only in arc 10, 7 instead of 1, which is the wildcard.
        assertTrue(allowed(row5, ".1.3.6.1.2.1.2.2.1.7.5"));
        // Extra arcs beyond the subtree's length still match.
        assertTrue(allowed(row5, ".1.3.6.1.2.1.2.2.1.1.5.9"));
        // Arc 11 is 6 instead of 5, and that arc must match.
        assertFalse(allowed(row5, ".1.3.6.1.2.1.2.2.1.7.6"));
        assertFalse("a sub-identifier under a 1 bit must match", allowed(row5, ".1.3.6.1.2.1.2.2.2.7.5"));

        ViewEntry shortMask = new ViewEntry("shortMask");
        shortMask.addItem(true, ".1.3.6.1.2.1.2.2.1.1.5", "ff");
        // ff covers only 8 arcs, so arc 10 must match, and 7 is not 1.
        assertFalse("bits past the mask's end count as 1", allowed(shortMask, ".1.3.6.1.2.1.2.2.1.7.5"));

        // Two families of equal length contain the OID: the lexicographically greater subtree wins.
        ViewEntry tie = new ViewEntry("tie");
        tie.addItem(true, ".1.3.6.1.2.1.1", "");
        // The mask 0xfd (11111101) makes arc 7 a wildcard, so .1.3.6.1.2.1.9 also contains
        // .1.3.6.1.2.1.1.3.0, with the same 7 arcs as the other family.
        tie.addItem(false, ".1.3.6.1.2.1.9", "0xfd");
        assertFalse(allowed(tie, ".1.3.6.1.2.1.1.3.0"));
        ViewEntry tie2 = new ViewEntry("tie2");
        tie2.addItem(false, ".1.3.6.1.2.1.1", "");
        tie2.addItem(true, ".1.3.6.1.2.1.9", "0xfd");
        assertTrue(allowed(tie2, ".1.3.6.1.2.1.1.3.0"));
    }
}
