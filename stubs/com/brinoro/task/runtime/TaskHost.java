// Stand-in for the task runner (outside code): the host's part, loading, configuring and running tasks.
package com.brinoro.task.runtime;

import com.brinoro.task.api.Task;
import com.brinoro.task.api.TaskBeanInfo;
import com.brinoro.task.api.TaskExecuteException;
import com.brinoro.task.api.TaskResultHandler;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs tasks in sequence with one runtime:
 * {@code TaskHost [-timeout=ms] TaskClass [name=value...] [TaskClass [name=value...]...]}.
 */
public class TaskHost
{
	/**
	 * Creates the task and sets each of its parameters to the given value, else its BeanInfo default.
	 */
	public static Task createTask(String className,Map<String,String> values) throws Exception
	{
		Class<?> taskClass = Class.forName(className);
		Task task = (Task)taskClass.getDeclaredConstructor().newInstance();
		for (PropertyDescriptor pd : Introspector.getBeanInfo(taskClass).getPropertyDescriptors())
		{
			Object value = values.containsKey(pd.getName()) ? values.get(pd.getName()) : pd.getValue(TaskBeanInfo.DEFAULT);
			if (value==null || pd.getWriteMethod()==null)
				continue;
			PropertyEditor editor = PropertyEditorManager.findEditor(pd.getPropertyType());
			editor.setAsText(value.toString());
			pd.getWriteMethod().invoke(task,editor.getValue());
		}
		return task;
	}

	public static void main(String[] args) throws Exception
	{
		int timeout = 10000;
		List<String> classNames = new ArrayList<>();
		List<Map<String,String>> values = new ArrayList<>();
		for (String arg : args)
		{
			if (arg.startsWith("-timeout="))
				timeout = Integer.parseInt(arg.substring(9));
			else if (arg.indexOf('=')>0 && !classNames.isEmpty())
				values.get(values.size()-1).put(arg.substring(0,arg.indexOf('=')),arg.substring(arg.indexOf('=')+1));
			else
			{
				classNames.add(arg);
				values.add(new HashMap<>());
			}
		}

		int failed = 0;
		try (SystemTaskRuntime runtime = new SystemTaskRuntime())
		{
			for (int i = 0; i<classNames.size(); i++)
			{
				TaskResultHandler resultHandler = new TaskResultHandler(timeout);
				try
				{
					createTask(classNames.get(i),values.get(i)).execute(runtime,resultHandler);
					System.out.println(classNames.get(i)+": OK");
					if (resultHandler.getStringData()!=null)
						System.out.println(resultHandler.getStringData());
				}
				catch(TaskExecuteException | RuntimeException ex)
				{
					// The licence checks of the SNMP classes arrive here as RuntimeExceptions.
					System.out.println(classNames.get(i)+": FAILED: "+ex);
					failed++;
				}
			}
		}
		System.exit(failed==0 ? 0 : 1);
	}
}
