/*
 * Checks that awaiting a trap in a fresh runtime, where no receiver task ran first, throws a
 * TaskExecuteException whose message begins with the no-session text.
 */
package com.brinoro.task.tasks.snmp;

import com.brinoro.task.api.TaskExecuteException;
import com.brinoro.task.api.TaskResultHandler;
import com.brinoro.task.runtime.SystemTaskRuntime;
import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SnmpAwaitTrapTaskTest
{
	@Test
	public void failsAtOnceWhenNoReceiverWasStarted()
	{
		try (SystemTaskRuntime runtime = new SystemTaskRuntime())
		{
			new SnmpAwaitTrapTask().execute(runtime,new TaskResultHandler(60000));
			fail("no receiver in the runtime");
		}
		catch(TaskExecuteException ex)
		{
			// Passing the message as the assertion text shows it whenever the prefix differs.
			assertTrue(ex.getMessage(),ex.getMessage().startsWith("Background SNMP session not found!"));
		}
	}
}
