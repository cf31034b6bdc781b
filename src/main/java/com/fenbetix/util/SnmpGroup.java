package com.fenbetix.util;

/**
 * An SNMP v3 access group of a simulator project.
 */
public class SnmpGroup
{
	/**
	 * The name is fixed at construction. The other fields start null and are set one by one.
	 */
	private final String name;
	/**
	 * Values are kept as given and are not checked against SNMP security level names here.
	 */
	private String securityLevel;
	private String contextPrefix;
	private String match;
	private String readView;
	private String writeView;
	private String notifyView;

	public SnmpGroup(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getSecurityLevel()
	{
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel)
	{
		this.securityLevel = securityLevel;
	}

	public String getContextPrefix()
	{
		return contextPrefix;
	}

	public void setContextPrefix(String contextPrefix)
	{
		this.contextPrefix = contextPrefix;
	}

	public String getMatch()
	{
		return match;
	}

	public void setMatch(String match)
	{
		this.match = match;
	}

	public String getReadView()
	{
		return readView;
	}

	public void setReadView(String readView)
	{
		this.readView = readView;
	}

	public String getWriteView()
	{
		return writeView;
	}

	public void setWriteView(String writeView)
	{
		this.writeView = writeView;
	}

	public String getNotifyView()
	{
		return notifyView;
	}

	public void setNotifyView(String notifyView)
	{
		this.notifyView = notifyView;
	}
}
