package com.fenbetix.protocol.snmp;

import com.fenbetix.util.NamedTreeNode;
import com.fenbetix.util.TreeNode;

/**
 * A node of the agent's OID tree. Used as is for the row leaves of a table, which hold their
 * table entry; OIDTreeNode adds the MIB information of the other nodes.
 */
public class BasicOIDTreeNode extends NamedTreeNode
{
    /** For a table leaf only, the row this leaf belongs to */
    SnmpTableEntry tableEntry = null;

    /**
     * Nodes start ready. Callers clear the flag with setReady.
     */
    boolean ready = true;

    boolean partialName = false;

    public BasicOIDTreeNode( SnmpOID name )
    {
        super( name );
    }

    public BasicOIDTreeNode( SnmpOID name, TreeNode parent )
    {
        super( name, parent );
    }

    /**
     * Names that are neither String nor SnmpOID yield null, and addChild is then given null.
     */
    protected TreeNode newInstance( Comparable name, TreeNode parent )
    {
        if ( name instanceof String )
        {
            return new BasicOIDTreeNode( new SnmpOID( (String) name ), parent );
        }
        else if ( name instanceof SnmpOID )
        {
            return new BasicOIDTreeNode( (SnmpOID) name, parent );
        }
        return null;
    }

    /**
     * Creates a child named by a String or SnmpOID and adds it in name order.
     */
    public TreeNode addChild( Comparable name )
    {
        return addChild( newInstance( name, this ) );
    }

    public boolean isScalarNode()
    {
        return false;
    }

    /**
     * True here because this class is used for row leaves. Subclasses override these flags for
     * other node kinds.
     */
    public boolean isTableLeafNode()
    {
        return true;
    }

    public boolean isTableNode()
    {
        return false;
    }

    public boolean isGroupNode()
    {
        return false;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setReady( boolean ready )
    {
        this.ready = ready;
    }

    public void setPartialName( boolean partialName )
    {
        this.partialName = partialName;
    }

    public boolean isPartialName()
    {
        return partialName;
    }

    /**
     * A partial name is relative to the parent, so the full OID is the parent's name followed by
     * the raw name.
     */
    public Comparable getName()
    {
        if ( isPartialName() && getParent() != null )
        {
            // Example: parent .1.3.6.1.2.1.2.2.1 with raw name .1.5 gives .1.3.6.1.2.1.2.2.1.1.5.
            return new SnmpOID( (SnmpOID) getParent().getName(), (SnmpOID) getRawName() );
        }
        return super.getName();
    }

    /**
     * A row leaf has no MIB node name of its own.
     */
    public String getMibNodeName()
    {
        return null;
    }

    /**
     * Gets the table of the nearest table node above this node.
     */
    public SnmpTable getSnmpTable()
    {
        OIDTreeNode owner = getOwnerNode();
        return owner == null ? null : owner.getSnmpTable();
    }

    public void setTableEntryObject( SnmpTableEntry entry )
    {
        tableEntry = entry;
    }

    public SnmpTableEntry getTableEntryObject()
    {
        return tableEntry;
    }

    /**
     * The first table node among this node and its ancestors, or null.
     */
    public OIDTreeNode getOwnerNode()
    {
        TreeNode node = this;
        while ( node != null )
        {
            // The cast relies on this class never being a table node itself, since isTableNode
            // returns false here.
            if ( node instanceof BasicOIDTreeNode && ( (BasicOIDTreeNode) node ).isTableNode() )
            {
                return (OIDTreeNode) node;
            }
            node = node.getParent();
        }
        return null;
    }

    /**
     * The nearest ancestor of the node that has an MBean object name set, or null.
     */
    static OIDTreeNode getObjectNameOwner( BasicOIDTreeNode node )
    {
        // The search starts at the parent, so the node's own object name is never returned.
        TreeNode parent = node.getParent();
        while ( parent != null )
        {
            if ( parent instanceof OIDTreeNode && ( (OIDTreeNode) parent ).objectName != null )
            {
                return (OIDTreeNode) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
