package com.fenbetix.util;

import java.util.ArrayList;

/**
 * A list of lines (strings).
 */
public class LineBuffer {

    /**
     * Holds only Strings, which get and toArray rely on when casting.
     */
    private ArrayList lines = new ArrayList();

    public void add(String line) {
        lines.add(line);
    }

    /**
     * Appends all lines of other.
     */
    public void add(LineBuffer other) {
        // Copies the references, so later changes to other do not affect this buffer.
        lines.addAll(other.lines);
    }

    public String get(int index) {
        return (String) lines.get(index);
    }

    public void set(int index, String line) {
        lines.set(index, line);
    }

    public int size() {
        return lines.size();
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    public void clear() {
        lines.clear();
    }

    public String[] toArray() {
        // Returns a new array; changing it does not change the buffer.
        return (String[]) lines.toArray(new String[lines.size()]);
    }
}
