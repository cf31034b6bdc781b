/*
 * Describes SnmpGetTask's four editable parameters and its descriptor. Each parameter entry gives
 * a bean property name, a label, a description and a default value.
 */
package com.brinoro.task.tasks.snmp;

import com.brinoro.task.api.TaskBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;

/**
 * Bean info for SnmpGetTask.
 */
public final class SnmpGetTaskBeanInfo extends TaskBeanInfo
{
	private static final Class beanClass = SnmpGetTask.class;
	
	public PropertyDescriptor [] getPropertyDescriptors() 
	{
		// Property names must match SnmpGetTask's getters and setters. The defaults are empty
		// strings, except 161 for port and public for the read community.
		addTaskParameter(beanClass,"oid","OID","Object Identifier","");
		addTaskParameter(beanClass,"host","Host","Agent host","");
		addTaskParameter(beanClass,"port","Port","Agent port",161);
		addTaskParameter(beanClass,"readCommunity","Read Community","Read Community","public");
		// Returns the descriptors collected by the addTaskParameter calls above.
		return getBeanProperties();
	}

	public BeanDescriptor getBeanDescriptor() 
	{
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		bd.setValue("description","SNMP get value task");
		bd.setValue("classInfo","Get a value specified by an OID from an agent host using SNMP.");
		return bd;
	}
}
