package com.fenbetix.util;

import java.io.File;

/**
 * Path helpers.
 */
public class PathUtil {

    private PathUtil() {
    }

    /**
     * Joins a directory and a file name with one separator. A null or empty directory gives the
     * file name alone.
     */
    public static String getFullPath(String directory, String fileName) {
        if ((directory == null) || (directory.length() == 0)) {
            return fileName;
        }
        // A trailing "/" counts as a separator on every platform, so "a/" and "b" give "a/b"
        // rather than "a//b".
        if (directory.endsWith(File.separator) || directory.endsWith("/")) {
            return directory + fileName;
        }
        return directory + File.separator + fileName;
    }
}
