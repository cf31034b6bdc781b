/*
 * Tests request matching in a listen thread. A subclass keyed by request ID pairs replies, fed in
 * through a queue-backed session, with the requests held in its pending map, and a collecting
 * listener records what the thread delivers. The test checks that a matched reply is delivered
 * once and a duplicate of it is dropped. It also checks that an unanswered request is resent once
 * per retry before an ErrorMsg carrying that request reaches the listener.
 */
package com.fenbetix.protocol;

import org.junit.Test;

import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ListenThreadTest
{
	/** A reply carrying the request ID it answers. */
	static class Reply implements Msg
	{
		final Integer id;

		Reply(int id)
		{
			this.id = Integer.valueOf(id);
		}

		public int getType()
		{
			// Type 320 is what receivedMsg treats as a reply; messages of any other type are let
			// through without matching.
			return 320;
		}
	}

	static class QueueSession extends Session
	{
		final LinkedBlockingQueue incoming = new LinkedBlockingQueue();

		QueueSession()
		{
			super(0);
		}

		protected Object receiveObject() throws IOException
		{
			try
			{
				// Returns null when nothing is queued within 20 ms, instead of blocking the
				// caller.
				return incoming.poll(20, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				// An interruption is reported as an IOException, the only checked exception
				// receiveObject declares.
				throw new IOException(e);
			}
		}
	}

	/** Matches replies by request ID, as the SNMP listen threads do. */
	static class IdListenThread extends ListenThread
	{
		final Vector resent = new Vector();

		IdListenThread(Session session)
		{
			super(session);
		}

		protected boolean receivedMsg(Msg msg)
		{
			// A reply passes only if removing its ID from the pending map found a request, so a
			// second reply with the same ID returns false.
			return msg.getType() != 320 || _pendingRequests.remove(((Reply) msg).id) != null;
		}

		protected void resend(Object request)
		{
			// Records each resend instead of sending it, so the test can count them and see which
			// request was resent.
			resent.add(request);
		}

		void addTask(int id, Object request)
		{
			// The timer is scheduled only once, running _task every 10 ms starting now; later
			// calls just add to the map.
			if (!_isTimerRunning)
			{
				_asyncTimer.scheduleAtFixedRate(_task, 0, 10);
				_isTimerRunning = true;
			}
			// Keyed by the same boxed Integer that Reply carries, so receivedMsg can remove the
			// request by that key.
			_pendingRequests.put(Integer.valueOf(id), new PendingRequest(this, request));
		}
	}

	static class Collector implements Listener
	{
		final LinkedBlockingQueue received = new LinkedBlockingQueue();

		public void handleMsg(Object source, Msg msg)
		{
			received.add(msg);
		}
	}

	@Test
	public void answerIsDeliveredOnceAndUnansweredRequestTimesOutAfterRetries() throws Exception
	{
		QueueSession session = new QueueSession();
		// A 300 ms timeout keeps request 7 from being resent before its reply is read; such a
		// resend would also land in resent and break the count of two below.
		session.setTimeout(300);
		session.setRetries(2);
		Collector listener = new Collector();
		session.addListener(listener);
		IdListenThread thread = new IdListenThread(session);
		thread.start();
		try
		{
			// an answer removes its pending request; a second answer with the same ID is dropped
			thread.addTask(7, "request 7");
			session.incoming.add(new Reply(7));
			session.incoming.add(new Reply(7));
			Msg first = (Msg) listener.received.poll(2, TimeUnit.SECONDS);
			assertTrue(first instanceof Reply);
			assertEquals(Integer.valueOf(7), ((Reply) first).id);
			assertTrue(thread._pendingRequests.isEmpty());

			// no answer: resent twice, then dropped with an ErrorMsg
			session.setTimeout(40);
			thread.addTask(8, "request 8");
			Msg error = (Msg) listener.received.poll(5, TimeUnit.SECONDS);
			assertTrue(error instanceof ErrorMsg);
			assertSame("request 8", ((ErrorMsg) error).getRequest());
			// Two entries means request 8 was resent once per retry and request 7 never was.
			assertEquals(2, thread.resent.size());
			assertSame("request 8", thread.resent.get(1));
			assertTrue(thread._pendingRequests.isEmpty());
			// An empty poll shows that the timed-out request produced just one ErrorMsg.
			assertEquals(null, listener.received.poll(100, TimeUnit.MILLISECONDS));
		}
		finally
		{
			// The session is closed so the listen thread can finish; the assertion after this
			// block checks that it did.
			session.close();
			thread.join(2000);
		}
		assertTrue(!thread.isAlive());
	}
}
