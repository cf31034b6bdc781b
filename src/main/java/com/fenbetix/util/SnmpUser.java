package com.fenbetix.util;

/**
 * An SNMP v3 user of a simulator project.
 */
public class SnmpUser
{
	/**
	 * The name is fixed at construction, and the other fields start null until set.
	 */
	private final String name;
	private String auth;
	private String authPassword;
	private String privPassword;
	/**
	 * The group is held as a name string and is not linked to an SnmpGroup object here.
	 */
	private String group;

	public SnmpUser(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getAuth()
	{
		return auth;
	}

	public void setAuth(String auth)
	{
		this.auth = auth;
	}

	public String getAuthPassword()
	{
		return authPassword;
	}

	public void setAuthPassword(String authPassword)
	{
		this.authPassword = authPassword;
	}

	public String getPrivPassword()
	{
		return privPassword;
	}

	public void setPrivPassword(String privPassword)
	{
		this.privPassword = privPassword;
	}

	public String getGroup()
	{
		return group;
	}

	public void setGroup(String group)
	{
		this.group = group;
	}
}
