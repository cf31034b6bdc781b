/*
 * Opens an SNMP trap listening session on a port, optionally bound to a named local address. It
 * wraps the session in a TrapReceiver, stores it under a runtime attribute and runs it on the
 * runtime's thread pool. A later SnmpAwaitTrapTask finds the receiver through that attribute, or
 * this task waits for the trap itself when waitForTrap is set.
 */
package com.brinoro.task.tasks.snmp;

import com.fenbetix.protocol.snmp.SnmpTrapdSession;
import com.brinoro.task.api.Task;
import com.brinoro.task.api.TaskExecuteException;
import com.brinoro.task.api.TaskResultHandler;
import com.brinoro.task.api.TaskRuntime;
import com.brinoro.task.api.TimeoutCapable;
import com.brinoro.task.runtime.SystemTaskRuntime;

import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Starts an SNMP trap receiver in background.
 */
public final class SnmpTrapReceiverTask implements Task,TimeoutCapable 
{	
	private String localHost;
	private int port;
	private boolean waitForTrap;
	
	public void execute(TaskRuntime runtime,TaskResultHandler resultHandler) throws TaskExecuteException 
	{
		TrapReceiver trapReceiver;
		// The attribute guards against a second session. awaitTrapAndClose removes it once a wait
		// finishes.
		if (runtime.getAttribute(TrapReceiver.TRAP_RECEIVER_ATTR)!=null)
			throw new TaskExecuteException("SNMP background session already running! Only one session allowed.");
		
		InetAddress localAddr = null;
		// A null or empty localHost leaves localAddr null, and that null is passed to the session.
		if (localHost!=null && localHost.length()>0)
		{
			try 
			{
				localAddr = InetAddress.getByName(localHost);
				runtime.log(10000,"Using local IP address: {0}",localHost);				
			}
			catch(UnknownHostException ex)
			{
				throw new TaskExecuteException("Can't set local address: "+ex.getMessage());
			}
		}
		
		try 
		{
			SnmpTrapdSession trapdSession = new SnmpTrapdSession(port,localAddr,1);
			trapReceiver = new TrapReceiver(trapdSession);
			// The attribute is set before the receiver starts running, so an await in the same
			// runtime can find it right away.
			runtime.setAttribute(TrapReceiver.TRAP_RECEIVER_ATTR,trapReceiver);			
			((SystemTaskRuntime)runtime).getThreadPool().execute(trapReceiver);
		} 
		catch(SocketException ex) 
		{
			throw new TaskExecuteException("SNMP trapd session error: "+ex,ex);
		}
		
		// This path uses the same awaitTrapAndClose as SnmpAwaitTrapTask, so the attribute is
		// removed and the session closed here too.
		if (waitForTrap)
		{
			// Block until a trap is received
			trapReceiver.awaitTrapAndClose(runtime,resultHandler);
		}
	}
		
	public Integer getPort() {
		return port;
	}


	public void setPort(Integer port) {
		this.port = port;
	}		
	
	public String getLocalHost() {
		return localHost;
	}

	public void setLocalHost(String localHost) {
		this.localHost = localHost;
	}

	public Boolean getWaitForTrap() {
		return waitForTrap;
	}

	public void setWaitForTrap(Boolean waitForTrap) {
		this.waitForTrap = waitForTrap;
	}
	
}
