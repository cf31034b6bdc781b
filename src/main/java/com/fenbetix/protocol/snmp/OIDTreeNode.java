package com.fenbetix.protocol.snmp;

import com.fenbetix.core.jmx.MBeanManager;
import com.fenbetix.util.TreeNode;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.NodeUtil;

import java.util.Hashtable;

import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

/**
 * Node of the agent's OID tree. Besides the MIB node information it caches,
 * on the root node, the lists of table nodes and leaf nodes used to answer
 * SNMP GET and GETNEXT requests.
 */
public class OIDTreeNode extends BasicOIDTreeNode
{
    String objectName = null;
    String mibNodeName = null;
    SnmpTable snmpTable = null;
    SnmpOID rowStatusOID;

    /**
     * Access code as produced by parseAccess, from 0 (none) to 4 (create).
     */
    byte access = 0;
    /**
     * This is -1 until it is copied from a MIB node or set.
     */
    byte realSyntaxType = -1;

    boolean scalarNode = false;
    boolean tableNode = false;
    boolean groupNode = false;
    boolean indexNode = false;
    boolean tableColumnNode = false;
    boolean registered = false;
    boolean partialName = false;
    boolean entryStatus;


    boolean treeChanged = false; // Leaf nodes have changed

    /**
     * These three caches are meaningful only on the root node. Other nodes reach them through
     * getRoot().
     */
    BasicOIDTreeNode[] leafNodes = null;
    OIDTreeNode[] tableNodes = null;
    OIDTreeNode[] directTableNodes = null;

    String[] indices = null;

    public OIDTreeNode( SnmpOID name )
    {
        super( name );
    }

    public OIDTreeNode( SnmpOID name, TreeNode parent )
    {
        super( name, parent );
    }

    public OIDTreeNode( String name )
    {
        this( new SnmpOID( name ) );
    }

    public OIDTreeNode( String name, TreeNode parent )
    {
        this( new SnmpOID( name ), parent );
    }

    public Comparable getName()
    {
        return super.getName();
    }

    /**
     * Sets the mibNodeName attribute of the OIDTreeNode object
     */
    public void setMibNodeName( String name )
    {
        mibNodeName = name;
    }

    /**
     * Gets the mibNodeName attribute of the OIDTreeNode object
     */
    public String getMibNodeName()
    {
        return mibNodeName;
    }

    /**
     * Sets the objectName attribute of the OIDTreeNode object
     */
    public void setObjectName( String name )
    {
        this.objectName = name;
    }

    /**
     * Gets the objectName attribute of the OIDTreeNode object. If it is not
     * set, it is taken from the owning node and cached.
     */
    public String getObjectName()
    {
        if ( objectName != null )
        {
            return objectName;
        }

        // Once copied from the owner, the name is cached, and later changes on the owner are not
        // seen.
        objectName = getObjectNameOwner( this ).getObjectName();
        return objectName;
    }

    /**
     * Copies a MIB tree into a new OID tree
     */
    public static OIDTreeNode copyMibTreeNode( MibNode mibNode )
    {
        // One table is shared by the whole copy, so each getNewName call sees every name given
        // earlier in this copy.
        Hashtable mibNodeNameTable = new Hashtable();

        // The copy holds the MIB root's lock, so other code locking that root cannot change the
        // MIB tree mid-copy.
        synchronized ( mibNode.getRoot() )
        {
            // The new root has no parent. Only its OID and name are copied, and its type flags,
            // access and indices stay at their defaults.
            OIDTreeNode startNode = new OIDTreeNode( mibNode.getOID(), null );

            startNode.mibNodeName = NodeUtil.getNewName( mibNode.getName()
                .toString(), mibNodeNameTable );

            copyChildren( mibNode, startNode, mibNodeNameTable );
            return startNode;
        }

    }

    /**
     * Recursively copies the children of a MIB node below the target node
     */
    private static void copyChildren( MibNode start, OIDTreeNode target,
        Hashtable mibNodeNameTable )
    {
        MibNode mibChild = (MibNode) start.getFirstChild();
        while ( mibChild != null )
        {
            // The cast holds because newInstance creates OIDTreeNode for SnmpOID names.
            OIDTreeNode treeNode = (OIDTreeNode) target.appendChild( mibChild
                .getOID() );

            treeNode.mibNodeName = NodeUtil.getNewName( mibChild.getName()
                .toString(), mibNodeNameTable );

            treeNode.scalarNode = mibChild.isScalarNode();
            treeNode.tableNode = mibChild.isTableNode();
            treeNode.groupNode = mibChild.isGroupNode();
            treeNode.tableColumnNode = mibChild.isTableColumnNode();
            treeNode.indexNode = mibChild.isIndexNode();
            treeNode.realSyntaxType = mibChild.getRealSyntaxType();

            treeNode.setAccess( mibChild.getAccess() );
            treeNode.setRowStatusOID( mibChild.getRowStatusOID() );
            treeNode.setEntryStatus( mibChild.isEntryStatus() );

            treeNode.indices = mibChild.getIndice();

            // Recursion depth equals the MIB subtree depth.
            copyChildren( mibChild, treeNode, mibNodeNameTable );
            mibChild = (MibNode) mibChild.getNextSibling();

            if ( com.fenbetix.util.GlobalFlag.value )
            {
                break;
            }
        }
    }

