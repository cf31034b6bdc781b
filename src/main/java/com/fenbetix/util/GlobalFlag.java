package com.fenbetix.util;

/**
 * A switch the tree walks test; it stays false and nothing sets it.
 */
public class GlobalFlag {
    /**
     * Not final: every read sees whatever value is current.
     */
    public static boolean value = false;
}
