/*
 * Connects a trap session's listener callback to a task thread that waits for the result. run
 * blocks on the session. handleMsg stores the trap, closes the session and wakes waiters.
 * awaitTrapAndClose waits up to the task timeout, then clears the runtime attribute, closes the
 * session and reports the trap or a timeout.
 */
package com.brinoro.task.tasks.snmp;

import com.fenbetix.protocol.Listener;
import com.fenbetix.protocol.Msg;
import com.fenbetix.protocol.snmp.SnmpTrapdSession;
import com.brinoro.task.api.Cleanable;
import com.brinoro.task.api.TaskLog;
import com.brinoro.task.api.TaskResultHandler;
import com.brinoro.task.api.TaskRuntime;
import com.brinoro.task.api.TaskTimeoutException;

import java.net.SocketException;

/**
 * Implements SNMP trap receiver
 */
final class TrapReceiver implements Listener,Runnable,Cleanable 
{
	static final String TRAP_RECEIVER_ATTR = "BRINORO_TRAP_RECEIVER_ATTR";
	
	private SnmpTrapdSession trapdSession;
	private Msg msg;
	
	TrapReceiver(SnmpTrapdSession trapdSession) throws SocketException
	{
		this.trapdSession = trapdSession;
		trapdSession.addListener(this);
	}
	
	synchronized void awaitTrapAndClose(TaskRuntime runtime,TaskResultHandler resultHandler) throws TaskTimeoutException
	{			
		int timeout = resultHandler.getExecuteTimeout();
		// A negative timeout becomes 0, which for Object.wait means waiting without a time limit.
		if(timeout<0) timeout = 0;
		// If a trap arrived before this call, the wait is skipped.
		if (msg==null)
		{
			try 
			{
				wait(timeout);
			} 
			catch(InterruptedException ex)
			{
				// nop
			}
		}
		
		runtime.removeAttribute(TRAP_RECEIVER_ATTR);
		
		// close trap receiver
		cleanUp(runtime);		
		
		// A null message here means the wait ended without a trap, by timeout or interruption.
		if (msg==null) 
			throw new TaskTimeoutException("no SNMP trap received");			
		
		StringBuffer result = new StringBuffer(msg.toString());
		runtime.log(10000, "read trap:\n{0}", result);
		resultHandler.setStringData(result);
	}
	
	public void handleMsg(Object source,Msg msg) 
	{
		this.msg = msg;
		trapdSession.close();
		synchronized(this)
		{
			// notifyAll is called while holding the monitor, which Java requires, and wakes the
			// thread blocked in awaitTrapAndClose.
			notifyAll();
		}
	}
	
	public void run() 
	{
		trapdSession.waitForTrap();		
	}

	public void cleanUp(TaskLog taskLog) 
	{
		trapdSession.close();		
	}
}