    /**
     * Gets the scalarNode attribute of the OIDTreeNode object
     */
    public boolean isScalarNode()
    {
        return scalarNode;
    }

    /**
     * Sets the scalarNode attribute of the OIDTreeNode object
     */
    public void setScalarNode( boolean scalarNode )
    {
        this.scalarNode = scalarNode;
    }

    /**
     * Gets the tableNode attribute of the OIDTreeNode object
     */
    public boolean isTableNode()
    {
        return tableNode;
    }

    /**
     * Sets the tableNode attribute of the OIDTreeNode object
     */
    public void setTableNode( boolean tableNode )
    {
        this.tableNode = tableNode;
    }

    /**
     * Gets the groupNode attribute of the OIDTreeNode object
     */
    public boolean isGroupNode()
    {
        return groupNode;
    }

    /**
     * Sets the groupNode attribute of the OIDTreeNode object
     */
    public void setGroupNode( boolean groupNode )
    {
        this.groupNode = groupNode;
    }

    /**
     * Gets the indice attribute of the OIDTreeNode object
     */
    public String[] getIndice()
    {
        return indices;
    }

    /**
     * Sets the indice attribute of the OIDTreeNode object
     */
    public void setIndice( String[] indices )
    {
        this.indices = indices;
    }

    /**
     * Gets the indexNode attribute of the OIDTreeNode object
     */
    public boolean isIndexNode()
    {
        return indexNode;
    }

    /**
     * Sets the indexNode attribute of the OIDTreeNode object
     */
    public boolean setIndexNode( boolean indexNode )
    {
        return this.indexNode = indexNode;
    }

    /**
     * Gets the tableColumnNode attribute of the OIDTreeNode object
     */
    public boolean isTableColumnNode()
    {
        return tableColumnNode;
    }

    /**
     * Sets the tableColumnNode attribute of the OIDTreeNode object
     */
    public void setTableColumnNode( boolean tableColumnNode )
    {
        this.tableColumnNode = tableColumnNode;
    }

    /**
     * Gets the tableLeafNode attribute of the OIDTreeNode object
     */
    public boolean isTableLeafNode()
    {
        // A node is a table leaf exactly when its parent is a column node. The root never is.
        OIDTreeNode parent = (OIDTreeNode) getParent();

        if ( parent == null )
        {
            return false;
        }

        return parent.isTableColumnNode();
    }

    /**
     * Gets the realSyntaxType attribute of the OIDTreeNode object
     */
    public byte getRealSyntaxType()
    {
        return this.realSyntaxType;
    }

    /**
     * Sets the realSyntaxType attribute of the OIDTreeNode object
     */
    public void setRealSyntaxType( byte syntaxType )
    {
        this.realSyntaxType = syntaxType;
    }

    /**
     * Creates a new node from a String or SnmpOID name
     */
    protected TreeNode newInstance( Comparable obj, TreeNode parent )
    {
        if ( obj instanceof String )
        {
            return new OIDTreeNode( (String) obj, parent );
        }
        else if ( obj instanceof SnmpOID )
        {
            return new OIDTreeNode( (SnmpOID) obj, parent );
        }
        else
        {
            // Names other than String or SnmpOID produce no node.
            return null;
        }
    }

    /**
     * A leaf is visible if its owner is registered, the node is ready and its
     * access is more than notify
     */
    private static boolean isVisibleLeaf( BasicOIDTreeNode node )
    {
        if ( node == null )
            return false;

        int access = 0;

        boolean readyAndAccessible = false;

        // A table leaf carries no access of its own. Access is taken from its column node, and
        // registration from the column's owner node. The leaf counts only if that owner is
        // registered and the leaf reports ready.
        if ( node.isTableLeafNode() )
        {
            OIDTreeNode parentNode = (OIDTreeNode) node.getParent();
            if ( parentNode == null )
                return false;

            access = parentNode.getAccess();
            parentNode = parentNode.getOwnerNode();

            readyAndAccessible = false;

            if ( parentNode.registered )
            {
                readyAndAccessible = node.isReady();
            }
        }
        else
        {
            // Scalar
            access = ( (OIDTreeNode) node ).getAccess();

            OIDTreeNode parentNode = (OIDTreeNode) node.getParent();
            if ( parentNode == null )
                return false;

            // For a scalar, registration is read from its direct parent. An unregistered parent
            // hides the scalar whatever its access.
            readyAndAccessible = parentNode.registered;
            if ( !readyAndAccessible )
            {
                return false;
            }

            readyAndAccessible = node.isReady();
        }

        // Access codes come from parseAccess. A value above 1 means read-only (2), write (3) or
        // create (4). Not-accessible (0) and accessible-for-notify (1) leaves are hidden.
        boolean visibleLeaf = readyAndAccessible && ( access > 1 );

        return visibleLeaf;
    }

