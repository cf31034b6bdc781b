/*
 * Represents one MIB variable as an OID plus an indexed table of value cells, each holding a typed
 * value, an optional script and error settings. The constructor reads a definition map and takes
 * the given value table. It links the script of the cell at the agent's instance index to its text
 * in the script table, and builds one trap entry each for set and get when the map names them.
 * Accessors read or replace cells by instance index, treating a null cell and the NA marker alike
 * as inactive. Ordering, equality and hashing all go through the OID.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.Tokenizer;

/**
 * MIB object is a node in MIB tree.
 * It holds the OID, the values, the scripts and the traps of an MIB variable.
 *
 */
public class MibObject implements Comparable, Serializable,SnmpVariable
{
	SnmpOID oid;
	ValueTable values;

	String name;
    SessionOptions[] traps = null;
    ScriptDefinition scriptOnSet = null;

	public SnmpOID getOID()
	{
		return oid;
	}

	/**
	 * Copies the named script's trimmed text and its comma-separated "depends" list into the
	 * definition; returns false, leaving the definition unchanged, when the definition, its name,
	 * the named node or the trimmed text is missing or empty.
	 */
	public static boolean resolveScript(ScriptDefinition scriptdef, Hashtable scripts)
	{
		if (scriptdef == null)
		{
			return false;
		}

		String scriptName = scriptdef.name;
		if (scriptName == null)
		{
			return false;
		}

		TextNode scriptNode = (TextNode)scripts.get(scriptName);
		if (scriptNode == null)
		{
			return false;
		}
		String script = scriptNode.getText().trim();
		if (script.length() == 0)
		{
			return false;
		}
		scriptdef.setText(script);
		String dependStr = (String)scriptNode.getAttributes().get("depends");

		String[] lines = Tokenizer.parse(dependStr, ',', true);
		scriptdef.lines = lines;

		return true;
	}

	public void resolveScript(Hashtable scripts, int index)
	{
		if (values.size() == 0)
		{
			return;
		}
		// An index past the end is clamped to the last cell, e.g. index 5 on a three-cell table
		// resolves cell 2.
		if (index >= values.size())
		{
			index = values.size() - 1;
		}

		ValueCell vc = (ValueCell)values.get(index);
		if (vc == null)
		{
			return;
		}

		if (vc.script == null)
		{
			return;
		}
		// Simple scripts, and every script when no script table is given, are left as they are.
		if (vc.script.simpleScript == false && scripts != null)
		{
			MibObject.resolveScript(vc.script, scripts);
		}

	}


