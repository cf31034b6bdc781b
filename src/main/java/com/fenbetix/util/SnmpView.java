package com.fenbetix.util;

/**
 * An SNMP v3 view of a simulator project: a subtree included or excluded under a mask.
 */
public class SnmpView
{
	/**
	 * This has the same fields as SnmpNodeFilter, but the name is final and construction runs no
	 * license check.
	 */
	private final String name;
	private String type;
	private String subTree;
	private String mask;

	public SnmpView(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getSubTree()
	{
		return subTree;
	}

	public void setSubTree(String subTree)
	{
		this.subTree = subTree;
	}

	public String getMask()
	{
		return mask;
	}

	public void setMask(String mask)
	{
		this.mask = mask;
	}
}
