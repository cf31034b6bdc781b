// Stand-in for the task runner's API (outside code): only the members the 002 task plug-ins use.
package com.brinoro.task.api;

/**
 * Task logging. Levels are log4j priority ints (10000 = DEBUG), patterns are java.text.MessageFormat.
 */
public interface TaskLog
{
	void log(int level,String pattern,Object... args);
}
