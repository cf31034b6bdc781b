package com.fenbetix.util;

/**
 * A mutable int, for methods that hand back a second result.
 */
public class IntHolder {

    private int value;

    /**
     * The value starts at 0.
     */
    public IntHolder() {
    }

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