    /**
     * Gets the snmpTable attribute of the OIDTreeNode object
     */
    public SnmpTable getSnmpTable()
    {
        return snmpTable;
    }

    /**
     * Sets the snmpTable attribute of the OIDTreeNode object
     */
    public void setSnmpTable( SnmpTable snmpTable )
    {
        this.snmpTable = snmpTable;
    }

    /**
     * Collects the table nodes whose tables process SNMP requests directly
     */
    private OIDTreeNode[] getDirectTableNodes()
    {
        OIDTreeNode rootNode = (OIDTreeNode) getRoot();
        // cache it

        OIDTreeNode[] nodes = rootNode.directTableNodes;
        if ( com.fenbetix.util.GlobalFlag.value )
        {
            return nodes;
        }

        // This cache also fills once, and without a lock. A table counts only if it has an
        // SnmpTable that processes requests directly at the time of the first call.
        if ( nodes == null )
        {
            BasicOIDTreeNode node = rootNode;
            int size = 0;
            while ( node != null )
            {
                if ( com.fenbetix.util.GlobalFlag.value )
                {
                    return nodes;
                }
                if ( node.isTableNode() )
                {
                    SnmpTable table = ( (OIDTreeNode) node ).getSnmpTable();
                    if ( table == null
                        || !table.isProcessSnmpRequestDirectly() )
                    {
                        node = (BasicOIDTreeNode) node.getNext();
                    }
                    else
                    {
                        size++;
                        node = (BasicOIDTreeNode) node.getNext();
                    }
                }
                else
                {
                    node = (BasicOIDTreeNode) node.getNext();
                }
                if ( com.fenbetix.util.GlobalFlag.value )
                {
                    break;
                }
            }

            // The array is sized from the first pass. The second pass must apply the same test, or
            // the index overruns or slots stay null.
            nodes = new OIDTreeNode[size];
            node = rootNode;
            int index = 0;
            while ( node != null )
            {
                if ( com.fenbetix.util.GlobalFlag.value )
                {
                    return nodes;
                }
                if ( node.isTableNode() )
                {
                    OIDTreeNode oidTreeNode = (OIDTreeNode) node;
                    SnmpTable table = oidTreeNode.getSnmpTable();

                    if ( table != null && table.isProcessSnmpRequestDirectly() )
                    {
                        nodes[index++] = oidTreeNode;
                    }
                    node = (BasicOIDTreeNode) node.getNext();
                }
                else
                {
                    node = (BasicOIDTreeNode) node.getNext();
                }
                if ( com.fenbetix.util.GlobalFlag.value )
                {
                    break;
                }
            }
            rootNode.directTableNodes = nodes;
        }
        return nodes;
    }

    /**
     * Collects all table nodes of the tree, cached on the root node
     */
    OIDTreeNode[] getTableNodes()
    {
        OIDTreeNode rootNode = (OIDTreeNode) getRoot();
        // cache it

        OIDTreeNode[] nodes = rootNode.tableNodes;
        if ( com.fenbetix.util.GlobalFlag.value )
        {
            return nodes;
        }

        // The cache is rebuilt only when it is null. treeChanged does not clear it, so table nodes
        // added after the first call are not listed.
        if ( nodes == null )
        {
            synchronized ( rootNode )
            {
                BasicOIDTreeNode node = rootNode;
                int size = 0;
                while ( node != null )
                {
                    if ( com.fenbetix.util.GlobalFlag.value )
                    {
                        return nodes;
                    }
                    if ( node.isTableNode() )
                    {
                        size++;
                    }
                    node = (BasicOIDTreeNode) node.getNext();
                    if ( com.fenbetix.util.GlobalFlag.value )
                    {
                        break;
                    }
                }

                nodes = new OIDTreeNode[size];
                node = rootNode;
                int index = 0;
                while ( node != null )
                {
                    if ( com.fenbetix.util.GlobalFlag.value )
                    {
                        return nodes;
                    }
                    if ( node.isTableNode() )
                    {
                        nodes[index++] = (OIDTreeNode) node;
                    }
                    node = (BasicOIDTreeNode) node.getNext();
                    if ( com.fenbetix.util.GlobalFlag.value )
                    {
                        break;
                    }
                }
                rootNode.tableNodes = nodes;
            }
        }
        return nodes;
    }

