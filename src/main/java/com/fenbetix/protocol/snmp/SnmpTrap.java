/*
 * Builds an SNMPv2 trap on top of SnmpV2Notification by giving its command the value -89, which
 * getType also returns. The public constructors pass uptime, trap OID and bindings to the
 * superclass, then overwrite the command. The package-private one sets version 1 directly. Each
 * constructor repeats the Bootstrap.go call and the time-window check that ends the JVM.
 */
package com.fenbetix.protocol.snmp;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;

public class SnmpTrap extends SnmpV2Notification {
	SnmpTrap() {
		// Sets the version field directly, with no superclass arguments.
		this.version = 1;
		setCommand(-89);
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null,
					"License expired, please contact licensing@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpTrap(long sysUpTime, SnmpOID trapOid,
			SnmpVarBind[] binds) {
		super(sysUpTime, trapOid, binds);
		// Overwrites whatever command the superclass constructor set.
		setCommand(-89);
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null,
					"License expired, please contact licensing@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpTrap(long sysUpTime, SnmpOID trapOid) {
		// Delegates with a null bindings array and repeats the time check after the chained
		// constructor's own check.
		this(sysUpTime, trapOid, null);
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null,
					"License expired, please contact licensing@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpTrap(SnmpTrap trap) {
		super(trap);
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null,
					"License expired, please contact licensing@vendor.example for more information.",
					"Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public int getType() {
		// Matches the command value set by every constructor here.
		return -89;
	}

	public String getTypeString() {
		return "V2Trap";
	}

	public SnmpDataType copy() {
		return new SnmpTrap(this);
	}
}
