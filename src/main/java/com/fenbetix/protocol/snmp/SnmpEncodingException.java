/*
 * Checked exception thrown when a value cannot be encoded.
 */
package com.fenbetix.protocol.snmp;

public class SnmpEncodingException extends Exception
{
	public SnmpEncodingException()
	{
		super();
	}

	public SnmpEncodingException(String msg)
	{
		super(msg);
	}
}