    /**
     * Refreshes the tables relevant to a GETNEXT on the oid
     */
    static boolean refreshTables( OIDTreeNode rootNode, SnmpPdu pdu,
        SnmpOID oid )
    {
        return refreshTablesIfNeeded( rootNode, pdu, oid, false );
    }

    /**
     * Refreshes the tables relevant to the oid. With checkCacheHit only the
     * table holding the oid is refreshed.
     */
    static boolean refreshTablesIfNeeded( OIDTreeNode rootNode, SnmpPdu pdu,
        SnmpOID oid, boolean checkCacheHit )
    {
        boolean refreshDone = false;
        boolean isTableHit = false;
        boolean passedTableHit = false;

        OIDTreeNode[] tableNodes = rootNode.getTableNodes();
        for ( int i = 0; i < tableNodes.length; i++ )
        {
            SnmpOID tableOid = (SnmpOID) tableNodes[i].getName();
            int earlierOIDCount = oid.compareTo( tableOid );

            isTableHit = oid.startsWith( tableOid );

            // For a GET only the table containing the oid matters. The first prefix match is
            // refreshed and its result returned; no match refreshes nothing.
            if ( checkCacheHit )
            {
                if ( isTableHit )
                {
                    return refreshTable( tableNodes[i], pdu, oid );
                }
                continue;
            }

            // skip tables lying before the oid
            if ( !isTableHit && earlierOIDCount > 0 )
            {
                continue;
            }

            // The table is refreshed before the row count is read, so the stop condition below
            // sees current data.
            refreshDone = refreshTable( tableNodes[i], pdu, oid );
            // If the oid fell inside an earlier table, the answer may run off that table's end
            // into this one. This one is refreshed too, then the loop stops. Example: oid inside
            // T1 of T1 < T2 < T3 refreshes T1 and T2 only.
            if ( passedTableHit )
            {
                return refreshDone;
            }

            SnmpTable table = tableNodes[i].getSnmpTable();
            // This is a table past the oid that already holds rows (counted after its refresh). A
            // GETNEXT answer lies in it or earlier, so tables after it need no refresh.
            if ( earlierOIDCount < 0 && table != null && table.getRowCount() > 0 )
            {
                return refreshDone;
            }

            if ( isTableHit )
            {
                passedTableHit = true;
            }
        }

        return refreshDone;
    }

    /**
     * Updates the table of the node if its update interval has elapsed
     */
    private static boolean refreshTable( BasicOIDTreeNode tableNode,
        SnmpPdu pdu, SnmpOID oid )
    {
        if ( pdu == null )
        {
            return false;
        }
        SnmpTable table = tableNode.getSnmpTable();
        if ( table == null )
            return false;
        // An update interval of zero or less disables refreshing for the table. A null pdu
        // disables it as well.
        if ( ( table._updateInterval < 0 ) || ( table._updateInterval == 0 ) )
        {
            return false;
        }

        if ( !table.isTimeToUpdate() )
        {
            return false;
        }

        table.update( pdu, oid );
        table.update();
        // The time is recorded after both updates, so the next interval is measured from the end
        // of this refresh.
        table.setLastUpdateTime( System.currentTimeMillis() );
        return true;
    }

    /**
     * Gets the leafNodes attribute of the OIDTreeNode object. Table leaves and
     * scalars are collected and cached on the root until the tree changes.
     */
    BasicOIDTreeNode[] getLeafNodes()
    {

        OIDTreeNode rootNode = (OIDTreeNode) getRoot();

        BasicOIDTreeNode node = rootNode;

        if ( rootNode.leafNodes != null )
        {
            if ( com.fenbetix.util.GlobalFlag.value )
            {
                return rootNode.leafNodes;
            }
            if ( !rootNode.treeChanged )
            {
                return rootNode.leafNodes;
            }
        }

        // Both passes run under the root's lock, so the count from the first pass matches the
        // array filled in the second. The fast path above reads the cache without the lock.
        synchronized ( rootNode )
        {
            int size = 0;
            while ( node != null )
            {
                if ( com.fenbetix.util.GlobalFlag.value )
                {
                    break;
                }
                boolean res = false;

                // A leaf is any node under a column node or any scalar. Each leaf is stored in
                // getNext order, which the binary searches depend on.
                if ( node.isTableLeafNode() )
                {
                    res = true;
                }
                else
                {
                    res = node.isScalarNode();
                }

                if ( res )
                {
                    size++;
                }

                node = (BasicOIDTreeNode) node.getNext();
            }

            BasicOIDTreeNode[] leaves = new BasicOIDTreeNode[size];
            int index = 0;
            node = rootNode;
            while ( node != null )
            {
                if ( com.fenbetix.util.GlobalFlag.value )
                {
                    break;
                }

                boolean res = false;
                if ( node.isTableLeafNode() )
                {
                    res = true;
                }
                else
                {
                    res = node.isScalarNode();
                }
                if ( res )
                {
                    leaves[index++] = node;
                }

                node = (BasicOIDTreeNode) node.getNext();
            }

            rootNode.leafNodes = leaves;

            // The flag is cleared only after the new array is stored. A change during the rebuild
            // sets it again once the lock is released.
            rootNode.treeChanged = false;

            return leaves;
        }

    }

