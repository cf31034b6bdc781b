/*
 * Holds a named script: its name, its text, an array of lines, and a flag saying whether it is a
 * simple script. The object is serializable, and toString prints the name, flag and text. Both
 * constructors run Bootstrap.go() and the same evaluation check, which can end the process before
 * the object is used.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;

public class ScriptDefinition implements Serializable {
	String name;
	String[] lines;
	/**
	 * Set only through setText, which leaves lines untouched, so the two can differ.
	 */
	private String text;
	boolean simpleScript = false;
	public ScriptDefinition()
	{
		Bootstrap.go();
		// Evaluation period check: exits outside 120 days from the build time
		long elapsed = System.currentTimeMillis() - 1486501144085L;
		if(elapsed > 10368000000L || elapsed < 0)
		{
			JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	public ScriptDefinition(String name)
	{
		this.name = name;
		Bootstrap.go();
		// Evaluation period check: exits outside 120 days from the build time
		long elapsed = System.currentTimeMillis() - 1486501144085L;
		if(elapsed > 10368000000L || elapsed < 0)
		{
			JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	@Override
	public String toString()
	{
	    return "name:"+name+", isSimpleScript:"+simpleScript+", scriptText:"+text;
	}
	public String getText()
	{
		return text;
	}
	public void setText(String text)
	{
		this.text = text;
	}

}
