// Stand-in for the task runner's API (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.api;

/**
 * A runtime attribute holding resources; the runtime calls cleanUp when it closes.
 */
public interface Cleanable
{
	void cleanUp(TaskLog taskLog);
}
