// Stand-in for the task runner's API (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.api;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean info of a task: one property descriptor per task parameter, its default under DEFAULT.
 */
public abstract class TaskBeanInfo extends SimpleBeanInfo
{
	/**
	 * Feature key of a parameter's default value.
	 */
	public static final String DEFAULT = "default";

	// Keyed by name, as getPropertyDescriptors() adds the parameters again on every call.
	private final Map<String,PropertyDescriptor> parameters = new LinkedHashMap<>();

	protected void addTaskParameter(Class beanClass,String name,String displayName,String description,Object defaultValue)
	{
		try
		{
			PropertyDescriptor pd = new PropertyDescriptor(name,beanClass);
			pd.setDisplayName(displayName);
			pd.setShortDescription(description);
			pd.setValue(DEFAULT,defaultValue);
			parameters.put(name,pd);
		}
		catch(IntrospectionException ex)
		{
			throw new IllegalArgumentException("Bad task parameter "+name+": "+ex.getMessage(),ex);
		}
	}

	protected PropertyDescriptor[] getBeanProperties()
	{
		return parameters.values().toArray(new PropertyDescriptor[0]);
	}
}
