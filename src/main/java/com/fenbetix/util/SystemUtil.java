package com.fenbetix.util;

import java.io.File;

/**
 * Operating-system helpers.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    public static boolean isWindows() {
        return NetworkManager.isWindows();
    }

    /**
     * The full path of a program found in a directory of the PATH environment variable, or null
     * when no directory holds it.
     */
    public static String getProgramPath(String program) {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        // Tokenizer drops empty PATH entries, so no lookup runs with a blank directory.
        String[] dirs = Tokenizer.parse(path, File.pathSeparatorChar);
        for (int i = 0; i < dirs.length; i++) {
            File f = new File(dirs[i], program);
            // Only isFile is checked; whether the file can be executed is not.
            if (f.isFile()) {
                return f.getAbsolutePath();
            }
        }
        return null;
    }
}
