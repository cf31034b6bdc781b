/*
 * Represents an SNMP protocol data unit. It holds the command, request ID, error status and index,
 * community, version, addresses and the variable bindings kept in the superclass's varBinds. The
 * static decodePdu and encodePdu turn raw BER bytes into a PDU and back through BerDecoder and
 * BerEncoder, while encode lets an encoder place this PDU inside a larger message. Request IDs
 * come from one counter shared by all instances; setOID and setOIDs replace the bindings and draw
 * a new ID. hasMore merges a settable flag with the error, end-of-MIB and authentication state.
 */
package com.fenbetix.protocol.snmp;

import java.util.Random;

import javax.swing.JOptionPane;

import com.fenbetix.util.ArrayUtil;
import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.StringUtil;

public class SnmpPdu extends TrapPduBase implements SnmpDataType {
	/**
	 * Numeric version as stored in the message; toString adds one to values below 3 for display.
	 */
	int version;
	String community = "public";
	int command;
	int requestID;
	String sourceAddress;
	int sourcePort;
	String destinationAddress;
	int destinationPort;
	/**
	 * Caller-set continuation flag; hasMore() still returns false whenever isMoreFlagSet is true,
	 * whatever this holds.
	 */
	boolean hasMore = true;
	boolean snmpV3AuthenticationFailed = false;
	/**
	 * Shared by all instances; zero means not yet seeded, so nextRequestID seeds it from a
	 * time-based Random on first use.
	 */
	static int requestCounter = 0;
	/**
	 * Indexed by error-status value; entry 5, "General Error", is the fallback for codes outside
	 * the table.
	 */
	static final String[] errorNames = new String[] { "No Error", "Too Big",
			"No Such Name", "Bad Value", "Read Only", "General Error",
			"No Access", "Wrong Type", "Wrong Length", "Wrong Encoding",
			"Wrong Value", "No Creation", "Inconsistent Value",
			"Resource Unavailable", "Commit Failed", "Undo Failed",
			"Authorization Error", "Not Writable", "Inconsistent Name" };
	/**
	 * Also serves as non-repeaters, and errorIndex as max-repetitions, through the GetBulk
	 * accessors below, so setting one changes the other.
	 */
	int errorStatus;
	int errorIndex;
	String contextName;
	byte[] contextEngineID;
	boolean endOfMib = false;
	SnmpV3MsgHeader snmpV3MsgHeader;
	SnmpV3SecurityParameters snmpv3MsgSecurityParameters;
	private static final String licenseErrorMsg = "License expired, please contact licensing@vendor.example for more information.";

