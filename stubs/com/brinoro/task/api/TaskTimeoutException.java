// Stand-in for the task runner's API (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.api;

/**
 * A task did not finish within its execute timeout.
 */
public class TaskTimeoutException extends TaskExecuteException
{
	public TaskTimeoutException(String message)
	{
		super(message);
	}
}
