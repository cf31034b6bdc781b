// Stand-in for the task runner's API (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.api;

/**
 * A task the runner creates as a bean, configures through its properties and executes.
 */
public interface Task
{
	void execute(TaskRuntime runtime,TaskResultHandler resultHandler) throws TaskExecuteException;
}
