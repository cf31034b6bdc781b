package com.fenbetix.protocol.snmp;

import com.fenbetix.util.OidTreeNode;
import com.fenbetix.util.TreeNode;

/**
 * LeafNode class represents the nodes of the mib tree that have no child.
 */

public class MibLeafNode
    extends OidTreeNode
{

    /**
     * Access levels, ordered from none up to read-create.
     */
    public static final byte NOT_ACCESSIBLE = 0;

    public static final byte ACCESSIBLE_FOR_NOTIFY = 1;

    public static final byte ACCESS_READ_ONLY = 2;

    public static final byte ACCESS_READ_WRITE = 3;

    public static final byte ACCESS_READ_CREATE = 4;

    /** For table leaf node only, point to the table entry object */
    MibTableEntry tableEntry = null;

    boolean ready = true;

    public MibLeafNode(SnmpOID name)
    {
        super(name);
    }

    public MibLeafNode(SnmpOID name, TreeNode parent)
    {
        super(name, parent);
    }

    /**
     * Constructs the LeafNode with the name.
     * 
     * @param name
     *            The name of the LeafNode
     */
    public MibLeafNode(String name)
    {
        this(new SnmpOID(name));
    }

    /**
     * Constructs the LeafNote with the name and its parent tree node.
     * 
     * @param name
     *            The name of the leaf node
     * @param parent
     *            The parent tree node
     */
    public MibLeafNode(String name, TreeNode parent)
    {
        this(new SnmpOID(name), parent);
    }

    /**
     * Returns whether this tree node is on one table leaf node.
     * 
     * @return if this mib tree node is a table leaf node
     */
    public boolean isTableLeafNode()
    {
        // Always true for this class.
        return true;
    }

    public boolean isScalarNode()
    {
        return false;
    }

    /**
     * Gets the table this object belong to.
     */
    public MibTable getSnmpTable()
    {
        // The parent must be a MibTreeNode, otherwise this throws ClassCastException.
        MibTreeNode tableNode = (MibTreeNode) getParent();
        return tableNode.table;
    }

    /**
     * Associate the managed object to the table entry if the managed object is
     * on an SnmpTable.
     */
    public void setTableEntryObject(MibTableEntry entry)
    {
        tableEntry = entry;
    }

    /**
     * Return the associated table entry.
     */
    public MibTableEntry getTableEntryObject()
    {
        return tableEntry;
    }

    protected TreeNode newInstance(Comparable key, TreeNode node)
    {
        // Builds a child node from a String or SnmpOID key; any other key type gives null.
        if (key instanceof String)
        {
            return new MibLeafNode(
                (String) key, node);
        }
        else if (key instanceof SnmpOID)
        {
            return new MibLeafNode((SnmpOID) key,
                node);
        }
        return null;

    }

    public boolean isReady()
    {
        return ready;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public boolean isRegistered()
    {
        return true;
    }

    /**
     * Has no effect; isRegistered always returns true.
     */
    public void setRegistered(boolean b)
    {
    }

    /**
     * Has no effect; isPartialName always returns true.
     */
    public void setPartialName(boolean b)
    {
    }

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
        // Since isPartialName is always true, any non-root node with a parent builds its name from
        // the parent's full name and its own raw name; the parent's getName does the same, so the
        // whole path is used.
        if (isPartialName())
        {
            Comparable root = getRoot();
            if (root != this)
            {
                if (getParent() != null)
                {
                    return new SnmpOID((SnmpOID) getParent().getName(),
                        (SnmpOID) getRawName());
                }
                else
                {
                    return super.getName();
                }
            }
        }
        return super.getName();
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

    /**
     * Finds the nearest table node, starting from this node
     */
    MibTreeNode findTableNode()
    {
        // Checks this node first, then each ancestor, and returns null if none is a table node.
        // Every ancestor must be a MibLeafNode, or the cast throws ClassCastException.
        MibLeafNode node = this;
        while (node != null)
        {
            if (node.isTableNode())
            {
                return (MibTreeNode) node;
            }
            node = (MibLeafNode) node.getParent();
        }
        return null;
    }

    /**
     * Finds the nearest table node, starting from the given node
     */
    static MibTreeNode findTableNodeOf(MibLeafNode node)
    {
        return node.findTableNode();
    }
}
