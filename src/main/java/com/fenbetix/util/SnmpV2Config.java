package com.fenbetix.util;

/**
 * SNMP v2 settings: the read and write communities.
 */
public class SnmpV2Config extends SnmpConfig
{
	private String readCommunity;
	private String writeCommunity;

	/**
	 * This is always 2 for this class, while SnmpV3Config reports 3. Both communities start null.
	 */
	public int getVersion()
	{
		return 2;
	}

	public String getReadCommunity()
	{
		return readCommunity;
	}

	public void setReadCommunity(String readCommunity)
	{
		this.readCommunity = readCommunity;
	}

	public String getWriteCommunity()
	{
		return writeCommunity;
	}

	public void setWriteCommunity(String writeCommunity)
	{
		this.writeCommunity = writeCommunity;
	}
}
