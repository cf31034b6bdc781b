package com.fenbetix.protocol.snmp.codegen;

/**
 * Told by JavaSourceWriter about each source file it starts writing.
 */
public interface FileChangeListener {
    /**
     * @param fileName the file's name, for example "Agent.java"
     */
    void update(String fileName);
}
