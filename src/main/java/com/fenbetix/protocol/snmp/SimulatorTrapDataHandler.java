/*
 * Builds scheduled traps from an XML data file when constructed and queues them on the given
 * TrapScheduler. Trap elements create PDUs, Variable elements add bindings to the most recent
 * trap, and CDATA sets the latest binding's value. Construction then runs a bootstrap and a
 * usage-period check that may end the process.
 */
package com.fenbetix.protocol.snmp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.XmlHandler;
import com.fenbetix.util.XmlParser;

public class SimulatorTrapDataHandler implements XmlHandler {
	String dataFile;
	SimulatorAgent agentConfig;
	TrapPduBase pdu;
	String currentValueType;
	TrapScheduler trapQueue;
	SnmpVarBind currentVarBind;
	ArrayList traps = new ArrayList();
	long timeOffset;

	public SimulatorTrapDataHandler(String file, TrapScheduler trapQueue, SimulatorAgent agentConfig) throws Exception {
		dataFile = file;
		this.trapQueue = trapQueue;
		this.agentConfig = agentConfig;

		// Parsing calls back into startElement and cdata, which fill the traps list before it is
		// sorted.
		XmlParser.parse(this, file);
		// Sorts by TrapEntry's natural ordering so traps go to the queue in that order.
		Collections.sort(traps);
		int count = traps.size();
		for (int i = 0; i < count; i++) {
			TrapEntry trap = (TrapEntry) traps.get(i);
			trapQueue.add(trap, trap.time);
		}
		Bootstrap.go();
		
		// Usage is limited to 120 days after a fixed start time
		long elapsed = System.currentTimeMillis() - 1486501144085L;
		// The limit is 4*30 days, 10,368,000,000 ms; a clock earlier than the start time also
		// fails, showing an error dialog and exiting.
		if (elapsed > 4 * 30 * 24 * 60 * 60000L || elapsed < 0L) {
			JOptionPane.showMessageDialog(null,
					"License expired, please contact sales@vendor.example for more information.", "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	
	/**
	 * The root element must come before Trap so its offset applies, and a Variable needs an
	 * earlier Trap, since pdu is null until then.
	 */
	public void startElement(String name, Map attributes) {
		if (name.equals("Variable")) {
			String oidStr = (String) attributes.get("oid");
			SnmpOID oid = new SnmpOID(oidStr);
			currentValueType = (String) attributes.get("valueType");
			currentVarBind = new SnmpVarBind(oid);
			pdu.addVarBind(currentVarBind);
		} else if (name.equals("SnmpSimulatorTrapData")) {
			timeOffset = Long.parseLong((String) attributes.get("trapTimestampOffset"));
		} else if (name.equals("Trap")) {
			String timeStr = (String) attributes.get("time");
			// For example, time 5 with offset 100 gives 105, which is queued as 1050 below; count
			// defaults to 1 and port to 162.
			long time = Long.parseLong(timeStr) + timeOffset;
			SnmpOID enterpriseOid = agentConfig.getEnterpriseOID();
			int count = 1;
			String countStr = (String) attributes.get("count");

			if (countStr != null) {
				count = Integer.parseInt(countStr);

			}
			String ipAddress = (String) attributes.get("ipAddress");
			int port = 162;
			String portStr = (String) attributes.get("port");

			if (portStr != null) {
				port = Integer.parseInt(portStr);

			}
			pdu = (TrapPduBase) SnmpTypes.createTrapObject(attributes, enterpriseOid, time);
			traps.add(new TrapEntry(pdu, time * 10, count, ipAddress, port));
		}
	}

	public void endElement(String name) {
	}

	public void startDocument() {
	}

	public void endDocument() {
	}

	public void text(String chars) {
	}

	public void comment(String content) {
	}

	/**
	 * Text outside CDATA is ignored; CDATA before any Variable is dropped.
	 */
	public void cdata(String chars) {
		if (currentVarBind == null) {
			return;
		}
		SnmpDataType value = SnmpTypes.convertToSnmpDataType(currentValueType, chars);
		currentVarBind.setValue(value);
	}

}
