/*
 * Pins the exact BER bytes the encoder produces for each value type, for OBJECT IDENTIFIER arcs,
 * and for nested sequences whose lengths are only known when endSequence is called. encode writes
 * one value into a new BerEncoder and returns getEncoded(), so each expected array is the whole
 * output of a single value.
 */
package com.fenbetix.protocol.snmp;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class BerEncoderTest
{
	/**
	 * Narrows int literals to bytes, so values such as 0xFF need no cast.
	 */
	private static byte[] bytes(int... values)
	{
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			b[i] = (byte)values[i];
		return b;
	}

	private static byte[] encode(SnmpDataType value) throws SnmpEncodingException
	{
		BerEncoder encoder = new BerEncoder();
		value.encode(encoder);
		return encoder.getEncoded();
	}

	@Test
	public void valuesEncodeToTheirTagsAndMinimalContent() throws Exception
	{
		assertArrayEquals(bytes(0x02, 0x01, 0x7F), encode(new SnmpInt(127)));
		// 128 alone would be the byte 0x80, which reads as negative, so a 00 byte goes in front of
		// it.
		assertArrayEquals(bytes(0x02, 0x02, 0x00, 0x80), encode(new SnmpInt(128)));
		assertArrayEquals(bytes(0x02, 0x01, 0xFF), encode(new SnmpInt(-1)));
		// Integer.MIN_VALUE is 80 00 00 00, the full four bytes with no pad.
		assertArrayEquals(bytes(0x02, 0x04, 0x80, 0, 0, 0), encode(new SnmpInt(Integer.MIN_VALUE)));

		// unsigned values get a 00 pad only above 0x7FFFFFFF
		assertArrayEquals(bytes(0x41, 0x02, 0x00, 0x80), encode(new SnmpCounter32(128)));
		assertArrayEquals(bytes(0x42, 0x04, 0x7F, 0xFF, 0xFF, 0xFF), encode(new SnmpGauge32(0x7FFFFFFFL)));
		// SnmpUInt uses tag 0x42, like Gauge32, and 0xFFFFFFFF takes the 00 pad, giving five
		// content bytes.
		assertArrayEquals(bytes(0x42, 0x05, 0x00, 0xFF, 0xFF, 0xFF, 0xFF), encode(new SnmpUInt(0xFFFFFFFFL)));
		assertArrayEquals(bytes(0x41, 0x01, 0x00), encode(new SnmpCounter32(0)));
		// The largest 64-bit unsigned value has its top bit set, so it also gets the 00 pad: 1 + 8
		// = 9 content bytes.
		assertArrayEquals(bytes(0x46, 0x09, 0x00, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF),
			encode(new SnmpCounter64(new BigInteger("18446744073709551615"))));

		assertArrayEquals(bytes(0x40, 0x04, 10, 0, 0, 1), encode(new SnmpIpAddress("10.0.0.1")));
		SnmpBits bits = new SnmpBits();
		bits.setValue("0 9", true);
		// Bit 0 is the high bit of the first byte (0x80). Bit 9 is the second-highest bit of the
		// second byte (0x40).
		assertArrayEquals(bytes(0x04, 0x02, 0x80, 0x40), encode(bits));

		assertArrayEquals(bytes(0x80, 0x00), encode(SnmpDataType.NO_SUCH_OBJECT_OBJECT));
		assertArrayEquals(bytes(0x81, 0x00), encode(SnmpDataType.NO_SUCH_INSTANCE_OBJECT));
		assertArrayEquals(bytes(0x82, 0x00), encode(SnmpDataType.END_OF_MIB_VIEW_OBJECT));
	}

	@Test
	public void objectIdentifiersUseBase128AndCheckTheFirstArcs() throws Exception
	{
		// 1.3 packs into 40*1+3 = 43 = 0x2B. 2680 = 20*128 + 120 gives 0x94 (0x80|20) then 0x78
		// (120).
		assertArrayEquals(bytes(0x06, 0x08, 0x2B, 0x06, 0x01, 0x04, 0x01, 0x94, 0x78, 0x7F),
			encode(new SnmpOID(".1.3.6.1.4.1.2680.127")));
		// 0.1 packs into 0*40+1 = 01. 4294967295 in base 128 is 0F 7F 7F 7F 7F, and every byte but
		// the last carries 0x80, which gives 8F FF FF FF 7F.
		assertArrayEquals(bytes(0x06, 0x06, 0x01, 0x8F, 0xFF, 0xFF, 0xFF, 0x7F), encode(new SnmpOID(".0.1.4294967295")));
		// fewer than two arcs go out as 0.0
		assertArrayEquals(bytes(0x06, 0x01, 0x00), encode(new SnmpOID(".1")));

		// A first arc of 3, and a second arc of 41 under first arc 2, both raise
		// SnmpEncodingException.
		String[] bad = {".3.1", ".2.41"};
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				encode(new SnmpOID(bad[i]));
				fail(bad[i] + " encoded");
			}
			catch (SnmpEncodingException expected)
			{
			}
		}
	}

	@Test
	public void sequenceLengthIsRewrittenInLongFormWhenContentGrows() throws Exception
	{
		BerEncoder encoder = new BerEncoder();
		// The inner sequence opens only after the 200 octets, so the outer length cannot be known
		// until both sequences are ended.
		encoder.beginSequence();
		encoder.encodeOctets(new byte[200]);
		encoder.beginSequence();
		encoder.encodeOctets(new byte[300]);
		encoder.endSequence();
		encoder.endSequence();

		byte[] out = encoder.getEncoded();
		// The sizes are the outer header (30 82 xx xx) 4, the octet header (04 81 C8) 3, 200
		// octets, the inner header 4, the octet header (04 82 01 2C) 4, and 300 octets, for 515 in
		// all. The inner sequence therefore starts at 4+3+200 = 207, and its length 0x0130 = 304
		// is 4+300.
		assertEquals(4 + 3 + 200 + 4 + 4 + 300, out.length);
		// outer: 30 82 len, 203 + 308 content bytes
		assertArrayEquals(bytes(0x30, 0x82, 0x01, 0xFF, 0x04, 0x81, 0xC8), java.util.Arrays.copyOf(out, 7));
		// inner sequence starts after the 200 octets
		assertArrayEquals(bytes(0x30, 0x82, 0x01, 0x30, 0x04, 0x82, 0x01, 0x2C),
			java.util.Arrays.copyOfRange(out, 207, 215));
	}
}
