package com.fenbetix.protocol.snmp;

/**
 * <p>
 * This class presents SNMP inform message.
 * </p>
 */
public class SnmpInform extends SnmpV2Notification
{
	/**
	 * Both the command and getType use -90. Keep the two values in step.
	 */
	SnmpInform()
	{
		super();
		this.setCommand(-90);
	}

	/**
	 * construct a Inform message with given sysUpTime, trapOID and variable
	 * bindings.
	 */
	public SnmpInform(long sysUpTime, SnmpOID trapOID, SnmpVarBind[] oids)
	{
		super(sysUpTime, trapOID, oids);
		this.setCommand(-90);
	}

	/**
	 * construct a Inform message with given trapOID and sysUpTime,
	 */
	public SnmpInform(long sysUpTime, SnmpOID trapOID)
	{
		this(sysUpTime, trapOID, null);
	}

	public SnmpInform(SnmpInform inform)
	{
		super(inform);
	}

	/**
	 * Must match the command set in the constructors.
	 */
	public int getType()
	{
		return -90;
	}

	public String getTypeString()
	{
		return "Inform";
	}

	/** Returns a copy of this SnmpInform */
	public SnmpDataType copy()
	{
		return new SnmpInform(this);
	}
}
