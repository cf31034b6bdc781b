/*
 * Checks the log's log4j mode: level names set the threshold, and each per-level output file
 * receives only messages at or above it. The finally block resets streams, level and mode, which
 * are static and shared with other tests.
 */
package com.fenbetix.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ErrorLogTest {

    /**
     * With log4j the level names set the level; unknown names change nothing, and a per-level
     * stream only gets messages at or above the level.
     */
    @Test
    public void levelFiltering() throws Exception {
        File info = File.createTempFile("info", ".log");
        File error = File.createTempFile("error", ".log");
        try {
            ErrorLog.setUseLog4j(true);
            ErrorLog.setLevel("warn");
            // "verbose" is not a level name, so the WARN set before stays.
            ErrorLog.setLevel("verbose");
            assertEquals(2, ErrorLog.getLevelInt());
            assertEquals("WARN", ErrorLog.getLevel());

            ErrorLog.setOutputStream("INFO", info.getPath());
            ErrorLog.setOutputStream("ERROR", error.getPath());
            // Asking with "error" finds the stream set under "ERROR", so level names ignore case
            // here.
            assertEquals(error.getPath(), ErrorLog.getOutputStreamAsString("error"));
            ErrorLog.info("hidden");
            ErrorLog.error("shown");
            // INFO is below WARN, so the info file stays empty.
            assertEquals("", new String(Files.readAllBytes(info.toPath())));
            assertEquals("ERROR shown", new String(Files.readAllBytes(error.toPath())).trim());
        } finally {
            ErrorLog.setOutputStream("INFO", null);
            ErrorLog.setOutputStream("ERROR", null);
            ErrorLog.setLevel("DEBUG");
            ErrorLog.setUseLog4j(false);
            info.delete();
            error.delete();
        }
    }
}