	/**
	 * Draws a new request ID, zeroes both error fields and runs Bootstrap.go. If the current time
	 * is before a fixed instant or more than a fixed span after it, shows an error dialog and ends
	 * the JVM; every constructor repeats this check, so chained constructors run it several times.
	 */
	SnmpPdu() {
		command = 0;
		requestID = nextRequestID();
		errorStatus = 0;
		errorIndex = 0;
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null, licenseErrorMsg, "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * The superclass copies its own state first. Community, context name and engine ID go through
	 * the clone helpers and the other fields are assigned directly; the request ID is kept, not
	 * redrawn.
	 */
	public SnmpPdu(SnmpPdu pdu) {
		super(pdu);
		version = pdu.version;
		community = StringUtil.cloneString(pdu.community);
		command = pdu.command;
		requestID = pdu.requestID;
		errorStatus = pdu.errorStatus;
		errorIndex = pdu.errorIndex;

		contextEngineID = ArrayUtil.cloneArray(pdu.contextEngineID);
		contextName = StringUtil.cloneString(pdu.contextName);
		endOfMib = pdu.endOfMib;
		sourceAddress = pdu.sourceAddress;
		sourcePort = pdu.sourcePort;
		destinationAddress = pdu.destinationAddress;
		destinationPort = pdu.destinationPort;
		hasMore = pdu.hasMore;
		snmpV3AuthenticationFailed = pdu.snmpV3AuthenticationFailed;

		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null, licenseErrorMsg, "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpPdu(int cmd) {
		this();
		// Runs after this(), so it replaces the 0 set by the base constructor.
		command = cmd;
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null, licenseErrorMsg, "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/**
	 * Adds a new SnmpVarBind built from each element, not the element itself; a null array adds no
	 * bindings.
	 */
	public SnmpPdu(int cmd, SnmpVarBind[] binds) {
		this(cmd);

		if (binds != null) {
			varBinds.ensureCapacity(binds.length);
			for (int i = 0; i < binds.length; i++) {
				SnmpVarBind bind = binds[i];
				addVarBind(new SnmpVarBind(bind));
			}
		}
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null, licenseErrorMsg, "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public SnmpPdu(int cmd, SnmpVarBind[] varBinds, int rid) {
		this(cmd, varBinds);
		// Replaces the ID drawn by the base constructor once the bindings are in place.
		requestID = rid;
		Bootstrap.go();
		long delta = System.currentTimeMillis() - 1486501144085L;
		if (delta < 0L || delta > 10368000000L) {
			JOptionPane.showMessageDialog(null, licenseErrorMsg, "Error",
					JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	// Only SNMPv1 and SNMPv2c messages are decoded; other versions yield null.
	public static SnmpPdu decodePdu(byte[] data, int length) throws SnmpDecodingException {
		BerDecoder decoder = new BerDecoder(data, length);
		int snmpVersion = BerDecoder.getSnmpVersion(data, length);
		// Version values 0 and 1 reach the same decode(false) call.
		if (snmpVersion == 0) {
			return (SnmpPdu) decoder.decode(false);
		}
		if (snmpVersion != 1) {
			return null;
		}
		return (SnmpPdu) decoder.decode(false);
	}

	/**
	 * The encoder's buffer is trimmed to getLength() bytes, so the array returned holds exactly
	 * the encoded message.
	 */
	public static byte[] encodePdu(SnmpPdu pdu) throws SnmpEncodingException {
		BerEncoder encoder = new BerEncoder();
		encoder.encodeMessage(pdu, pdu.getVersion(), pdu.getCommunity(), pdu.getCommunity());
		byte[] buffer = encoder.getBuffer();
		int length = encoder.getLength();
		byte[] result = new byte[length];
		System.arraycopy(buffer, 0, result, 0, length);
		return result;
	}

	public boolean hasMore() {
		// Returns false on any error status, end of MIB or failed authentication, and otherwise
		// returns the stored flag.
		boolean bool = !isMoreFlagSet() && hasMore;
		return bool;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	// True when an error, end of MIB view or authentication failure ends the walk.
	private boolean isMoreFlagSet() {
		return ((errorStatus != 0) || (endOfMib) || (snmpV3AuthenticationFailed));
	}

	void resetRequestID() {
		requestID = nextRequestID();
	}

	/**
	 * Synchronized so concurrent callers never share the counter mid-update. If the seed is -5,
	 * the increment gives -4, which is negated to 4 and reduced modulo 2147483647 to 4.
	 */
	static synchronized int nextRequestID() {
		if (requestCounter == 0) {
			Random random = new Random(System.currentTimeMillis());
			requestCounter = random.nextInt();
		}
		requestCounter += 1;
		if ((requestCounter >= 2147483647) || (requestCounter < 0)) {
			if (requestCounter < 0) {
				requestCounter = (-requestCounter);
			}
			requestCounter %= 2147483647;
		}
		return requestCounter;
	}

	public void setCommand(int cmd) {
		command = cmd;
	}

	public int getRequestID() {
		return requestID;
	}

	public void setRequestID(int id) {
		requestID = id;
	}

	public void setOID(String oid) {
		setOID(new SnmpOID(oid));
	}

	public void setOID(SnmpOID oid) {
		// Clears every existing binding first, so the PDU ends up with the single new one.
		removeAllVarBinds();
		addVarBind(new SnmpVarBind(oid));
		requestID = nextRequestID();
	}

	public void setOIDs(String[] oidStrings) {
		SnmpOID[] oids = new SnmpOID[oidStrings.length];
		for (int i = 0; i < oidStrings.length; i++) {
			oids[i] = new SnmpOID(oidStrings[i]);
		}
		setOIDs(oids);
	}

	public void setOIDs(SnmpOID[] oids) {
		SnmpVarBind[] binds = new SnmpVarBind[oids.length];
		for (int i = 0; i < binds.length; i++) {
			binds[i] = new SnmpVarBind(oids[i]);
		}
		setVarBinds(binds);
		// Each new OID list gets a fresh request ID, like setOID.
		requestID = nextRequestID();
	}

	public int getCommand() {
		// Keeps only the low byte and sign-extends it: a command of 167 is returned as -89.
		return (byte) (command & 0xFF);
	}

	public int getType() {
		return 320;
	}

	public String getTypeString() {
		return "PDU";
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public boolean isSnmpV3AuthenticationFailed() {
		return snmpV3AuthenticationFailed;
	}

	public String getErrorString() {
		if (snmpV3AuthenticationFailed) {
			return "Authentication failure";
		}
		return getErrorStatusString();
	}

	public String getErrorStatusString() {
		return getErrorStatusString(errorStatus);
	}

	public static String getErrorStatusString(int status) {
		// The default covers any code not in the table, so 3 gives "Bad Value" and 42 gives
		// "General Error"; only -2 maps to "AuthFailed".
		String str = errorNames[5];
		if ((status >= 0) && (status < errorNames.length)) {
			str = errorNames[status];
		} else if (status == -2) {
			str = "AuthFailed";
		}
		return str;
	}

	public int getErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(int status) {
		errorStatus = status;
	}

	public int getErrorIndex() {
		return errorIndex;
	}

	public void setErrorIndex(int index) {
		errorIndex = index;
	}

	/**
	 * Same storage as errorStatus: a GetBulk request carries non-repeaters where other PDUs carry
	 * the error status.
	 */
	public int getNonRepeaters() {
		return errorStatus;
	}

	public void setNonRepeaters(int nonRepeaters) {
		errorStatus = nonRepeaters;
	}

	/**
	 * Same storage as errorIndex, so max-repetitions and the error index share one value.
	 */
	public int getMaxRepetitions() {
		return errorIndex;
	}

	public void setMaxRepetitions(int maxRepetitions) {
		errorIndex = maxRepetitions;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String name) {
		contextName = name;
	}

	public byte[] getContextEngineID() {
		return contextEngineID;
	}

	public void setContextEngineID(byte[] id) {
		contextEngineID = id;
	}

	public String getSourceAddress() {
		return sourceAddress;
	}

	public void setSourceAddress(String address) {
		sourceAddress = address;
	}

	public int getSourcePort() {
		return sourcePort;
	}

	public void setSourcePort(int port) {
		sourcePort = port;
	}

	public int getDestinationPort() {
		return destinationPort;
	}

	public void setDestinationPort(int port) {
		destinationPort = port;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public void setDestinationAddress(String address) {
		destinationAddress = address;
	}

	/**
	 * Same field as getSourceAddress.
	 */
	public String getIpAddress() {
		return sourceAddress;
	}

	public void setIpAddress(String address) {
		sourceAddress = address;
	}

	public SnmpV3MsgHeader getSnmpV3MsgHeader() {
		return snmpV3MsgHeader;
	}

	public SnmpV3SecurityParameters getSnmpv3MsgSecurityParameters() {
		return snmpv3MsgSecurityParameters;
	}

	public String toString() {
		// Version 0 shows as 1 and 1 as 2; 3 and above show unchanged.
		int i = getVersion();
		if (i < 3) {
			i++;
		}
		String str = "SNMP version:" + i + "; Community:" + getCommunity();
		if (varBinds != null) {
			for (int j = 0; j < varBinds.size(); j++) {
				str = str + "\n" + varBinds.get(j).toString();
			}
		}
		return str;
	}

	/**
	 * Goes through the copy constructor, so the request ID stays the same.
	 */
	public SnmpDataType copy() {
		return new SnmpPdu(this);
	}

	/**
	 * Called by BerEncoder when this PDU is nested inside a message.
	 */
	public int encode(BerEncoder encoder) throws SnmpEncodingException {
		return encoder.encodePdu(this);
	}

	// Maps an SNMPv2 error status to the matching SNMPv1 one.
	static int toV1ErrorStatus(int status) {
		// Maps codes through the errorNames table: Wrong Type (7) becomes Bad Value (3),
		// Authorization Error (16) becomes No Such Name (2), and any unlisted code such as 13
		// becomes General Error (5).
		switch (status) {
		case 0:
		case 1:
			return status;
		case 7:
		case 8:
		case 9:
		case 10:
		case 12:
			return 3;
		case 6:
		case 11:
		case 16:
		case 17:
		case 18:
			return 2;
		default:
			return 5;
		}
	}
}
