/*
 * Tests SnmpV3Message by building a message field by field, encoding it and decoding it again. It
 * then checks the USM handling of incoming messages: the wrong security model, an unknown user,
 * and a valid or broken HMAC. One test signs with SHA-256 and checks the longer digest.
 */
package com.fenbetix.protocol.snmp;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SnmpV3MessageTest
{
	/**
	 * One engine ID is used for both the messages and the users, so the user lookups by engine
	 * match.
	 */
	private static final byte[] ENGINE_ID = {(byte)0x80, 0, 0x1F, (byte)0x88, 4, 1, 2, 3};

	/** A v3 message around a stand-in scopedPDU, with securityLevel and 12 zero authParams. */
	private static SnmpV3Message message(String userName, byte securityLevel, int securityModel) throws Exception
	{
		SnmpV3Message msg = new SnmpV3Message(null);
		// getMsgID reads this header field back, so it carries the message ID.
		msg.header.version = 4711;
		msg.header.maxSafeSize = 32768;
		msg.header.securityLevel = securityLevel;
		msg.header.reportable = true;
		// The test passes the security model in encryptionFlag, and 3 is the value the USM checks
		// accept.
		msg.header.encryptionFlag = securityModel;
		msg.securityParams.authoritativeEngineID = ENGINE_ID;
		msg.securityParams.engineBoots = 3;
		msg.securityParams.engineTime = 200000;
		msg.securityParams.userName = userName;
		// A field of 12 zero bytes holds the place for the HMAC, which is filled in later without
		// changing any length.
		msg.securityParams.authenticationParameters = new byte[12];
		msg.securityParams.privParams = new byte[0];
		BerEncoder scoped = new BerEncoder();
		// The BER encoding of 150 bytes is 153 bytes: the tag, the long-form length 0x81 with one
		// length byte, and the 150 content bytes.
		scoped.encodeOctets(new byte[150]);
		msg.scopedPduBytes = scoped.buffer();
		msg.scopedPduLength = scoped.position();
		return msg;
	}

	private static byte[] encode(SnmpV3Message msg) throws Exception
	{
		BerEncoder encoder = new BerEncoder();
		// encode returns the length written, which can be smaller than the encoder's buffer, so
		// only that prefix is copied out.
		int len = msg.encode(encoder);
		byte[] out = new byte[len];
		System.arraycopy(encoder.buffer(), 0, out, 0, len);
		return out;
	}

	@Test
	public void headerAndSecurityParametersSurviveEncodeAndDecode() throws Exception
	{
		byte[] wire = encode(message("bert", (byte)1, 3));
		assertEquals(3, BerDecoder.getSnmpVersion(wire, wire.length));

		SnmpV3Message decoded = SnmpV3Message.decodeMessage(wire, wire.length);
		assertNull(decoded.getErrorMessage());
		assertEquals(4711, decoded.getMsgID());
		assertEquals(32768, decoded.header.maxSafeSize);
		assertEquals(1, decoded.getSecurityLevel());
		assertTrue(decoded.isReportable());
		assertEquals(3, decoded.header.encryptionFlag);
		assertArrayEquals(ENGINE_ID, decoded.getEngineID());
		assertEquals(3, decoded.getEngineBoots());
		assertEquals(200000, decoded.getEngineTime());
		assertEquals("bert", decoded.getUserName());
		assertEquals(0, decoded.securityParams.privParams.length);
		// The scoped PDU keeps its full 153-byte encoding: 150 content bytes plus 3 bytes of tag
		// and length.
		assertEquals(150 + 3, decoded.scopedPduLength);
		assertEquals(150, new BerDecoder(decoded.scopedPduBytes, decoded.scopedPduBytes.length).readOctetString().length);

		// authParamsOffset points at the authParams element of the whole message
		int at = decoded.securityParams.authParamsOffset;
		assertEquals(0x04, wire[at]);
		assertEquals(12, wire[at + 1]);
		// After authParams come their 12 bytes, the empty privParams (tag and zero length, 2
		// bytes) and the 153-byte scoped PDU, which ends the message.
		assertEquals(wire.length, at + 2 + 12 + 2 + 153);
	}

	@Test
	public void usmChecksOfIncomingMessages() throws Exception
	{
		UsmManager usm = new UsmManager();
		UsmUser user = new UsmUser("bert", "HMAC-MD5", "maplesyrup", 0, null, ENGINE_ID);
		usm.addUser(user);

		byte[] otherModel = encode(message("bert", (byte)1, 2));
		// Security model 2 instead of 3 is rejected with error code 1005.
		assertEquals(1005, SnmpV3Message.decodePduMsg(-1, otherModel, otherModel.length, usm, 1, ENGINE_ID).getErrorCode());

		byte[] unknownUser = encode(message("ernie", (byte)1, 3));
		// A user name the UsmManager does not hold gives 1001.
		assertEquals(1001, SnmpV3Message.decodePduMsg(-1, unknownUser, unknownUser.length, usm, 1, ENGINE_ID).getErrorCode());

		// sign the message as the sender does: HMAC over the message with zeroed authParams
		SnmpV3Message signed = message("bert", (byte)1, 3);
		byte[] wire = encode(signed);
		byte[] digest = CryptoFacade.deriveKey("HMAC-MD5", wire, wire.length, user.getAuthKey());
		// The digest is taken over the message with authParams zeroed, and its first 12 bytes are
		// copied in.
		System.arraycopy(digest, 0, signed.securityParams.authenticationParameters, 0, 12);
		// Re-encoding with a field of the same size keeps every offset, so the new bytes differ
		// from the signed ones only inside authParams.
		wire = encode(signed);
		SnmpV3Message decoded = SnmpV3Message.decodeMessage(wire, wire.length);
		assertTrue(SnmpV3Message.verifyAuthentication(decoded, user, wire, wire.length));

		// Flipping one bit of the last byte, inside the scoped PDU, breaks the HMAC, and
		// decodePduMsg reports 1002.
		wire[wire.length - 1] ^= 1;
		decoded = SnmpV3Message.decodeMessage(wire, wire.length);
		assertFalse(SnmpV3Message.verifyAuthentication(decoded, user, wire, wire.length));
		assertEquals(1002, SnmpV3Message.decodePduMsg(-1, wire, wire.length, usm, 1, ENGINE_ID).getErrorCode());
	}

	/** RFC 7860: an HMAC-SHA-256 digest is 24 bytes. */
	@Test
	public void sha256DigestIs24Bytes() throws Exception
	{
		UsmUser user = new UsmUser("bert", "SHA-256", "maplesyrup", 0, null, ENGINE_ID);
		SnmpV3Message signed = message("bert", (byte)1, 3);
		// A 24-byte field is used so the full SHA-256 digest fits without truncation to 12.
		signed.securityParams.authenticationParameters = new byte[24];
		byte[] wire = encode(signed);
		System.arraycopy(CryptoFacade.deriveKey("SHA-256", wire, wire.length, user.getAuthKey()), 0, signed.securityParams.authenticationParameters, 0, 24);
		wire = encode(signed);
		assertTrue(SnmpV3Message.verifyAuthentication(SnmpV3Message.decodeMessage(wire, wire.length), user, wire, wire.length));
	}
}
