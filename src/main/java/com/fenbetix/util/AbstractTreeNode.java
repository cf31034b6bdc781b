package com.fenbetix.util;

/**
 * An interface of this machine found by VirtualIpManager, holding its name and address.
 */
public abstract class AbstractTreeNode
{
	protected String _ifname;

	/**
	 * The manager that found this interface; it is fixed at construction.
	 */
	final VirtualIpManager owner;

	public AbstractTreeNode(VirtualIpManager owner, String ifname)
	{
		this.owner = owner;
		_ifname = ifname;
	}

	public String getIfname()
	{
		return _ifname;
	}

	/**
	 * Subclasses decide how the address and mask are stored.
	 */
	public abstract void setIPAndMask(AddressMask ipAndMask);

	public abstract AddressMask getIPAndMask();
}
