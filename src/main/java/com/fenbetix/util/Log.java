package com.fenbetix.util;

/**
 * The backend behind ErrorLog. Levels are 0 debug, 1 info, 2 warn, 3 error, 4 fatal.
 */
public interface Log {

    void fatal(Object msg);

    void error(Object msg);

    void error(Object msg, Throwable ex);

    void error(Throwable ex);

    void debug(Object msg);

    void warn(Object msg);

    void warn(Object msg, Throwable ex);

    void info(Object msg);

    /**
     * Returns the lowest enabled level.
     */
    int getLevel();

    /**
     * For example, level 2 enables warn, error and fatal.
     */
    void setLevel(int level);
}
