/*
 * Models a leaf of an SNMP table's OID tree on top of NamedTreeNode, reporting itself as a table
 * leaf rather than a scalar, group or table node. It can carry a TableRow and keeps a ready state
 * that also serves as a timestamp. isReadyAfterWindow combines isReady and isReadyExpired with the
 * window from TrapSender's default config, or one day when there is none. getName builds the full
 * OID from the parent's name and this node's raw name.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.TreeNode;

/**
 * This class represents a leaf node in an SNMP table's OID tree.
 */
public class SnmpTableLeaf extends com.fenbetix.util.NamedTreeNode
{
	public static final byte NOT_ACCESSIBLE = 0;
	public static final byte ACCESSIBLE_FOR_NOTIFY = 1;
	public static final byte ACCESS_READ_ONLY = 2;
	public static final byte ACCESS_READ_WRITE = 3;
	public static final byte ACCESS_READ_CREATE = 4;

	TableRow tableEntryObject = null;

	// 1 = ready, 0 = not ready, other values are the time in ms it was marked ready
	long readyState = 1;

	public SnmpTableLeaf(SnmpOID oid)
	{
		super(oid);
	}

	public SnmpTableLeaf(SnmpOID oid, TreeNode parent)
	{
		super(oid, parent);
	}

	public SnmpTableLeaf(String objectName)
	{
		this(new SnmpOID(objectName));
	}

	public SnmpTableLeaf(String objectName, TreeNode parent)
	{
		this(new SnmpOID(objectName), parent);
	}

	public boolean isTableLeafNode()
	{
		return true;
	}

	public boolean isScalarNode()
	{
		return false;
	}

	public SnmpTable getSnmpTable()
	{
		// The parent must be an MibTreeNode. Any other parent throws ClassCastException, and a
		// missing parent throws NullPointerException.
		MibTreeNode tRef = (MibTreeNode)getParent();
		return tRef.table;
	}

	public void setTableEntryObject(TableRow entryObject) 
	{
		tableEntryObject = entryObject;
	}

	public TableRow getTableEntryObject()
	{
		return tableEntryObject;
	}

	protected TreeNode newInstance(Comparable name, TreeNode parent)
	{
		return name instanceof String ? new SnmpTableLeaf((String)name, parent)
		: (name instanceof SnmpOID ? new SnmpTableLeaf((SnmpOID)name, parent) : 
		    null);
	}

	public boolean isReady()
	{
		return readyState > 0;
	}

	public void setReady(boolean b)
	{
		readyState = b ? 1 : 0;
	}

	public void setReady(long ts)
	{
		readyState = ts;
	}

	/**
	 * The value 1 never expires; any other value is treated as a timestamp. Example: readyState
	 * 1000, now 5000, interval 3000 gives 4000 > 3000, so it is expired. A plain 0 measures from
	 * the epoch and is also expired for any ordinary interval.
	 */
	public boolean isReadyExpired(long expireInterval)
	{
		if (readyState == 1) return false;
		return (System.currentTimeMillis() - readyState) > expireInterval;
	}
	static boolean isReadyAfterWindow(SnmpTableLeaf sNode)
	{
		// 60 * 60000L * 24 is 86,400,000 ms, one day; a node that is not ready always gives false.
		return sNode.isReady()
		  ? sNode.isReadyExpired(TrapSender.getDefaultConfig() == null 
		  ? 60 * 60000L * 24 : TrapSender.getDefaultConfig().getUnderCreationTimeWindow()) : false;
	}

	public boolean isRegistered()
	{
		return true;
	}
	public void setRegistered(boolean b){}
	public void setPartialName(boolean b){}

	public boolean isPartialName()
	{
		return true;
	}

	public boolean isGroupNode()
	{
		return false;
	}

	public boolean isTableNode()
	{
		return false;
	}

	public Comparable getName()
	{
		// In this class isPartialName returns true, so any node with a parent, other than the
		// root, joins the parent's OID with its raw name, and both must be SnmpOID or the casts
		// throw.
		return isPartialName() ? getRoot() != this ? (getParent() != null ? (Comparable)new SnmpOID((SnmpOID)getParent().getName(), (SnmpOID)getRawName()) : super.getName()) : super.getName()
		 : super.getName();
	}

	public int getAccess()
	{
		return NOT_ACCESSIBLE;
	}

	public String getObjectName()
	{
		return null;
	}

	public String getMibNodeName()
	{
		return null;
	}

	MibTreeNode findTableAncestor()
	{
		// Each ancestor must be an SnmpTableLeaf for the cast to succeed; the loop returns null
		// once it passes the top without finding a node whose isTableNode is true.
		for (SnmpTableLeaf parent=this; parent != null; parent = (SnmpTableLeaf)parent.getParent())
		{
			if (parent.isTableNode()) return (MibTreeNode)parent;
		}

		return null;
	}
	static MibTreeNode findTableAncestorOf(SnmpTableLeaf tableNode)
	{
		return tableNode.findTableAncestor();
	}
}
