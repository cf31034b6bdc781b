/*
 * Supplies the descriptor for SnmpAwaitTrapTask, which has no editable parameters, so only
 * description texts are set.
 */
package com.brinoro.task.tasks.snmp;

import com.brinoro.task.api.TaskBeanInfo;

import java.beans.BeanDescriptor;

/**
 * Bean info for SnmpAwaitTrapTask.
 */
public final class SnmpAwaitTrapTaskBeanInfo extends TaskBeanInfo
{
	private static final Class beanClass = SnmpAwaitTrapTask.class;
	
	public BeanDescriptor getBeanDescriptor() 
	{
		// A new descriptor is built on each call, so no state is kept between calls.
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setValue("description","Awaits an SNMP trap.");
		bd.setValue("classInfo","Awaits An SNMP trap from a receiver previously started with SnmpReceiverTask.");
		return bd;
	}	
}
