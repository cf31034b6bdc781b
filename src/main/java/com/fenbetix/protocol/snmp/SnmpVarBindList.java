/*
 * Wraps an ArrayList of SnmpVarBind so callers add, read and remove bindings by position without
 * casting themselves. Elements only enter through add, which is why get, remove and toArray can
 * cast to SnmpVarBind.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An ordered list of variable bindings.
 */
public class SnmpVarBindList implements Serializable
{
	private ArrayList list;

	public SnmpVarBindList()
	{
		list = new ArrayList();
	}

	public SnmpVarBindList(int capacity)
	{
		list = new ArrayList(capacity);
	}

	public void add(SnmpVarBind vb)
	{
		list.add(vb);
	}

	public SnmpVarBind get(int index)
	{
		return (SnmpVarBind)list.get(index);
	}

	public SnmpVarBind remove(int index)
	{
		return (SnmpVarBind)list.remove(index);
	}

	public int size()
	{
		return list.size();
	}

	public void clear()
	{
		list.clear();
	}

	/** Removes the bindings from index from to the end. */
	public void clear(int from)
	{
		// Drops the tail in one step: with 5 bindings, clear(2) keeps indexes 0 and 1. A from
		// above size throws IndexOutOfBoundsException.
		list.subList(from, list.size()).clear();
	}

	public SnmpVarBind[] toArray()
	{
		return (SnmpVarBind[])list.toArray(new SnmpVarBind[list.size()]);
	}

	public void ensureCapacity(int capacity)
	{
		list.ensureCapacity(capacity);
	}
}
