package com.fenbetix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The static logging facade. Messages go to Slf4jLogger, or to the log4j root logger after
 * setUseLog4j(true). Levels are 0 debug, 1 info, 2 warn, 3 error, 4 fatal, as in
 * Slf4jLogger.getLevel; 5 means nothing is enabled.
 */
public class ErrorLog {

    /** Directory of the configuration files; names are appended to it. */
    public static final String CONFIG_DIR = "./config/";

    /** The log4j configuration file, in CONFIG_DIR. */
    public static final String LOGGER_CONFIG_FILE = "logger.properties";

    public static boolean IS_EVAL = false;

    public static int mode = 0;

    public static int checkCount = 0;

    public static int state = 0;

    /**
     * Indexed by level number, so the order must match getLevel of both backends. Index 5, OFF, is
     * what getLevel returns when nothing is enabled.
     */
    static final String[] LEVELS = {"DEBUG", "INFO", "WARN", "ERROR", "FATAL", "OFF"};

    private static Log log = Slf4jLogger.getLogger();

    /** Extra output per level, set through setOutputStream. */
    private static final String[] streamNames = new String[5];
    /**
     * Index is the level 0..4; null means no extra output for that level. Guarded by the class
     * lock, as is streamNames.
     */
    private static final PrintStream[] streams = new PrintStream[5];

    private ErrorLog() {
    }

    /**
     * true sends everything to the log4j root logger, false back to Slf4jLogger.
     */
    public static synchronized void setUseLog4j(boolean useLog4j) {
        // Only the backend changes; streams set through setOutputStream stay in place.
        log = useLog4j ? (Log) new Log4jLog() : Slf4jLogger.getLogger();
    }

    /**
     * Reads CONFIG_DIR + LOGGER_CONFIG_FILE into log4j, if the file exists.
     */
    public static void updateLoggerConfig() {
        File f = new File(CONFIG_DIR + LOGGER_CONFIG_FILE);
        if (f.exists()) {
            PropertyConfigurator.configure(f.getPath());
        }
    }

    public static int getLevelInt() {
        return log.getLevel();
    }

    public static String getLevel() {
        return LEVELS[getLevelInt()];
    }

    /**
     * Takes a level name (DEBUG, INFO, WARN, ERROR, FATAL, any case); other names are ignored.
     */
    public static void setLevel(String level) {
        int i = levelIndex(level);
        // OFF (5) is recognised by levelIndex but rejected here, so this call cannot switch
        // logging off.
        if (i >= 0 && i < 5) {
            log.setLevel(i);
        }
    }

    /**
     * Also writes the messages of the given level to "System.out", "System.err" or the named file
     * (appended). An empty or null name stops it.
     */
    public static synchronized void setOutputStream(String level, String outputStream) {
        int i = levelIndex(level);
        if (i < 0 || i > 4) {
            return;
        }
        // Stays null for an empty or null name, which clears the level's stream below.
        PrintStream ps = null;
        if (outputStream != null && outputStream.length() > 0) {
            if (outputStream.equalsIgnoreCase("System.out")) {
                ps = System.out;
            } else if (outputStream.equalsIgnoreCase("System.err")) {
                ps = System.err;
            } else {
                try {
                    ps = new PrintStream(new FileOutputStream(outputStream, true), true);
                } catch (IOException e) {
                    // On failure the previous stream for the level is kept.
                    error("Cannot open log output " + outputStream, e);
                    return;
                }
            }
        }
        PrintStream old = streams[i];
        // System.out and System.err are shared and never closed; only streams opened here for a
        // file are.
        if (old != null && old != System.out && old != System.err) {
            old.close();
        }
        streams[i] = ps;
        streamNames[i] = ps == null ? null : outputStream;
    }

    /**
     * Returns the name given to setOutputStream for the level, or null.
     */
    public static synchronized String getOutputStreamAsString(String level) {
        int i = levelIndex(level);
        return (i < 0 || i > 4) ? null : streamNames[i];
    }

    public static void debug(Object msg) {
        log.debug(msg);
        // The extra stream gets the message too, subject to the backend's current level in write.
        write(0, msg, null);
    }

    public static void debug(Object msg, int value) {
        debug(msg + " " + value);
    }

    public static void info(Object msg) {
        log.info(msg);
        write(1, msg, null);
    }

    public static void warn(Object msg) {
        log.warn(msg);
        write(2, msg, null);
    }

    public static void warn(Object msg, Throwable ex) {
        log.warn(msg, ex);
        write(2, msg, ex);
    }

    /**
     * A Throwable is logged with its stack trace.
     */
    public static void error(Object msg) {
        // A bare Throwable reaches the extra stream as a stack trace with no message line.
        if (msg instanceof Throwable) {
            log.error((Throwable) msg);
            write(3, null, (Throwable) msg);
        } else {
            log.error(msg);
            write(3, msg, null);
        }
    }

    public static void error(Object msg, Throwable ex) {
        log.error(msg, ex);
        write(3, msg, ex);
    }

    public static void error(Throwable ex, Object msg) {
        // Same as error(msg, ex), for callers that pass the exception first.
        error(msg, ex);
    }

    public static void fatal(Object msg) {
        log.fatal(msg);
        write(4, msg, null);
    }

    public static void hexDump(byte[] data) {
        hexDump(data, 0, data.length);
    }

    /**
     * Logs len bytes from offset at debug level, as HexUtil.format gives them.
     */
    public static void hexDump(byte[] data, int offset, int len) {
        debug(HexUtil.format(data, offset, len));
    }

    private static int levelIndex(String level) {
        for (int i = 0; level != null && i < LEVELS.length; i++) {
            // Matching ignores case and surrounding spaces; a null or unknown name gives -1.
            if (LEVELS[i].equalsIgnoreCase(level.trim())) {
                return i;
            }
        }
        return -1;
    }

    private static synchronized void write(int level, Object msg, Throwable ex) {
        PrintStream ps = streams[level];
        // Same threshold as the backend: a message below the enabled level is not written even
        // when a stream is set.
        if (ps == null || level < getLevelInt()) {
            return;
        }
        if (msg != null) {
            ps.println(LEVELS[level] + " " + msg);
        }
        if (ex != null) {
            ex.printStackTrace(ps);
        }
    }

    /**
     * The log4j backend: the root logger, so the appenders configured on it receive everything.
     */
    static class Log4jLog implements Log {

        Logger logger = Logger.getRootLogger();

        public void fatal(Object msg) {
            logger.fatal(msg);
        }

        public void error(Object msg) {
            logger.error(msg);
        }

        public void error(Object msg, Throwable ex) {
            logger.error(msg, ex);
        }

        public void error(Throwable ex) {
            // The throwable's text becomes the message so the log line is not empty.
            logger.error(ex.toString(), ex);
        }

        public void debug(Object msg) {
            logger.debug(msg);
        }

        public void warn(Object msg) {
            logger.warn(msg);
        }

        public void warn(Object msg, Throwable ex) {
            logger.warn(msg, ex);
        }

        public void info(Object msg) {
            logger.info(msg);
        }

        public int getLevel() {
            // Returns the lowest enabled level, or 5 if none, matching the LEVELS index.
            Level[] levels = {Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR, Level.FATAL};
            for (int i = 0; i < levels.length; i++) {
                if (logger.isEnabledFor(levels[i])) {
                    return i;
                }
            }
            return 5;
        }

        public void setLevel(int level) {
            // level must be 0..5 to index LEVELS; setLevel only passes 0..4.
            logger.setLevel(Level.toLevel(LEVELS[level]));
        }
    }
}
