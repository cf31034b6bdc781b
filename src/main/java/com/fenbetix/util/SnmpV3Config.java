package com.fenbetix.util;

/**
 * SNMP v3 settings: users, groups and views.
 */
public class SnmpV3Config extends SnmpConfig
{
	private SnmpUser[] users;
	private SnmpGroup[] groups;
	private SnmpView[] views;

	public int getVersion()
	{
		return 3;
	}

	/**
	 * The stored array itself is returned, so changes to its elements show in this config. It is
	 * null until set.
	 */
	public SnmpUser[] getUsers()
	{
		return users;
	}

	public void setUsers(SnmpUser[] users)
	{
		this.users = users;
	}

	public SnmpGroup[] getGroups()
	{
		return groups;
	}

	public void setGroups(SnmpGroup[] groups)
	{
		this.groups = groups;
	}

	public SnmpView[] getViews()
	{
		return views;
	}

	public void setViews(SnmpView[] views)
	{
		this.views = views;
	}
}
