package com.fenbetix.protocol.snmp.codegen;

/**
 * Flag read by the code writer; it stays false.
 */
public class DebugFlags {
    /**
     * JavaSourceWriter reads this before its branches, so setting it changes their path.
     */
    public static boolean active = false;
}
