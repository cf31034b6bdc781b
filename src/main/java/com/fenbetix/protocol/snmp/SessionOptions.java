package com.fenbetix.protocol.snmp;

import java.io.Serializable;

import javax.swing.JOptionPane;

public class SessionOptions implements Serializable
{
	public SessionOptions(boolean enabled)
	{
		this.enabled = false;
		level = 1;
		this.enabled = enabled;
		com.fenbetix.util.Bootstrap.go();
		// exits once the licence period has run out
		long elapsed = System.currentTimeMillis() - 1486501144085L;
		// A clock reading earlier than the fixed reference instant makes elapsed negative, which
		// also exits.
		if (elapsed > 10368000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
			// This ends the whole JVM, so the constructor never returns.
			System.exit(1);
		}
	}

	boolean enabled;
	TrapDefinition context;
	int level;
}
