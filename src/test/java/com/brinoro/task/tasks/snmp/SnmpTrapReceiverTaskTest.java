/*
 * Runs a trap receiver task on a free loopback port and checks that its session is released both
 * when awaiting a trap times out and when the runtime closes without the trap ever being awaited.
 * Binding the same port again at the end passes only if the receiver let it go.
 */
package com.brinoro.task.tasks.snmp;

import com.brinoro.task.api.TaskResultHandler;
import com.brinoro.task.api.TaskTimeoutException;
import com.brinoro.task.runtime.SystemTaskRuntime;
import org.junit.Test;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SnmpTrapReceiverTaskTest
{
	private static final InetAddress LOCALHOST = InetAddress.getLoopbackAddress();

	/**
	 * Binds an ephemeral UDP port and closes it at once; the tests reuse the number and rely on no
	 * other socket taking it meanwhile.
	 */
	private static int freePort() throws Exception
	{
		try (DatagramSocket socket = new DatagramSocket(0,LOCALHOST))
		{
			return socket.getLocalPort();
		}
	}

	private static SnmpTrapReceiverTask receiver(int port,boolean waitForTrap)
	{
		SnmpTrapReceiverTask task = new SnmpTrapReceiverTask();
		task.setLocalHost(LOCALHOST.getHostAddress());
		task.setPort(port);
		task.setWaitForTrap(waitForTrap);
		return task;
	}

	@Test
	public void timesOutWithoutTrapAndReleasesReceiver() throws Exception
	{
		int port = freePort();
		SystemTaskRuntime runtime = new SystemTaskRuntime();
		long start = System.currentTimeMillis();
		try
		{
			receiver(port,true).execute(runtime,new TaskResultHandler(300));
			fail("no trap was sent");
		}
		catch(TaskTimeoutException ex)
		{
			// The handler timeout is 300 ms, and the check allows the call to end up to 50 ms
			// early.
			assertTrue(System.currentTimeMillis()-start>=250);
		}
		// After the timeout, the receiver attribute is gone from the runtime.
		assertNull(runtime.getAttribute(TrapReceiver.TRAP_RECEIVER_ATTR));
		// The session was closed on timeout, so its listening thread ends and the port is free.
		runtime.getThreadPool().shutdown();
		assertTrue(runtime.getThreadPool().awaitTermination(5,TimeUnit.SECONDS));
		new DatagramSocket(port,LOCALHOST).close();
		runtime.close();
	}

	@Test
	public void closingRuntimeReleasesReceiverNeverAwaited() throws Exception
	{
		int port = freePort();
		SystemTaskRuntime runtime = new SystemTaskRuntime();
		receiver(port,false).execute(runtime,new TaskResultHandler(300));
		// With waitForTrap false the task returns at once and leaves the receiver stored in the
		// runtime.
		assertTrue(runtime.getAttribute(TrapReceiver.TRAP_RECEIVER_ATTR) instanceof TrapReceiver);
		runtime.close();
		// awaitTermination can return true only after the pool was shut down, so this checks that
		// close() shut it down.
		assertTrue(runtime.getThreadPool().awaitTermination(5,TimeUnit.SECONDS));
		new DatagramSocket(port,LOCALHOST).close();
	}
}
