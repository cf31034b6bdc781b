/*
 * Serializable holder of a named script: its text, parameter names and whether it is a simple
 * script; the no-argument constructor leaves the name null.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

class ScriptEntry implements Serializable {

    public ScriptEntry() {}

    public ScriptEntry(String _name) {
        name = _name;
    }

    public String toString() {
        return "name:" + name + ", isSimpleScript:" + simpleScript + ", scriptText:" + text;
    }

    public String getText() {
        return text;
    }

    public void setText(String ss) {
        text = ss;
    }

    String name;

    String[] parameters;

    boolean simpleScript = false;

    private String text;
}
