/*
 * Checked exception for SNMP decoding failures. It can carry one of the numeric error codes
 * defined here.
 */
package com.fenbetix.protocol.snmp;

public class SnmpDecodingException extends Exception
{
	/**
	 * Stays -1 unless the two-argument constructor supplies a code such as UNKNOWN_USER.
	 */
	int errorCode = -1;
	public static final int UNKNOWN_USER = 1001;
	public static final int AUTHENTICATION_FAILED = 1002;
	public static final int OUT_OF_TIME_WINDOWS = 1003;
	public static final int UNKNOWN_ENGINE_ID = 1004;
	public static final int UNKNOWN_SECURITY_MODEL = 1005;
	public static final int DECRYPTION_ERROR = 1006;
	public static final int UNSUPPORTED_SEC_LEVELS = 1007;

	public SnmpDecodingException()
	{
		super();
	}

	public SnmpDecodingException(String msg)
	{
		super(msg);
	}

	public SnmpDecodingException(String msg, int errorCode)
	{
		super(msg);
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
