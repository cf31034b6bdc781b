package com.fenbetix.util;

/**
 * Byte array helpers.
 */
public class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * A copy, or null for null.
     */
    public static byte[] cloneArray(byte[] a) {
        // Bytes are primitives, so the clone is a full independent copy.
        return a == null ? null : (byte[]) a.clone();
    }

    /**
     * True when both are null, or both hold the same bytes.
     */
    public static boolean compareArray(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }

    /**
     * True when a[aOff..aOff+aLen) and b[bOff..bOff+bLen) have the same length and bytes.
     */
    public static boolean compareArray(byte[] a, int aOff, int aLen, byte[] b, int bOff, int bLen) {
        // Ranges of different length never match, even when one is a prefix of the other.
        if (aLen != bLen) {
            return false;
        }
        // Offsets are not checked; a range past either array's end throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < aLen; i++) {
            if (a[aOff + i] != b[bOff + i]) {
                return false;
            }
        }
        return true;
    }
}
