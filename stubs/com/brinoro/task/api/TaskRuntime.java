// Stand-in for the task runner's API (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.api;

/**
 * The runtime of one job: attributes shared by the job's tasks, and logging.
 */
public interface TaskRuntime extends TaskLog
{
	Object getAttribute(String name);

	void setAttribute(String name,Object value);

	Object removeAttribute(String name);
}
