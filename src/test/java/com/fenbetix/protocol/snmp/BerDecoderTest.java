/*
 * Checks BerDecoder against BerEncoder output and against hand-built bytes. It covers a round trip
 * for each value type, the long length forms, reading a whole element raw, rejection of malformed
 * input with SnmpDecodingException, and reading only the message version. Every decoder gets an
 * explicit byte limit, so only the bytes that were written are read.
 */
package com.fenbetix.protocol.snmp;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class BerDecoderTest
{
	private static SnmpDataType roundTrip(SnmpDataType value) throws Exception
	{
		BerEncoder encoder = new BerEncoder();
		value.encode(encoder);
		// The encoder's buffer can be longer than its content, so decoding stops at position()
		// rather than at the buffer's length.
		return new BerDecoder(encoder.buffer(), encoder.position()).readDataType(false);
	}

	private static void assertRoundTrip(SnmpDataType value) throws Exception
	{
		SnmpDataType decoded = roundTrip(value);
		// Matching class, type tag and printed form together serve as the equality check for the
		// decoded value.
		assertEquals(value.getClass(), decoded.getClass());
		assertEquals(value.getType(), decoded.getType());
		assertEquals(value.toString(), decoded.toString());
	}

	@Test
	public void valuesSurviveEncodeAndDecode() throws Exception
	{
		// These values sit where the two's-complement content grows by a byte (127/128 and
		// -128/-129) or at the 32-bit limits.
		int[] ints = {0, 127, 128, -1, -128, -129, 65535, Integer.MAX_VALUE, Integer.MIN_VALUE};
		for (int i = 0; i < ints.length; i++)
		{
			assertRoundTrip(new SnmpInt(ints[i]));
		}
		// These values straddle 0x7FFFFFFF, above which an unsigned value needs a leading zero
		// byte, and go up to the largest 32-bit unsigned value.
		long[] unsigned = {0L, 127L, 128L, 0x7FFFFFFFL, 0x80000000L, 0xFFFFFFFFL};
		for (int i = 0; i < unsigned.length; i++)
		{
			assertRoundTrip(new SnmpCounter32(unsigned[i]));
			assertRoundTrip(new SnmpGauge32(unsigned[i]));
		}
		assertRoundTrip(new SnmpCounter64(BigInteger.ZERO));
		assertRoundTrip(new SnmpCounter64(new BigInteger("18446744073709551615")));
		// The arcs include the largest 32-bit unsigned value and the pairs 127/128 and
		// 16383/16384, where the base-128 form grows by a byte.
		assertRoundTrip(new SnmpOID(".1.3.6.1.4.1.4294967295.128.16383.16384.0"));
		// With first arc 2, the second arc may exceed 39; the first two arcs pack into one value,
		// 2*40+40 = 120.
		assertRoundTrip(new SnmpOID(".2.40.5"));
		assertRoundTrip(new SnmpIpAddress("192.168.200.1"));

		// assertSame shows that decoding these exception markers returns the shared constants, not
		// new objects.
		assertSame(SnmpDataType.NO_SUCH_OBJECT_OBJECT, roundTrip(SnmpDataType.NO_SUCH_OBJECT_OBJECT));
		assertSame(SnmpDataType.NO_SUCH_INSTANCE_OBJECT, roundTrip(SnmpDataType.NO_SUCH_INSTANCE_OBJECT));
		assertSame(SnmpDataType.END_OF_MIB_VIEW_OBJECT, roundTrip(SnmpDataType.END_OF_MIB_VIEW_OBJECT));
	}

	@Test
	public void longLengthsAndRawElements() throws Exception
	{
		// 300 content bytes take the 82 01 2C length form; the raw element keeps its header
		byte[] octets = new byte[300];
		octets[299] = 7;
		BerEncoder encoder = new BerEncoder();
		encoder.encodeOctets(octets);
		encoder.encodeInteger(5);
		BerDecoder decoder = new BerDecoder(encoder.buffer(), encoder.position());
		byte[] raw = decoder.readRawElement();
		// 304 = 1 tag byte + 3 length bytes (82 01 2C, where 0x012C = 300) + 300 content bytes.
		assertEquals(304, raw.length);
		assertEquals((byte)0x82, raw[1]);
		// Reading the raw element leaves the decoder exactly at the next element, the INTEGER 5.
		assertEquals(304, decoder.position());
		assertEquals(5, decoder.readInteger());
		assertEquals(300, new BerDecoder(raw, raw.length).readOctetString().length);

		// four length bytes (84) are read as well
		byte[] four = {0x04, (byte)0x84, 0, 0, 0, 2, 9, 8};
		// Length bytes 00 00 00 02 give a length of 2, so the content is 9 then 8.
		byte[] value = new BerDecoder(four, four.length).readOctetString();
		assertEquals(2, value.length);
		assertEquals(8, value[1]);
	}

	@Test
	public void malformedInputThrows()
	{
		byte[][] bad = {
			{},                                      // nothing at all
			{0x02, 0x02, 0x01},                      // truncated content
			{0x02, 0x05, 0, 0, 0, 0, 1},             // INTEGER wider than four bytes
			{0x02, (byte)0x81},                      // missing length byte
			{0x04, (byte)0x80, 0x00, 0x00},          // indefinite length
			{0x04, (byte)0x85, 0, 0, 0, 0, 1, 0},    // length of five bytes
			{0x04, (byte)0x82, 0x01, 0x00, 0x00},    // length past the end of the data
			{0x07, 0x00},                            // unknown tag
			{0x06, 0x02, 0x2B, (byte)0x86},          // OID arc cut short
		};
		// Each case has to raise SnmpDecodingException; any other exception escapes and fails the
		// test, and fail names the case index.
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				new BerDecoder(bad[i], bad[i].length).readDataType(false);
				fail("case " + i + " decoded");
			}
			catch (SnmpDecodingException expected)
			{
			}
		}

		byte[] notSequence = {0x02, 0x01, 0x00};
		try
		{
			BerDecoder.getSnmpVersion(notSequence, notSequence.length);
			fail("a message must start with a SEQUENCE");
		}
		catch (SnmpDecodingException expected)
		{
		}
		byte[] valueWhereAPduBelongs = {0x02, 0x01, 0x00};
		try
		{
			// decode(true) expects a PDU, so a bare INTEGER in its place is refused.
			new BerDecoder(valueWhereAPduBelongs, valueWhereAPduBelongs.length).decode(true);
			fail("a bare value is not a PDU");
		}
		catch (SnmpDecodingException expected)
		{
		}
	}

	@Test
	public void versionIsReadWithoutDecodingTheRest() throws Exception
	{
		// SEQ{ INT 3, then bytes no decoder could read }
		byte[] msg = {0x30, 0x05, 0x02, 0x01, 0x03, (byte)0xFF, (byte)0xFF};
		// Only the outer SEQUENCE header and the INTEGER 3 are read, so the trailing FF bytes are
		// never decoded.
		assertEquals(3, BerDecoder.getSnmpVersion(msg, msg.length));
	}
}
