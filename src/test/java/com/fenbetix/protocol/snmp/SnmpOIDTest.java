/*
 * Tests SnmpOID parsing, equality, hashing, joining, slicing and prefix checks. It also checks
 * that compareTo orders OIDs by unsigned arcs, with a prefix sorting before any longer OID.
 */
package com.fenbetix.protocol.snmp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SnmpOIDTest
{
	@Test
	public void parsesWithOrWithoutLeadingDotAndRejectsBadText()
	{
		// Text without a leading dot parses the same as text with one, and 4294967295, the largest
		// unsigned 32-bit value, is accepted as an arc.
		SnmpOID oid = new SnmpOID("1.3.6.1.4294967295");
		assertEquals(".1.3.6.1.4294967295", oid.toString());
		assertEquals(new SnmpOID(".1.3.6.1.4294967295"), oid);
		assertEquals(new SnmpOID(".1.3.6.1.4294967295").hashCode(), oid.hashCode());
		assertEquals(5, oid.getLength());
		assertEquals(4294967295L, oid.get(4));
		assertEquals(0, new SnmpOID("").getLength());

		SnmpOID joined = new SnmpOID(new SnmpOID(".1.3"), new SnmpOID("6.1"));
		joined.append(".0");
		assertEquals(".1.3.6.1.0", joined.toString());
		// suboid(1, 3) takes the arcs at indexes 1 and 2 of .1.3.6.1.0, which gives .3.6.
		assertEquals(".3.6", joined.suboid(1, 3).toString());
		assertTrue(joined.startsWith(new SnmpOID(".1.3.6")));
		assertFalse(joined.startsWith(new SnmpOID(".1.3.7")));

		// Rejected inputs: an empty arc, a trailing dot, a non-digit, a negative arc, and
		// 4294967296, one past the unsigned 32-bit range.
		String[] bad = {"1..3", ".1.3.", "1.a.3", "1.-2", "1.4294967296"};
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				new SnmpOID(bad[i]);
				fail(bad[i] + " parsed");
			}
			catch (IllegalArgumentException expected)
			{
			}
		}
	}

	@Test
	public void ordersArcsUnsignedWithPrefixFirst()
	{
		// Listed in ascending order: 2147483648 lies above the signed int range, yet it sorts
		// after 127 because arcs compare unsigned.
		String[] sorted = {".1.3", ".1.3.0", ".1.3.6", ".1.3.127", ".1.3.2147483648", ".1.3.4294967295", ".1.4"};
		for (int i = 0; i < sorted.length; i++)
		{
			for (int j = 0; j < sorted.length; j++)
			{
				int c = new SnmpOID(sorted[i]).compareTo(new SnmpOID(sorted[j]));
				// Each pair must compare with the same sign as the pair's positions in the sorted
				// array, including equal for i == j.
				assertEquals(sorted[i] + " vs " + sorted[j], Integer.signum(Integer.compare(i, j)), Integer.signum(c));
			}
		}
	}
}
