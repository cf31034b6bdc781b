package com.fenbetix.util;

import java.util.ArrayList;

/**
 * Splits a string at a separator character.
 */
public class Tokenizer {

    private Tokenizer() {
    }

    public static String[] parse(String s, char separator) {
        return parse(s, separator, false);
    }

    /**
     * Splits s at every separator; with trim each token is trimmed. Empty tokens are left out, so
     * "a,,b" and "a, ,b" (trimmed) give {"a","b"}. null gives an empty array.
     */
    public static String[] parse(String s, char separator, boolean trim) {
        ArrayList list = new ArrayList();
        int start = 0;
        // Letting start reach s.length() reads the piece after the last separator. For "a," that
        // piece is empty and is then dropped.
        while (s != null && start <= s.length()) {
            int end = s.indexOf(separator, start);
            if (end < 0) {
                end = s.length();
            }
            String token = s.substring(start, end);
            if (trim) {
                token = token.trim();
            }
            if (token.length() > 0) {
                list.add(token);
            }
            // end + 1 skips the separator. After the last piece, start exceeds the length and the
            // loop ends.
            start = end + 1;
        }
        return (String[]) list.toArray(new String[list.size()]);
    }
}
