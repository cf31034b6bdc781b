/*
 * Gives each thread its own Random, seeded from the clock time when that thread first reads the
 * value.
 */
package com.fenbetix.protocol.snmp;

class RandomThreadLocal2 extends java.lang.ThreadLocal
{
    public RandomThreadLocal2()
    {
    }

    protected synchronized Object initialValue()
    {
        return new java.util.Random(System.currentTimeMillis());
    }
}