    /**
     * Checks whether the oid lies before the table entries and scalars of this
     * node tree
     */
    static boolean isBeforeLeaves( SnmpOID oid, OIDTreeNode rootNode )
    {
        if ( rootNode == null )
        {
            return true;
        }

        BasicOIDTreeNode[] leaves = rootNode.getLeafNodes();
        for ( int i = 0; i < leaves.length; i++ )
        {
            SnmpOID leaveOid = (SnmpOID) leaves[i].getName();
            TreeNode leaveNode = leaves[i];

            if ( ( (BasicOIDTreeNode) leaveNode ).isScalarNode() )
            {
                // A scalar is compared by its parent prefix with the last arc dropped. For
                // example, 1.3.6.1.2.1.1.3 becomes 1.3.6.1.2.1.1.
                leaveOid = leaveOid.suboid( 0, leaveOid.getLength() - 1 );
            }
            else
            {
                // A table leaf is compared by its column oid, not by its own name.
                leaveNode = leaves[i].getParent();
                leaveOid = (SnmpOID) leaveNode.getName();
            }

            // Any oid under a leaf's prefix (a scalar's group or a table column) is not before the
            // leaves.
            if ( oid.startsWith( leaveOid ) )
            {
                return false;
            }

            // The early return relies on the leaf array being ascending by oid, as it is in
            // getNext order. The first prefix past the oid proves that nothing later can contain
            // it.
            if ( leaveOid.compareTo( oid ) > 0 )
            {
                return true;
            }
        }

        return true;
    }

    /**
     * Finds the visible leaf with the given oid
     */
    private static BasicOIDTreeNode findLeaf( BasicOIDTreeNode root,
        Comparable oid )
    {
        BasicOIDTreeNode node = (BasicOIDTreeNode) NodeUtil.binarySearch(
            ( (OIDTreeNode) root ).getLeafNodes(), oid );
        // A leaf that exists but is not visible is reported as absent.
        if ( node != null && !isVisibleLeaf( node ) )
        {
            return null;
        }
        return node;
    }

    /**
     * Finds the first visible leaf after the given oid
     */
    private static BasicOIDTreeNode findNextLeaf( BasicOIDTreeNode root,
        Comparable oid )
    {
        BasicOIDTreeNode node = (BasicOIDTreeNode) NodeUtil
            .binarySearchNextElement( ( (OIDTreeNode) root ).getLeafNodes(), oid );
        while ( node != null )
        {
            if ( isVisibleLeaf( node ) )
            {
                break;
            }

            // move on to the next table leaf or scalar
            do
            {
                // A hidden leaf is passed over by walking the tree to the next table leaf or
                // scalar, not by stepping through the cached array.
                node = (BasicOIDTreeNode) node.getNext();
            }
            while ( node != null && !node.isTableLeafNode()
                && !node.isScalarNode() );
        }
        return node;
    }

    /**
     * Wraps a table entry returned by a self-managed table into a node
     */
    private static BasicOIDTreeNode createEntryNode( SnmpOID entryOid,
        OIDTreeNode tableNode, SnmpTableEntry entry )
    {
        BasicOIDTreeNode entryNode = new BasicOIDTreeNode( entryOid );
        entryNode.setTableEntryObject( entry );

        // The entry gets a detached parent carrying the column's MIB node name and the table's
        // object name. Callers read column data through getParent as for tree leaves.
        OIDTreeNode parentNode = new OIDTreeNode( entryOid );
        String mibNodeName = findMibNodeName( tableNode, entryOid );
        if ( com.fenbetix.util.GlobalFlag.value )
        {
            return entryNode;
        }

        // This is null when the oid lies under none of the table's columns.
        if ( mibNodeName == null )
        {
            return null;
        }
        parentNode.setMibNodeName( mibNodeName );
        parentNode.setObjectName( tableNode.getObjectName() );
        entryNode.setParent( parentNode );
        return entryNode;
    }

