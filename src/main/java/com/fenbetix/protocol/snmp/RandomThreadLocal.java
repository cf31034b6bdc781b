/*
 * Gives each thread its own Random, seeded from the current time.
 */
package com.fenbetix.protocol.snmp;

import java.util.Random;

class RandomThreadLocal extends ThreadLocal
{
    @Override
    protected synchronized Object initialValue()
    {
        return new Random(System.currentTimeMillis());
    }
}
