/*
 * Checks that TaskHost.createTask builds a task from its class name and a property map, keeping
 * each given value and filling every unset property with a default.
 */
package com.brinoro.task.tasks.snmp;

import com.brinoro.task.runtime.TaskHost;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class SnmpTaskBeanInfoTest
{
	@Test
	public void hostAppliesBeanInfoDefaultsUnderGivenValues() throws Exception
	{
		SnmpGetTask get = (SnmpGetTask)TaskHost.createTask(SnmpGetTask.class.getName(),Collections.singletonMap("host","127.0.0.1"));
		assertEquals("127.0.0.1",get.getHost());
		assertEquals("",get.getOid());
		assertEquals(Integer.valueOf(161),get.getPort());
		assertEquals("public",get.getReadCommunity());

		// Only waitForTrap is given, as the text "true", and it comes back as Boolean.TRUE, so the
		// string is converted to the property's type.
		SnmpTrapReceiverTask receiver = (SnmpTrapReceiverTask)TaskHost.createTask(SnmpTrapReceiverTask.class.getName(),Collections.singletonMap("waitForTrap","true"));
		assertEquals("",receiver.getLocalHost());
		assertEquals(Integer.valueOf(9162),receiver.getPort());
		assertEquals(Boolean.TRUE,receiver.getWaitForTrap());
	}
}