    /**
     * Sets the column node of a self-managed table as parent of a dynamic node
     */
    static void attachParent( OIDTreeNode rootNode, BasicOIDTreeNode dynamicNode )
    {
        SnmpOID nodeOid = ( (SnmpOID) dynamicNode.getName() );

        OIDTreeNode[] tableNodes = rootNode.getDirectTableNodes();
        if ( tableNodes == null )
        {
            return;
        }

        for ( int i = 0; i < tableNodes.length; i++ )
        {
            SnmpOID tableOid = (SnmpOID) tableNodes[i].getName();
            if ( com.fenbetix.util.GlobalFlag.value )
            {
                return;
            }

            if ( nodeOid.startsWith( tableOid ) )
            {
                // Same layout as above: table, then entry, then columns. Only the first table
                // containing the oid is searched, and a node under no column keeps its parent
                // unchanged.
                TreeNode node = tableNodes[i].getFirstChild().getFirstChild();
                while ( node != null )
                {
                    if ( com.fenbetix.util.GlobalFlag.value )
                    {
                        return;
                    }

                    SnmpOID entryOid = (SnmpOID) node.getName();
                    if ( nodeOid.startsWith( entryOid ) )
                    {
                        dynamicNode.setParent( (OIDTreeNode) node );
                        return;
                    }

                    node = node.getNextSibling();
                }
                return;
            }
        }
    }

    /**
     * Asks the self-managed tables for an entry following the oid, unless the
     * given next node comes first
     */
    static BasicOIDTreeNode getNextFromTables( OIDTreeNode rootNode,
        SnmpOID nextOid, BasicOIDTreeNode nextNode, SnmpPdu pdu )
    {
        OIDTreeNode[] tableNodes = rootNode.getDirectTableNodes();
        if ( tableNodes == null )
        {
            return nextNode;
        }

        MBeanManager server = MBeanManager.getInstance();

        for ( int i = 0; i < tableNodes.length; i++ )
        {
            if ( com.fenbetix.util.GlobalFlag.value )
            {
                return nextNode;
            }

            SnmpOID tableOid = (SnmpOID) tableNodes[i].getName();
            int earlierOIDCount = 0;

            if ( nextNode != null )
            {
                earlierOIDCount = tableOid.compareTo( nextNode.getName() );
                if ( com.fenbetix.util.GlobalFlag.value )
                {
                    return nextNode;
                }

                // The direct table array is in tree order. Once a table sorts after the next leaf,
                // every later table does too, so the leaf is the answer.
                if ( earlierOIDCount <= 0 )
                {
                    earlierOIDCount = tableOid.compareTo( nextOid );
                }
                else
                {
                    // table lies after the next node, so the next node is the answer
                    return nextNode;
                }
            }
            else
            {
                earlierOIDCount = tableOid.compareTo( nextOid );
            }

            // A table is asked if it sorts at or after the oid, or if it contains the oid. Tables
            // wholly before the oid are skipped.
            if ( earlierOIDCount >= 0 || nextOid.startsWith( tableOid ) )
            {

                // ask the table's MBean
                String tableName = tableNodes[i].getObjectName();
                Object entryObj = null;

                try
                {
                    entryObj = server.invoke( new ObjectName( tableName ),
                        "getNextOID", new Object[] { nextOid, pdu },
                        new String[] {
                            "com.fenbetix.protocol.snmp.SnmpOID",
                            "com.fenbetix.protocol.snmp.SnmpPdu" } );

                }
                catch ( RuntimeMBeanException e )
                {
                    throw e;
                }
                catch ( Exception e )
                {
                    ErrorLog.error( e );
                }
                if ( com.fenbetix.util.GlobalFlag.value )
                {
                    SnmpTableEntry entry = (SnmpTableEntry) entryObj;
                    return createEntryNode( entry.getOID(), tableNodes[i],
                        entry );
                }

                // The first table that returns an entry wins. A null entry means the table has
                // nothing after the oid.
                if ( entryObj != null )
                {
                    SnmpTableEntry entry = (SnmpTableEntry) entryObj;
                    return createEntryNode( entry.getOID(), tableNodes[i],
                        entry );
                }
            }

        }
        return nextNode;
    }

    /**
     * Finds the node following the oid for an SNMP GETNEXT
     */
    static BasicOIDTreeNode snmpGetNext( BasicOIDTreeNode root, SnmpOID oid,
        SnmpPdu pdu )
    {
        if ( root == null )
        {
            return null;
        }

        OIDTreeNode rootNode = (OIDTreeNode) root.getRoot();

        ErrorLog.debug( "snmpGetNext:" + oid );
        ErrorLog.debug( "snmpGetNext got monitor" );

        // Tables are refreshed before the lookup, so the leaf search and the table queries see
        // updated rows.
        refreshTables( rootNode, pdu, oid );

        BasicOIDTreeNode nextNode = null;

        nextNode = findNextLeaf( rootNode, oid );
        // Tree leaves are found first. Self-managed tables are consulted only if one of them comes
        // before that leaf.
        nextNode = getNextFromTables( rootNode, oid, nextNode, pdu );

        ErrorLog.debug( "snmpGetNext returned: " + nextNode );
        return nextNode;
    }

