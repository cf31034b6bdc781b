package com.fenbetix.protocol.snmp;

import java.net.InetAddress;

/**
 * <p>
 * An SNMPv1 Trap-PDU: enterprise, agent address, generic and specific trap codes, timestamp and
 * the variable bindings.
 * </p>
 */
public class SnmpV1Trap extends TrapPduBase implements SnmpDataType
{
	SnmpOID enterprise;
	/** Starts as the local host address, or 0.0.0.0 when that cannot be found. */
	SnmpIpAddress agentAddress;
	int genericTrap;
	int specificTrap;
	/** sysUpTime in hundredths of a second. */
	long timestamp;
	String community;
	InetAddress trapSenderIpAddress;

	public SnmpV1Trap()
	{
		// The default enterprise is an empty SnmpOID. createTrapObject and toV1Trap set or pass a
		// real one.
		this(new SnmpOID());
	}

	public SnmpV1Trap(SnmpOID enterprise)
	{
		this.enterprise = enterprise;
		byte address[];
		try
		{
			address = InetAddress.getLocalHost().getAddress();
		}
		catch (Exception e)
		{
			address = new byte[4];
		}
		agentAddress = new SnmpIpAddress(address);
	}

	/** The bindings and the enterprise are copied; the agent and sender addresses are shared. */
	public SnmpV1Trap(SnmpV1Trap trap)
	{
		super(trap);
		enterprise = trap.enterprise == null ? null : new SnmpOID(trap.enterprise);
		agentAddress = trap.agentAddress;
		genericTrap = trap.genericTrap;
		specificTrap = trap.specificTrap;
		timestamp = trap.timestamp;
		community = trap.community;
		trapSenderIpAddress = trap.trapSenderIpAddress;
	}

	public SnmpOID getEnterprise()
	{
		return enterprise;
	}

	public void setEnterprise(SnmpOID enterprise)
	{
		this.enterprise = enterprise;
	}

	public int getGeneric()
	{
		return genericTrap;
	}

	public void setGeneric(int generic)
	{
		genericTrap = generic;
	}

	public int getSpecific()
	{
		return specificTrap;
	}

	public void setSpecific(int specific)
	{
		specificTrap = specific;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	/** Dotted agent address; null keeps the current one. */
	public void setIpAddress(String ip)
	{
		if (ip != null)
			agentAddress = new SnmpIpAddress(ip);
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	/** The address the trap was received from, which may differ from the agent address. */
	public void setTrapSenderIpAddress(InetAddress address)
	{
		trapSenderIpAddress = address;
	}

	public int getType()
	{
		// -92 is also one of the cases in SnmpV3Message.isReportablePdu, so a v1 trap carried in a
		// v3 message is encoded as not reportable.
		return -92;
	}

	public String getTypeString()
	{
		return "V1Trap";
	}

	public SnmpDataType copy()
	{
		return new SnmpV1Trap(this);
	}

	public int encode(BerEncoder encoder) throws SnmpEncodingException
	{
		return encoder.encodeV1Trap(this);
	}

	public String toString()
	{
		String result = "";
		// The sender line appears only when a sender address has been set. A null community prints
		// as empty.
		if (trapSenderIpAddress != null)
			result += "Sender:\t\t" + trapSenderIpAddress.getHostAddress() + "\r\n";
		result += "Community:\t\t" + (community == null ? "" : community) + "\r\n";
		result += "Enterprise:\t\t" + enterprise + "\r\n";
		result += "Agent address:\t\t" + agentAddress + "\r\n";
		result += "Generic:\t\t" + genericTrap + "\r\n";
		result += "Specific:\t\t" + specificTrap + "\r\n";
		result += "Timestamp:\t\t" + timestamp + "\r\n";
		for (int i = 0; i < getVarBindCount(); i++)
			result += getVarBind(i) + "\r\n";
		return result;
	}
}
