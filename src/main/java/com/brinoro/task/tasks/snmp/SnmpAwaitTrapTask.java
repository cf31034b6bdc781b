/*
 * Blocks until the background trap receiver stored in the runtime attributes gets a trap, then
 * closes it and reports the trap text. SnmpTrapReceiverTask must first run in the same runtime to
 * store that receiver.
 */
package com.brinoro.task.tasks.snmp;

import com.brinoro.task.api.Task;
import com.brinoro.task.api.TaskExecuteException;
import com.brinoro.task.api.TaskResultHandler;
import com.brinoro.task.api.TaskRuntime;
import com.brinoro.task.api.TimeoutCapable;

/**
 * Awaits a trap from a background SNMP trap receiver.
 */
public final class SnmpAwaitTrapTask implements Task,TimeoutCapable 
{	
	public void execute(TaskRuntime runtime,TaskResultHandler resultHandler) throws TaskExecuteException 
	{
		waitForMessage(runtime,resultHandler);
	}

	static void waitForMessage(TaskRuntime runtime,TaskResultHandler resultHandler) throws TaskExecuteException
	{
		TrapReceiver trapReceiver = (TrapReceiver)runtime.getAttribute(TrapReceiver.TRAP_RECEIVER_ATTR);
		// Without a stored receiver nothing is listening, so the task fails at once instead of
		// waiting for its timeout.
		if (trapReceiver==null)
			throw new TaskExecuteException("Background SNMP session not found! Has SnmpReceiveTrapTask been executed?");
		
		trapReceiver.awaitTrapAndClose(runtime,resultHandler);
	}
}
