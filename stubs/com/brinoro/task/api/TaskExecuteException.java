// Stand-in for the task runner's API (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.api;

/**
 * A task failed.
 */
public class TaskExecuteException extends Exception
{
	public TaskExecuteException(String message)
	{
		super(message);
	}

	public TaskExecuteException(String message,Throwable cause)
	{
		super(message,cause);
	}
}
