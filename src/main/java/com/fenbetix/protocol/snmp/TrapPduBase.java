/*
 * Keeps an ordered list of SnmpVarBind entries for a trap PDU, with index-checked access, bulk add
 * and replace. The copy constructor duplicates each entry, so a copied PDU can change without
 * touching the source's list.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * <P>
 * Base class for classes that model PDUs of SNMP traps. You may subclass this
 * class to further customize contents or format of an SNMP trap.
 * </P>
 */
public abstract class TrapPduBase implements Serializable
{
	SnmpVarBindList	varBinds;

	/**
	 * Public, static and shared process-wide; SnmpStatistics and SnmpTrapdSession branch on
	 * whether it is 0, its default value.
	 */
	public static int checkFlag;

	TrapPduBase()
	{
		varBinds = new SnmpVarBindList();
	}

	TrapPduBase(TrapPduBase trap)
	{
		int num = trap.varBinds.size();
		varBinds = new SnmpVarBindList(num);
		for (int i = 0; i < num; i++) {
			SnmpVarBind vb = trap.varBinds.get(i);
			varBinds.add(new SnmpVarBind(vb));
		}
	}

	public int getVarBindCount()
	{
		return varBinds.size();
	}

	public SnmpVarBind getLastVarBind()
	{
		// Returns null for an empty list instead of throwing, as getFirstVarBind does.
		return varBinds.size() == 0 ? null : varBinds.get(varBinds.size() - 1);
	}

	public SnmpVarBind getFirstVarBind()
	{
		return varBinds.size() == 0 ? null : varBinds.get(0);
	}

	public void removeAllVarBinds()
	{
		varBinds.clear();
	}

	public void removeAllVarBinds(int pos)
	{
		checkIndex(pos);
		varBinds.clear(pos);
	}

	public SnmpVarBind removeVarBind(int pos)
	{
		checkIndex(pos);
		return varBinds.remove(pos);
	}

	public SnmpVarBind getVarBind(int pos)
	{
		checkIndex(pos);
		return varBinds.get(pos);
	}

	/**
	 * Valid positions run from 0 to size - 1; with 3 entries, a pos of 3 or -1 throws.
	 */
	private void checkIndex(int pos)
	{
		if (pos >= varBinds.size() || pos < 0)
			throw new IndexOutOfBoundsException(
				"Index: " + pos + ", Size: " + varBinds.size());
	}

	public SnmpVarBind[] getVarBinds()
	{
		return varBinds.toArray();
	}

	public void addVarBind(SnmpVarBind vb)
	{
		if (vb == null)
			return;
		varBinds.add(vb);
	}

	/**
	 * Array elements are added as they are, without the null check that addVarBind applies to a
	 * single entry.
	 */
	public void addVarBinds(SnmpVarBind[] vbl)
	{
		if (vbl == null)
			return;
		for (int i = 0; i < vbl.length; i++) {
			varBinds.add(vbl[i]);
		}
	}

	public void addVarBinds(SnmpVarBindList vbl)
	{
		if (vbl == null)
			return;
		for (int i = 0; i < vbl.size(); i++) {
			varBinds.add(vbl.get(i));
		}
	}

	/**
	 * Clears the list first, so a null array leaves the PDU empty.
	 */
	public void setVarBinds(SnmpVarBind[] vbl)
	{
		varBinds.clear();
		if (vbl == null)
			return;
		for (int i = 0; i < vbl.length; i++) {
			varBinds.add(vbl[i]);
		}
	}

	public void setVarBinds(SnmpVarBindList vbl)
	{
		if (vbl != null)
			setVarBinds(vbl.toArray());
		else
			varBinds.clear();
	}
}
