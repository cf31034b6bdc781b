package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * The SnmpError class holds the error status and error index of an SNMP
 * response.
 * 
 */
public class SnmpError implements Serializable
{
	/**
	 * A shared instance, yet its setters still work. Changing it would affect every user.
	 */
	public static final SnmpError NO_ERROR = new SnmpError();

	/**
	 * Status -1 marks this constant, so isErrorFree returns false for it.
	 */
	public static final SnmpError REJECT_PACKET = new SnmpError(-1, 0);

	int errorStatus;
	int errorIndex;

	public SnmpError()
	{
	}

	public SnmpError(int errorStatus, int errorIndex)
	{
		this.errorStatus = errorStatus;
		this.errorIndex = errorIndex;
	}

	/** return true if agent responded without error */
	public boolean isErrorFree()
	{
		// Error-free only when the status and the index are both 0.
		if (errorIndex != 0)
			return false;

		return errorStatus == 0;

	}

	/**
	 * A negative status, set by setAuthFailed.
	 */
	public static final int AUTH_FAILED = -2;

	/** return true if authentication failed */
	public boolean isAuthFailed()
	{
		return errorStatus == AUTH_FAILED;
	}

	public void setAuthFailed()
	{
		errorStatus = AUTH_FAILED;
	}

	public void setErrorStatus(int errorStatus)
	{
		this.errorStatus = errorStatus;
	}

	public int getErrorStatus()
	{
		return errorStatus;
	}

	public void setErrorIndex(int errorIndex)
	{
		this.errorIndex = errorIndex;
	}

	public int getErrorIndex()
	{
		return errorIndex;
	}

	public String toString()
	{
		return "ErrorStatus=" + errorStatus + ", errorIndex=" + errorIndex;
	}
}
