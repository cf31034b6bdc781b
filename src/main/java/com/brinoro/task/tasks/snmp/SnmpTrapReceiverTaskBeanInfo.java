/*
 * Describes SnmpTrapReceiverTask's three parameters and its descriptor. Each addTaskParameter call
 * gives a property name, a label, help text and a default.
 */
package com.brinoro.task.tasks.snmp;

import com.brinoro.task.api.TaskBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

/**
 * Bean info for SnmpTrapReceiverTask.
 */
public final class SnmpTrapReceiverTaskBeanInfo extends TaskBeanInfo
{
	private static final Class beanClass = SnmpTrapReceiverTask.class;
	
	public PropertyDescriptor [] getPropertyDescriptors() 
	{	
		// An empty default makes the task pass no local address to the session.
		addTaskParameter(beanClass,"localHost","Local Host","Local host address to bind to (empty means default local host)","");
		// The default of 9162 avoids port 162, which the help text says needs root privileges.
		addTaskParameter(beanClass,"port","Port","Listen port (default for SNMP is 162 and requires root privileges)",9162);
		// With false, the task returns once the receiver is started and leaves the wait to
		// SnmpAwaitTrapTask.
		addTaskParameter(beanClass,"waitForTrap","Wait for Trap","Controls if this task should block and wait for trap to be received.",false);
		return getBeanProperties();
	}

	public BeanDescriptor getBeanDescriptor() 
	{
		BeanDescriptor bd =  new BeanDescriptor(beanClass);
		bd.setValue("description","Starts an SNMP trap receiver.");
		bd.setValue("classInfo","An SNMP trap receiver is started in background.\nThis task can optionally block and await a trap.");
		return bd;
	}	
}
