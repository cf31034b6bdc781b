/*
 * Tests SnmpSession's request loop against a local UDP socket that never answers. The first test
 * counts the request datagrams sent before a timeout. The second shows that close ends a request
 * that waits without a timeout. A third test checks the static isWalkEnd rule that decides when a
 * walk stops.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.TimeoutException;

import org.junit.Test;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SnmpSessionTest
{
	@Test
	public void silentAgentIsTriedOncePlusRetriesThenTimesOut() throws Exception
	{
		DatagramSocket agent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		SnmpSession session = new SnmpSession("127.0.0.1", agent.getLocalPort(), "public", "public", 1);
		try
		{
			// With a 100 ms timeout and 2 retries, exchange should send 3 datagrams and then throw
			// TimeoutException.
			session.setTimeout(100);
			session.setRetries(2);
			byte[] request = {0x30, 0x00};
			try
			{
				session.exchange(request, request.length, 1);
				fail("no answer must time out");
			}
			catch (TimeoutException expected)
			{
			}
			// The 200 ms receive timeout ends the drain once no more datagrams arrive, and the cap
			// of 10 bounds the loop.
			agent.setSoTimeout(200);
			int received = 0;
			try
			{
				while (received < 10)
				{
					agent.receive(new DatagramPacket(new byte[64], 64));
					received++;
				}
			}
			catch (SocketTimeoutException done)
			{
			}
			// One first try plus two retries gives 3 datagrams.
			assertEquals(3, received);
		}
		finally
		{
			session.close();
			agent.close();
		}
	}

	@Test
	public void closeBreaksARequestWaitingWithoutTimeout() throws Exception
	{
		DatagramSocket agent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		final SnmpSession session = new SnmpSession("127.0.0.1", agent.getLocalPort(), "public", "public", 1);
		// A timeout of 0 makes exchange wait with no limit, so only close can end it.
		session.setTimeout(0);
		// A one-element array carries the thread's exception back to the test thread.
		final IOException[] failure = new IOException[1];
		Thread waiting = new Thread()
		{
			public void run()
			{
				try
				{
					session.exchange(new byte[] {0x30, 0x00}, 2, 1);
				}
				catch (IOException e)
				{
					failure[0] = e;
				}
			}
		};
		waiting.start();
		agent.setSoTimeout(2000);
		// Receiving the request shows the thread has sent it and is now waiting, so close lands
		// during the wait.
		agent.receive(new DatagramPacket(new byte[64], 64));
		session.close();
		waiting.join(2000);
		agent.close();
		assertFalse(waiting.isAlive());
		// The wait must end with an IOException that is not a TimeoutException, since no timeout
		// was set.
		assertTrue(failure[0] != null && !(failure[0] instanceof TimeoutException));
	}

	@Test
	public void walkEndsAtExceptionValueNonAdvancingOidAndPastEnd()
	{
		SnmpOID current = new SnmpOID(".1.3.6.1.2.1.1.1.0");
		SnmpOID next = new SnmpOID(".1.3.6.1.2.1.1.2.0");
		SnmpOID end = new SnmpOID(".1.3.6.1.2.1.1.2.0");
		int octets = SnmpDataType.OCTETSTRING;
		assertFalse(SnmpSession.isWalkEnd(current, next, octets, null));
		// the end OID itself is still recorded
		assertFalse(SnmpSession.isWalkEnd(current, next, octets, end));
		// The walk ends once the returned OID passes the end OID.
		assertTrue(SnmpSession.isWalkEnd(next, new SnmpOID(".1.3.6.1.2.1.1.3.0"), octets, end));
		// An OID that does not advance, whether the same or going backwards, ends the walk.
		assertTrue(SnmpSession.isWalkEnd(current, current, octets, null));
		assertTrue(SnmpSession.isWalkEnd(next, current, octets, null));
		// An END_OF_MIB_VIEW value ends the walk even when the OID advanced.
		assertTrue(SnmpSession.isWalkEnd(current, next, SnmpDataType.END_OF_MIB_VIEW, null));
	}
}