	/**
	 * construct the Mib object using MIB definition.
	 *
	 * @param ho MIB definition
	 * @param vx value table
	 * @param scripts script table
	 * @param defs trap definition table
	 * @param agent agent owning this object
	 */
	public MibObject(Map ho, ValueTable vx, Hashtable scripts, Hashtable defs, CommunityAgent agent)
	{
		oid = new SnmpOID((String)ho.get("oid"));
		values = vx;

		// More than one cell marks the owning agent as serving multiple instances.
		if (vx.size() > 1)
		{
			agent.setMultipleInstance(true);
		}

		resolveScript(scripts, agent.instanceIndex);

		name=(String)ho.get("name");

		String scriptOnSet = (String)ho.get("scriptOnSet");
		if (scriptOnSet != null)
		{
			ScriptDefinition scriptdef = new ScriptDefinition("scriptOnSet");
			scriptdef.setText(scriptOnSet);
			this.scriptOnSet = scriptdef;
		}

		String trapForSet = (String)ho.get("trapOnSet");
		String trapForGet = (String)ho.get("generateTrapForGet");

		// Counts the trap attributes present so the array is sized exactly: with both present the
		// set trap is at 0 and the get trap at 1; with only a get trap it sits at 0.
		int n = 0;
		if (trapForSet != null)
		{
			n ++;
		}
		if (trapForGet != null)
		{
			n++;
		}
		if (n > 0)
		{
			traps = new SessionOptions[n];
			n = 0;
			if (trapForSet != null)
			{
				traps[n] = new SessionOptions(true);
				// A trap name absent from the definition table leaves the context null.
				traps[n].context =(TrapDefinition)defs.get(trapForSet);
				String triggerCount = (String)ho.get("generateTrapForSetCount");
  				if (triggerCount != null)
  				{
  					// A non-numeric count makes Integer.parseInt throw NumberFormatException,
  					// which ends construction.
  					traps[n].level = Integer.parseInt(triggerCount);
  				}
  				n++;
			}
			if (trapForGet != null)
			{
				traps[n] = new SessionOptions(false);
				traps[n].context =(TrapDefinition)defs.get(trapForGet);
				String triggerCount = (String)ho.get("generateTrapForGetCount");
  				if (triggerCount != null)
  				{
  					traps[n].level = Integer.parseInt(triggerCount);
  				}
  				n++;
			}
		}

		Bootstrap.go();
		// the program stops when the clock is before the build time or more than 120 days after it
		long elapsed = System.currentTimeMillis() - 1486501144085L;
		if (elapsed > 10368000000L || elapsed < 0) {
			String msg ="License expired, please contact sales@vendor.example for more information.";
			JOptionPane.showMessageDialog(null, msg, "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

    public ValueTable getValues()
    {
    	return values;
    }


	public void deactivate(int n)
	{
		// Storing null makes isActive, getValue and getScript treat the cell as absent afterwards.
		values.set(n, null, true);
	}

	public void updateValue(int index, Object v)
	{
		updateValue(index, v, false);
	}

	public void updateValue(int index, Object v, boolean replace)
	{
		ValueCell vc;
		Object o = values.get(index);
		// An NA placeholder or a deactivated (null) cell gets a fresh cell; an existing cell is
		// updated in place and keeps its script.
		if (o == ValueCell.NA || o == null)
		{
			vc = new ValueCell();
		}
		else
		{
			vc = (ValueCell)o;
		}
		int type = values.getType();
		// A value that is already an SnmpDataType is stored as given; any other value is converted
		// from its string form using the table's type.
		vc.type = (v instanceof SnmpDataType)?(SnmpDataType)v:SnmpTypes.convertToSnmpDataType(type, v.toString());
		values.set(index, vc, replace);
	}

	public boolean isError(int n, boolean req)
	{
		// Inactive cells report no error here and status 0 below.
		ValueCell vc = (ValueCell)values.get(n);
		if (vc == null)
			return false;
		if (vc == ValueCell.NA)
			return false;
		return vc.isError(req);
	}

	public int getErrorStatus(int n, boolean req)
	{
		ValueCell vc = (ValueCell)values.get(n);
		if (vc == null)
			return 0;
		if (vc == ValueCell.NA)
			return 0;
		return vc.getErrorStatus(req);
	}

	public SnmpDataType getValue(int n)
	{
		Object o = values.get(n);
		if (o == ValueCell.NA || o == null)
			return null;
		ValueCell vc = (ValueCell)o;
		return vc.type;
	}

	public ScriptDefinition getScriptOnSet()
	{
		return scriptOnSet;
	}

	public ScriptDefinition getScript(int n)
	{
		Object o = values.get(n);
		if (o == ValueCell.NA || o == null)
			return null;
		ValueCell vc = (ValueCell)o;
		return vc.script;
	}

	public boolean isActive(int n)
	{
		Object o = values.get(n);
		if (o == ValueCell.NA || o == null)
			return false;
		return true;
	}

	public int compareTo(Object o)
	{
		// A null argument sorts before this object.
		if (o == null)
			return 1;
		// A bare SnmpOID can be compared directly, so lookups can search by OID without building a
		// MibObject.
		if (o instanceof SnmpOID)
			return oid.compareTo((SnmpOID)o);
		return oid.compareTo(((MibObject)o).oid);
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality is OID equality, matching hashCode below.
		return compareTo(o) == 0;
	}

	@Override
	public int hashCode()
	{
		if (oid == null)
			return 0;
		return oid.hashCode();
	}

	@Override
	public String toString()
	{
		if (oid == null)
			return "";
		return oid.toString();
	}
};
