// Stand-in for the task runner's runtime (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.runtime;

import com.brinoro.task.api.Cleanable;
import com.brinoro.task.api.TaskRuntime;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The runtime handed to every task of one job: shared attributes, logging and a thread pool.
 */
public class SystemTaskRuntime implements TaskRuntime,AutoCloseable
{
	private final Map<String,Object> attributes = new ConcurrentHashMap<>();
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	public Object getAttribute(String name)
	{
		return attributes.get(name);
	}

	public void setAttribute(String name,Object value)
	{
		attributes.put(name,value);
	}

	public Object removeAttribute(String name)
	{
		return attributes.remove(name);
	}

	public void log(int level,String pattern,Object... args)
	{
		System.err.println(level+" "+MessageFormat.format(pattern,args));
	}

	public ExecutorService getThreadPool()
	{
		return threadPool;
	}

	/**
	 * Cleans up every Cleanable attribute, then stops the thread pool.
	 */
	public void close()
	{
		for (Object value : attributes.values())
		{
			if (value instanceof Cleanable)
				((Cleanable)value).cleanUp(this);
		}
		attributes.clear();
		threadPool.shutdownNow();
	}
}
