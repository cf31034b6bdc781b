/*
 * Unchecked exception for SNMP request failures, with an optional integer error status.
 */
package com.fenbetix.protocol.snmp;

/**
 * Generic error occurred in SNMP request.
 * 
 */
public class SnmpException extends RuntimeException
{
	/**
	 * Stays 0 with the message-only constructor and can be set later.
	 */
	int errorStatus;

	public SnmpException(String msg)
	{
		super(msg);
	}

	public SnmpException(String msg, int errorStatus)
	{
		super(msg);
		this.errorStatus = errorStatus;
	}

	public SnmpException(int errorStatus)
	{
		this.errorStatus = errorStatus;
	}

	public int getErrorStatus()
	{
		return errorStatus;
	}

	public void setErrorStatus(int errorStatus)
	{
		this.errorStatus = errorStatus;
	}
}
