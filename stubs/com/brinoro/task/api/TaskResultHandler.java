// Stand-in for the task runner's API (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.api;

/**
 * Hands a task its execute timeout and takes its result.
 */
public class TaskResultHandler
{
	private final int executeTimeout;
	private StringBuffer stringData;

	/**
	 * @param executeTimeout in ms; 0 or less means no limit
	 */
	public TaskResultHandler(int executeTimeout)
	{
		this.executeTimeout = executeTimeout;
	}

	public int getExecuteTimeout()
	{
		return executeTimeout;
	}

	public void setStringData(StringBuffer stringData)
	{
		this.stringData = stringData;
	}

	public StringBuffer getStringData()
	{
		return stringData;
	}
}
