package com.fenbetix.util;

/**
 * String and byte helpers. Bytes and chars map one to one: a char keeps its low byte, and a byte
 * becomes the char 0..255.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * The low byte of each char.
     */
    public static byte[] toBytes(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) s.charAt(i);
        }
        return b;
    }

    /**
     * The inverse of toBytes: each byte becomes the char 0..255. null gives null.
     */
    public static String byteToString(byte[] b) {
        if (b == null) {
            return null;
        }
        char[] c = new char[b.length];
        for (int i = 0; i < b.length; i++) {
            // The mask undoes the sign of the byte: (byte) 0xE9 is -23, and -23 & 0xFF gives 233.
            c[i] = (char) (b[i] & 0xFF);
        }
        return new String(c);
    }

    public static String newString(byte[] b) {
        return byteToString(b);
    }

    /**
     * The bytes before the trailing zero bytes, as by byteToString.
     */
    public static String removeTrailingNull(byte[] b) {
        int len = b.length;
        while (len > 0 && b[len - 1] == 0) {
            len--;
        }
        byte[] t = new byte[len];
        System.arraycopy(b, 0, t, 0, len);
        return byteToString(t);
    }

    public static String cloneString(String s) {
        return s == null ? null : new String(s);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String convertNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * "yes" or "true", in any case.
     */
    public static boolean getBool(String s) {
        // Surrounding spaces are ignored, so " Yes " is true, while null and "1" are false.
        return s != null && (s.trim().equalsIgnoreCase("yes") || s.trim().equalsIgnoreCase("true"));
    }

    /**
     * True for a non-empty string of the digits 0-9 only.
     */
    public static boolean isDigit(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Digits with an optional leading '-' or '+'.
     */
    public static boolean isNumeric(String s) {
        // The length check keeps a lone "-" or "+" as it is, so isDigit rejects it.
        if (s != null && s.length() > 1 && (s.charAt(0) == '-' || s.charAt(0) == '+')) {
            s = s.substring(1);
        }
        return isDigit(s);
    }

    /**
     * True for a non-empty string of hex digits only.
     */
    public static boolean isHex(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Character.digit also accepts non-ASCII digits and fullwidth letters, so more than
            // 0-9, a-f and A-F passes.
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Printable ASCII (0x20-0x7E), tab, CR and LF.
     */
    public static boolean isDisplayable(byte b) {
        // Java bytes are signed, so 0x80 to 0xFF are negative and never count as displayable.
        return (b >= 0x20 && b < 0x7F) || b == '\t' || b == '\r' || b == '\n';
    }

    /**
     * Drops the control characters other than tab, CR and LF, and DEL.
     */
    public static String removeNonPrintable(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Chars at 0x80 and above are kept, unlike in isDisplayable.
            if ((c >= 0x20 && c != 0x7F) || c == '\t' || c == '\r' || c == '\n') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Replaces every occurrence of from by to.
     */
    public static String replaceString(String s, String from, String to) {
        // An empty from would match at every index without moving on, so s is returned unchanged.
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int pos;
        while ((pos = s.indexOf(from, start)) >= 0) {
            sb.append(s, start, pos).append(to);
            // The search resumes after the match, so matches never overlap: "aaa" with "aa"
            // replaced by "b" gives "ba".
            start = pos + from.length();
        }
        return sb.append(s.substring(start)).toString();
    }

    /**
     * Removes every occurrence of part.
     */
    public static String remove(String s, String part) {
        return replaceString(s, part, "");
    }
}
