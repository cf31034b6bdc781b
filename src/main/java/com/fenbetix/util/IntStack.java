package com.fenbetix.util;

/**
 * A growable stack of ints.
 */
public class IntStack {

    private int[] items = new int[16];
    private int size;

    public void push(int value) {
        // Doubles when full, so the 17th push grows 16 slots to 32.
        if (size == items.length) {
            int[] t = new int[size * 2];
            System.arraycopy(items, 0, t, 0, size);
            items = t;
        }
        items[size++] = value;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when empty.
     */
    public int pop() {
        if (size == 0) {
            throw new ArrayIndexOutOfBoundsException("IntStack is empty");
        }
        return items[--size];
    }

    /**
     * Keeps the array, so the grown capacity stays.
     */
    public void clear() {
        size = 0;
    }
}
