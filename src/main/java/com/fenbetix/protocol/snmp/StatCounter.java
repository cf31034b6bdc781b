package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * A long counter that is a named property of its owner; each change is announced through the
 * owner.
 */
class StatCounter implements Serializable
{
	private final SnmpMibBase owner;
	private final String name;
	private long value;

	StatCounter(SnmpMibBase owner, String name, long value)
	{
		this.owner = owner;
		this.name = name;
		this.value = value;
	}

	synchronized long get()
	{
		return value;
	}

	void set(long newValue)
	{
		long old;
		synchronized (this)
		{
			old = value;
			value = newValue;
		}
		// The event fires outside the lock, so listeners can call get without blocking. Two
		// changes racing can announce their events in either order.
		owner.firePropertyChange(name, new Long(old), new Long(newValue));
	}

	void add(long delta)
	{
		long old;
		long now;
		synchronized (this)
		{
			old = value;
			// There is no overflow check; going past Long.MAX_VALUE wraps to a negative value.
			value += delta;
			now = value;
		}
		owner.firePropertyChange(name, new Long(old), new Long(now));
	}
}
