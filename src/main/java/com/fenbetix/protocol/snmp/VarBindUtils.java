/*
 * Helpers that compare OIDs against variable bindings in request PDUs.
 */
package com.fenbetix.protocol.snmp;

class VarBindUtils {
	public static boolean oidStopIncreasing(String[] oids, SnmpVarBind[] varBinds) {
		SnmpOID[] binds = new SnmpOID[oids.length];
		for (int i = 0; i < oids.length; i++) {
			binds[i] = new SnmpOID(oids[i]);
		}
		return oidStopIncreasing(binds, varBinds);
	}

	public static boolean oidStopIncreasing(SnmpOID[] oids, SnmpVarBind[]
			varBinds) {
		// Compares pairs only by position up to the shorter array and returns true on the first
		// name that equals its OID.
		for (int i = 0; i < Math.min(oids.length, varBinds.length); i++) {
			if (oids[i].equals(varBinds[i].getName())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isPduNonIncreasing(SnmpPdu requestPdu) {
		SnmpOID lastOid = null;
		for (SnmpVarBind snmpVarBind : requestPdu.getVarBinds()) {
			SnmpOID currentOid = snmpVarBind.getName();
			// Returns true only when two consecutive bindings share a name; an empty PDU returns
			// false.
			if (currentOid.equals(lastOid)) {
				return true;
			}
			lastOid = currentOid;
		}
		return false;
	}

}
