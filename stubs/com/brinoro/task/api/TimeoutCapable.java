// Stand-in for the task runner's API (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.api;

/**
 * Marks a task that enforces the execute timeout itself, so the runner does not.
 */
public interface TimeoutCapable
{
}
