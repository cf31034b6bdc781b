package com.fenbetix.util;

/**
 * Hash helpers.
 */
public class HashUtil {

    private HashUtil() {
    }

    /**
     * String.hashCode, 0 for null.
     */
    public static int hashCode(String s) {
        // Null maps to 0 instead of throwing.
        return s == null ? 0 : s.hashCode();
    }
}
