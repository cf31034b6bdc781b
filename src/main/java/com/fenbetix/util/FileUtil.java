package com.fenbetix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * File and address helpers.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * Copies src over dst.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // dst is truncated on open; opening inside the outer try makes sure src is closed if
            // this fails.
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read gives -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * The parent directory, also for a relative name without one ("x.jar" gives the working
     * directory).
     */
    public static File getParentFile(File f) {
        return f.getAbsoluteFile().getParentFile();
    }

    /**
     * The whole file as text, in the platform charset. Other read errors are logged and give null.
     */
    public static String readFile(String fileName) throws FileNotFoundException {
        File f = new File(fileName);
        if (!f.isFile()) {
            // A missing path or a directory throws instead of giving null.
            throw new FileNotFoundException(fileName);
        }
        try {
            return new String(Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            ErrorLog.error("Cannot read " + fileName, e);
            return null;
        }
    }

    /**
     * True for a dotted IPv4 address: four decimal parts of 0..255.
     */
    public static boolean validIP(String ip) {
        if (ip == null) {
            return false;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3.4." gives five parts and fails.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            String p = parts[i];
            // The three-digit cap keeps parseInt within int range. Leading zeros such as "010"
            // pass.
            if (p.length() == 0 || p.length() > 3 || !StringUtil.isDigit(p) || Integer.parseInt(p) > 255) {
                return false;
            }
        }
        return true;
    }
}
