/*
 * A tree node for an IP address that also carries a number, -1 until setNum is called, and keeps
 * its address and mask as an IpAddressMask.
 */
package com.fenbetix.util;

public class NumberedIpNode extends AbstractTreeNode
{
	private int num = -1;
	private IpAddressMask ipAndMask;

	public NumberedIpNode(VirtualIpManager m, String ip)
	{
		super(m, ip);		
	}
	
	public void setNum(int num)
	{
		this.num = num;
	}
	
	public int getNum()
	{
		return this.num;
	}
	
	@Override
	public void setIPAndMask(AddressMask ipAndMask)
	{
		// Any AddressMask that is not an IpAddressMask fails here with a ClassCastException.
		this.ipAndMask = (IpAddressMask)ipAndMask;
	}

	@Override
	public AddressMask getIPAndMask()
	{
		return this.ipAndMask;
	}
}