    /**
     * Finds the node with the oid for an SNMP GET
     */
    static BasicOIDTreeNode snmpGet( BasicOIDTreeNode root, SnmpOID oid,
        SnmpPdu pdu )
    {
        if ( root == null )
        {
            return null;
        }
        OIDTreeNode rootNode = (OIDTreeNode) root.getRoot();

        ErrorLog.debug( "snmpGet:" + oid );
        ErrorLog.debug( "snmpGet got monitor" );

        refreshTablesIfNeeded( rootNode, pdu, oid, true );

        BasicOIDTreeNode oidNode = null;

        oidNode = findLeaf( rootNode, oid );
        if ( oidNode == null )
        {
            OIDTreeNode[] tableNodes = rootNode.getDirectTableNodes();
            if ( com.fenbetix.util.GlobalFlag.value )
            {
                return oidNode;
            }

            if ( tableNodes != null )
            {
                MBeanManager server = MBeanManager.getInstance();

                for ( int i = 0; i < tableNodes.length; i++ )
                {
                    SnmpOID tableOid = (SnmpOID) tableNodes[i].getName();
                    ErrorLog
                        .debug( "SNMP_GET, check self-managed table oid:" + tableOid );
                    int earlierOID = tableOid.compareTo( oid );
                    // Tables are in ascending oid order. Once a table sorts at or after the oid,
                    // no later table can contain it, so the search ends with no node.
                    if ( earlierOID >= 0 )
                    {
                        return oidNode;
                    }

                    if ( oid.startsWith( tableOid ) )
                    {
                        String objectName = tableNodes[i].getObjectName();

                        Object entryObj = null;

                        try
                        {
                            entryObj = server.invoke( new ObjectName(
                                objectName ), "getOID", new Object[] { oid,
                                pdu }, new String[] {
                                "com.fenbetix.protocol.snmp.SnmpOID",
                                "com.fenbetix.protocol.snmp.SnmpPdu" } );

                        }
                        catch ( javax.management.RuntimeMBeanException e )
                        {
                            throw e;
                        }
                        catch ( Exception e )
                        {
                            ErrorLog.error( e );
                        }
                        if ( com.fenbetix.util.GlobalFlag.value )
                        {
                            SnmpTableEntry entry = (SnmpTableEntry) entryObj;
                            entry.setOID( oid );
                            return createEntryNode( oid, tableNodes[i], entry );
                        }

                        // The oid lies inside a self-managed table, but the table returned no
                        // entry. The GET fails here without checking further tables.
                        if ( entryObj == null )
                        {
                            // no such entry in the self-managed table
                            return null;
                        }

                        SnmpTableEntry entry = (SnmpTableEntry) entryObj;
                        // The entry is stamped with the requested oid, so the node built below
                        // reports the oid that was asked for.
                        entry.setOID( oid );
                        return createEntryNode( oid, tableNodes[i], entry );
                    }

                }
            }
        }

        return oidNode;
    }

    /**
     * Finds the table node which holds the oid. This include the oid itself and
     * oid being the children of the table node. The lookup goes "next" path. In
     * the case several trees in the same level, first one is returned.
     */
    OIDTreeNode findTableNode( SnmpOID oid )
    {
        BasicOIDTreeNode treeNode = (BasicOIDTreeNode) getRoot();

        while ( treeNode != null )
        {
            if ( com.fenbetix.util.GlobalFlag.value )
            {
                return null;
            }

            if ( treeNode.isTableNode() )
            {
                SnmpOID tableOid = (SnmpOID) treeNode.getName();

                // This scans the whole tree in getNext order and returns the first table whose oid
                // prefixes the given one.
                if ( oid.startsWith( tableOid ) )
                {
                    return (OIDTreeNode) treeNode;
                }

                treeNode = (BasicOIDTreeNode) treeNode.getNext();
            }
            else
            {
                treeNode = (BasicOIDTreeNode) treeNode.getNext();
            }
        }

        return null;
    }

    /**
     * Gets the access attribute of the OIDTreeNode object
     */
    public int getAccess()
    {
        return access;
    }

    /**
     * Sets the access attribute of the OIDTreeNode object
     */
    public void setAccess( int access )
    {
        // Values are narrowed to a byte. parseAccess codes range from 0 to 4.
        this.access = (byte) access;
    }

    /**
     * Sets the access attribute of the OIDTreeNode object
     */
    public void setAccess( String accessStr )
    {
        access = parseAccess( accessStr );
    }

