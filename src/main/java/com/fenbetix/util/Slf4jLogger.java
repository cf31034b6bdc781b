/*
 * Adapts the Log interface to SLF4J through one shared instance returned by getLogger. Every
 * message goes through a "{}" pattern, so braces inside msg are printed as they are rather than
 * read as placeholders, and in the two-argument methods the Throwable after msg is passed on as
 * the exception.
 */
package com.fenbetix.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Passes all calls to one SLF4J logger named "com.fenbetix"; SLF4J has no fatal level, so fatal
 * goes to error.
 */
final class Slf4jLogger implements Log {

    static Log instance = new Slf4jLogger();

    Logger logger = LoggerFactory.getLogger("com.fenbetix");

    public static Log getLogger() {
        return instance;
    }


    public void fatal(Object msg) {
        logger.error("{}", msg);
    }

    public void fatal(Object msg, Throwable ex) {
        logger.error("{}", msg, ex);
    }

    public void error(Object msg) {
        logger.error("{}", msg);
    }

    public void error(Object msg, Throwable ex) {
        logger.error("{}", msg, ex);
    }

    public void error(Throwable ex) {
        logger.error("{}", ex);
    }

    public void debug(Object msg) {
        logger.debug("{}", msg);
    }

    public void debug(Object msg, Throwable ex) {
        logger.debug("{}", msg, ex);
    }

    public void warn(Object msg) {
        logger.warn("{}", msg);
    }

    public void warn(Object msg, Throwable ex) {
        logger.warn("{}", msg, ex);
    }

    public void info(Object msg) {
        logger.info("{}", msg);
    }

    public void info(Object msg, Throwable ex) {
        logger.info("{}", msg, ex);
    }

    /**
     * Maps the most detailed enabled level to 0 for debug through 3 for error, or 5 when none is
     * enabled; for example, a logger with only warn and error enabled returns 2.
     */
    public int getLevel() {
        boolean debugEnabled = logger.isDebugEnabled();
        if (debugEnabled)
            return 0;
        boolean infoEnabled = logger.isInfoEnabled();
        if (infoEnabled)
            return 1;
        boolean warnEnabled = logger.isWarnEnabled();
        if (warnEnabled)
            return 2;
        boolean errorEnabled = logger.isErrorEnabled();
        if (errorEnabled)
            return 3;
        boolean fatalEnabled = logger.isErrorEnabled();
        if (fatalEnabled)
            return 4;
        return 5;
    }

	public void setLevel(int level) {
		// do nothing here
	}
}