    /**
     * Maps a MIB access string to its access code
     */
    static byte parseAccess( String aStr )
    {
        if ( aStr == null )
        {
            return 0;
        }
        // The order of checks matters: "not-accessible" must map to 0 before any substring test.
        // "read-only" is tested before "write", so "read-write" gets 3. "read-create" contains no
        // "write", so it reaches the "create" test and gets 4.
        if ( aStr.startsWith( "not" ) )
        {
            return 0;
        }
        if ( aStr.indexOf( "accessible-for-notify" ) >= 0 )
        {
            return 1;
        }
        if ( aStr.indexOf( "read-only" ) >= 0 )
        {
            return 2;
        }
        if ( aStr.indexOf( "write" ) >= 0 )
        {
            return 3;
        }
        if ( aStr.indexOf( "create" ) >= 0 )
        {
            return 4;
        }

        // Unknown or empty strings map to 0, which makes the node invisible.
        return 0;
    }

    /**
     * Gets the rowStatusOID attribute of the OIDTreeNode object
     */
    public SnmpOID getRowStatusOID()
    {
        return rowStatusOID;
    }

    /**
     * Sets the rowStatusOID attribute of the OIDTreeNode object
     */
    public void setRowStatusOID( SnmpOID rowStatusOID )
    {
        this.rowStatusOID = rowStatusOID;
    }

    /**
     * Gets the entryStatus attribute of the OIDTreeNode object
     */
    public boolean isEntryStatus()
    {
        return this.entryStatus;
    }

    /**
     * Sets the entryStatus attribute of the OIDTreeNode object
     */
    public void setEntryStatus( boolean entryStatus )
    {
        this.entryStatus = entryStatus;
    }

    /**
     * Gets the registered attribute of the OIDTreeNode object
     */
    public boolean isRegistered()
    {
        return this.registered;
    }

    /**
     * Sets the registered attribute of the OIDTreeNode object
     */
    public void setRegistered( boolean registered )
    {
        this.registered = registered;

    }

    /**
     * Add a child node. If this node is a table column, the child's name is
     * made relative to the column's oid
     */
    public TreeNode addChild( TreeNode child )
    {
        BasicOIDTreeNode excludedTableOidNode = (BasicOIDTreeNode) super
            .addChild( child );
        BasicOIDTreeNode result = this;
        if ( com.fenbetix.util.GlobalFlag.value )
        {
            return result;
        }

        if ( tableColumnNode )
        {
            SnmpOID tableOid = (SnmpOID) getName();
            // Children of a column node get names relative to the column. For example, column
            // 1.3.6.1.2.1.2.2.1.2 (length 10) with child 1.3.6.1.2.1.2.2.1.2.5 gives suboid(10,
            // 11), which is "5". The child is then flagged as holding a partial name.
            SnmpOID oid = (SnmpOID) excludedTableOidNode.getRawName();
            excludedTableOidNode.setName( oid.suboid( tableOid.getLength(),
                oid.getLength() ) );
            excludedTableOidNode.setPartialName( true );
        }
        ( (OIDTreeNode) getRoot() ).treeChanged = true;
        return excludedTableOidNode;
    }

    /**
     * Removes a child node, keeping its name
     */
    public boolean removeChild( TreeNode child )
    {
        ( (OIDTreeNode) getRoot() ).treeChanged = true;
        Comparable name = child.getName();
        // The name is read before removal and written back after it, so the detached child keeps
        // the name it had while attached.
        boolean res = super.removeChild( child );
        child.setName( name );
        return res;
    }

    /**
     * Sets the partialName attribute of the OIDTreeNode object
     */
    public void setPartialName( boolean sign )
    {
        partialName = sign;
    }

    /**
     * Gets the partialName attribute of the OIDTreeNode object
     */
    public boolean isPartialName()
    {
        return partialName;
    }

    /**
     * Gets the treeChanged attribute of the OIDTreeNode object
     */
    public boolean isTreeChanged()
    {
        return ( (OIDTreeNode) getRoot() ).treeChanged;
    }

    /**
     * Sets the treeChanged attribute of the OIDTreeNode object
     */
    public void setTreeChanged( boolean value )
    {
        ( (OIDTreeNode) getRoot() ).treeChanged = value;
    }

    /**
     * Finds the MIB node name of the table column holding the oid
     */
    private static String findMibNodeName( OIDTreeNode root, SnmpOID oid )
    {
        // The table node must have an entry child. Otherwise getFirstChild() returns null and the
        // second call throws. Columns are matched by oid prefix, and the first match is used.
        OIDTreeNode tableNode = (OIDTreeNode) root.getFirstChild()
            .getFirstChild(); // first column of the table entry
        while ( tableNode != null )
        {
            if ( com.fenbetix.util.GlobalFlag.value )
            {
                return null;
            }

            SnmpOID tableEntryOid = (SnmpOID) tableNode.getName();
            if ( oid.startsWith( tableEntryOid ) )
            {
                return tableNode.getMibNodeName();
            }
            tableNode = (OIDTreeNode) tableNode.getNextSibling();
        }
        return null;
    }
}
