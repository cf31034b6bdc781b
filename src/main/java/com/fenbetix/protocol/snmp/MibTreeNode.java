/*
 * Mirrors a MIB tree as a tree of SNMP OID nodes and answers SNMP get and get-next lookups against
 * it. copyMibTreeNode copies a MibNode tree, carrying each node's kind flags, access, syntax and
 * index data. The root node holds the shared caches: leaf and scalar nodes, table nodes, and
 * tables that answer requests through JMX; addChild and removeChild set root.treeChanged so the
 * leaf cache is rebuilt. snmpGet and snmpGetNext first refresh due tables through processRequest,
 * then binary-search the leaf cache and filter by access. When the tree has no answer, they invoke
 * getOID or getNextOID on the table's MBean and wrap the returned TableRow in a detached leaf.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.jmx.MBeanManager;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.TreeNode;
import com.fenbetix.util.NodeUtil;

import java.util.Hashtable;

import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

public class MibTreeNode extends SnmpTableLeaf
{
    // true if the name lacks the parent column's prefix; set on children of table column nodes.
    boolean partialName = false;

    /**
     * JMX object name string used to reach a table's MBean; getObjectName fills it in from the
     * table ancestor when it was never set.
     */
    String objectName = null;
    String mibNodeName = null;

    /**
     * Table bound through setSnmpTable; updateTable and collectSnmpTableNodes read it, and a null
     * value means the node has no table to refresh or ask.
     */
    SnmpTable table = null;

    // node kind flags
    boolean scalarNode = false;
    boolean tableNode = false;
    boolean groupNode = false;
    boolean indexNode = false;
    boolean tableColumnNode = false;

    /**
     * Stays -1 unless set or copied from the source MIB node.
     */
    byte realSyntaxType = -1;

    /**
     * Access code from parseAccess: 0 not accessible, 1 accessible-for-notify, 2 read-only, 3
     * write, 4 create; isAccessibleLeaf needs more than 1.
     */
    byte access = 0;

    SnmpOID rowStatusOID;

    /**
     * whether this node is registered
     */
    boolean registered = false;

    boolean entryStatus;

    /**
     * table indices
     */
    String[] indices = null;

    // the following fields are used internally, on the root node only
    boolean treeChanged = false;

    // cached table leaf and scalar nodes
    SnmpTableLeaf[] leafNodeCache = null;
    // cached table nodes
    MibTreeNode[] tableNodeCache = null;
    // cached table nodes whose table processes SNMP requests directly
    MibTreeNode[] tableNodesWithSnmpTable = null;

    public MibTreeNode(String oidString) {
        this(new SnmpOID(oidString));
    }

    public MibTreeNode(String oidString, TreeNode defaultValue) {
        this(new SnmpOID(oidString), defaultValue);
    }

    public MibTreeNode(SnmpOID oid) {
        super(oid);
    }

    public MibTreeNode(SnmpOID oid, TreeNode defaultValue) {
        super(oid, defaultValue);
    }

    public Comparable getName() {
        return super.getName();
    }

    // node name in mib tree
    public void setMibNodeName(String name) {
        mibNodeName = name;
    }

    public String getMibNodeName() {
        return mibNodeName;
    }

    public void setObjectName(String name) {
        objectName = name;
    }

    /**
     * The first call looks up the table ancestor's name and stores it in this node, so later calls
     * return the stored value without walking the tree.
     */
    public String getObjectName() {
        if (objectName != null)
            return objectName;
        else {
            MibTreeNode tableNode = findTableAncestorOf(this);
            objectName = tableNode.getObjectName();
            return objectName;
        }
    }

    /**
     * Holds the source tree root's monitor for the whole copy. A single nameMap is shared across
     * the recursion, so NodeUtil.getNewName sees every name given out so far. The copied root gets
     * only its OID and name, not the kind flags.
     */
    public static MibTreeNode copyMibTreeNode(MibNode root) {
        Hashtable nameMap = new Hashtable();
        synchronized (root.getRoot()) {
            MibTreeNode myRoot = new MibTreeNode(root.getOID(), null);
            myRoot.mibNodeName = NodeUtil.getNewName(root.getName().toString(), nameMap);

            copyChildren(root, myRoot, nameMap);

            return myRoot;
        }
    }

    /**
     * Depth-first copy in sibling order; each child is appended under its copied parent before its
     * own children are copied, so the result keeps the source's shape.
     */
    private static void copyChildren(MibNode root, MibTreeNode myRoot, Hashtable nameMap) {
        for (MibNode child = (MibNode) root.getFirstChild(); child != null; child = (MibNode) child.getNextSibling()) {
            // The cast needs appendChild to create MibTreeNode children; newInstance below returns
            // MibTreeNode for an SnmpOID name.
            MibTreeNode myChild = (MibTreeNode) myRoot.appendChild(child.getOID());
            myChild.mibNodeName = NodeUtil.getNewName(child.getName().toString(), nameMap);

            myChild.scalarNode = child.isScalarNode();
            myChild.tableNode = child.isTableNode();
            myChild.groupNode = child.isGroupNode();
            myChild.tableColumnNode = child.isTableColumnNode();
            myChild.indexNode = child.isIndexNode();

            myChild.realSyntaxType = child.getRealSyntaxType();
            myChild.setAccess(child.getAccess());
            myChild.setRowStatusOID(child.getRowStatusOID());
            myChild.setEntryStatus(child.isEntryStatus());
            myChild.indices = child.getIndice();

            copyChildren(child, myChild, nameMap);
        }
    }

    public boolean isScalarNode() {
        return scalarNode;
    }

    public void setScalarNode(boolean scalarNode) {
        this.scalarNode = scalarNode;
    }

    public boolean isTableNode() {
        return tableNode;
    }

    public void setTableNode(boolean tableNode) {
        this.tableNode = tableNode;
    }

    public boolean isGroupNode() {
        return groupNode;
    }

    public void setGroupNode(boolean groupNode) {
        this.groupNode = groupNode;
    }

    public String[] getIndice() {
        return indices;
    }

    public void setIndice(String[] indexes) {
        this.indices = indexes;
    }

    public boolean isIndexNode() {
        return indexNode;
    }

    /**
     * Returns the value just assigned.
     */
    public boolean setIndexNode(boolean indexNode) {
        return this.indexNode = indexNode;
    }

    public boolean isTableColumnNode() {
        return tableColumnNode;
    }

    public void setTableColumnNode(boolean tableColumnNode) {
        this.tableColumnNode = tableColumnNode;
    }

    /**
     * A node is a table leaf when its parent is a table column node. The root has no parent, so it
     * returns false.
     */
    public boolean isTableLeafNode() {
        MibTreeNode parent = (MibTreeNode) getParent();
        if (parent == null)
            return false;
        else
            return parent.isTableColumnNode();
    }

    public byte getRealSyntaxType() {
        return realSyntaxType;
    }

    public void setRealSyntaxType(byte syntax) {
        this.realSyntaxType = syntax;
    }

    /**
     * String names are parsed into an SnmpOID by the String constructor. Any other Comparable type
     * gives null.
     */
    protected TreeNode newInstance(Comparable name, TreeNode defaultValue) {
        if (name instanceof String) {
            return new MibTreeNode((String) name, defaultValue);
        } else if (name instanceof SnmpOID) {
            return new MibTreeNode((SnmpOID) name, defaultValue);
        } else {
            return null;
        }
    }


    /**
     * Table leaves take access from their column parent and need the column's table ancestor to be
     * registered. Other leaves use their own access and need their direct parent registered. Both
     * cases also need isReady(), and then access above 1. For example, a ready read-only column
     * leaf (2) under a registered table passes, while an accessible-for-notify one (1) fails.
     */
    private static boolean isAccessibleLeaf(SnmpTableLeaf node) {
        if (node == null)
            return false;

        SnmpTableLeaf cnode = node;

        boolean pass = false;
        int access = 0;

        if (cnode.isTableLeafNode()) {
            // check if parent table is registered

            MibTreeNode parentNode = (MibTreeNode) node.getParent();
            if (parentNode == null)
                return false;

            access = parentNode.getAccess();

            MibTreeNode parentTable = parentNode.findTableAncestor();
            pass = parentTable.registered;
            if (!pass)
                return false;
            pass = node.isReady();
        } else {
            // check if is registered and ready
            cnode = node;
            // This cast assumes non-table leaves reaching here, scalars in the leaf cache, are
            // MibTreeNode instances.
            access = ((MibTreeNode) cnode).getAccess();

            MibTreeNode cnode0 = (MibTreeNode) node.getParent();
            if (cnode0 == null)
                return false;

            pass = cnode0.registered;
            if (pass) {
                pass = node.isReady();
            }
        }

        if (pass) {
            pass = access > 1; // more than accessible-for-notify
        }

        return pass;
    }

    public SnmpTable getSnmpTable() {
        return table;
    }

    public void setSnmpTable(SnmpTable table) {
        this.table = table;
    }

    /**
     * Built on the first call and stored on the root; later calls return the stored array.
     */
    private MibTreeNode[] collectSnmpTableNodes() {
        // for performance optimization
        MibTreeNode root = (MibTreeNode) getRoot();
        if (root.tableNodesWithSnmpTable != null) {
            return root.tableNodesWithSnmpTable;
        }

        // First pass counts the matching tables so the second pass can fill an array of exact size
        // in the same getNext order.
        int count = 0;
        SnmpTableLeaf c = root;
        while (c != null) {
            if (c.isTableNode()) {
                MibTreeNode node = (MibTreeNode) c;
                SnmpTable table = node.getSnmpTable();
                if (table != null && table.isProcessSnmpRequestDirectly())
                    count++;
            }
            c = (SnmpTableLeaf) c.getNext();
        }

        MibTreeNode[] tableNodes = new MibTreeNode[count];
        int j = 0;

        SnmpTableLeaf node = root;
        while (node != null) {
            if (node.isTableNode()) {
                MibTreeNode tableNode = (MibTreeNode) node;
                SnmpTable table = tableNode.getSnmpTable();
                if (table != null && table.isProcessSnmpRequestDirectly())
                    tableNodes[j++] = tableNode;
            }
            node = (SnmpTableLeaf) node.getNext();
        }

        root.tableNodesWithSnmpTable = tableNodes;
        return tableNodes;
    }

    /**
     * Same count-then-fill scheme as collectSnmpTableNodes, but the build runs under the root's
     * monitor; the cached fast path is read before locking.
     */
    MibTreeNode[] getTableNodes() {
        MibTreeNode root = (MibTreeNode) getRoot();

        if (root.tableNodeCache != null)
            return root.tableNodeCache;

        synchronized (root) {
            // get table node number first
            int size = 0;
            SnmpTableLeaf c = root;
            while (c != null) {
                if (c.isTableNode()) {
                    size++;
                }
                c = (SnmpTableLeaf) c.getNext();
            }

            MibTreeNode[] nodes = new MibTreeNode[size];

            int i = 0;
            c = root;
            while (c != null) {
                if (c.isTableNode())
                    nodes[i++] = (MibTreeNode) c;
                c = (SnmpTableLeaf) c.getNext();
            }

            root.tableNodeCache = nodes;
            return nodes;
        }
    }

    static boolean processRequest(MibTreeNode root, SnmpPdu requestPdu, SnmpOID oidRequested) {
        return processRequest(root, requestPdu, oidRequested, false);
    }

    /**
     * For a get, only the first table whose OID prefixes oidRequested is refreshed and its result
     * returned. For get-next, tables sorted before the oid that do not contain it are skipped, and
     * each later table is refreshed in order. The scan ends after the table following a matching
     * one, or at a populated table sorting after the oid. The returned flag reflects only the last
     * refresh attempted.
     */
    static boolean processRequest(MibTreeNode root, SnmpPdu requestPdu, SnmpOID oidRequested, boolean isGetRequest) {
        MibTreeNode[] tableNodes = root.getTableNodes();
        boolean isMatch = false;
        boolean ok = false;
        for (int i = 0; i < tableNodes.length; i++) {
            SnmpOID tOid = (SnmpOID) tableNodes[i].getName();
            int compareResult = oidRequested.compareTo(tOid);
            boolean matchOid = oidRequested.startsWith(tOid);

            if (isGetRequest) {
                if (!matchOid)
                    continue;
                else
                    return updateTable((SnmpTableLeaf) tableNodes[i], requestPdu, oidRequested);
            }

            // compareResult > 0 means the requested oid sorts after this table's OID.
            if (!matchOid && compareResult > 0)
                continue;

            ok = updateTable((SnmpTableLeaf) tableNodes[i], requestPdu, oidRequested);
            // isMatch was set by the previous table, so this is the table right after the matching
            // one and the scan ends here.
            if (isMatch)
                return ok;

            // a populated table after oidRequested ends the scan
            SnmpTable table = tableNodes[i].getSnmpTable();
            if (compareResult < 0 && table != null && table.getRowCount() > 0)
                return ok;

            if (matchOid)
                isMatch = true;
        }

        return ok;
    }

    /**
     * A table is refreshed only when its update interval is positive and isTimeToUpdate() agrees.
     * The request-aware update runs before the plain update, and the time is stamped afterwards.
     * Returns true only when a refresh happened.
     */
    private static boolean updateTable(SnmpTableLeaf node, SnmpPdu pdu, SnmpOID oidRequested) {
        if (pdu == null) return false;

        SnmpTable contextTable = node.getSnmpTable();
        if (contextTable == null)
            return false;

        boolean ok = false;
        if (contextTable._updateInterval > 0 && contextTable.isTimeToUpdate()) {

            ok = true;
            contextTable.update(pdu, oidRequested);
            contextTable.update();
            contextTable.setLastUpdateTime(System.currentTimeMillis());
        }

        return ok;
    }

    /**
     * The cache is reused until addChild or removeChild marks the tree changed. The rebuild
     * collects table leaves and scalars in getNext order, and treeChanged is cleared only after
     * the new array is stored.
     */
    SnmpTableLeaf[] getLeafNodes() {
        MibTreeNode root = (MibTreeNode) getRoot();
        SnmpTableLeaf node = root;

        if (root.leafNodeCache != null && !root.treeChanged)
            return root.leafNodeCache;

        synchronized (root) {
            // get leaf node number first
            int size = 0;
            while (node != null) {
                if (node.isTableLeafNode())
                    size++;
                else if (node.isScalarNode())
                    size++;
                node = (SnmpTableLeaf) node.getNext();
            }

            SnmpTableLeaf[] nodes = new SnmpTableLeaf[size];

            node = root;
            int i = 0;
            while (node != null) {
                if (node.isTableLeafNode()) {
                    nodes[i++] = node;
                } else if (node.isScalarNode()) {
                    nodes[i++] = node;
                }
                node = (SnmpTableLeaf) node.getNext();
            }

            root.leafNodeCache = nodes;
            root.treeChanged = false;
            return nodes;
        }
    }

    /**
     * Each leaf gives a range prefix: a scalar's OID minus its last sub-identifier, or a table
     * leaf's column OID. Returns false as soon as oid falls under a prefix, and true at the first
     * prefix sorting after oid. A null node counts as in range. For scalar 1.3.6.1.2.1.1.1, oid
     * 1.3.6.1.2.1.1.5 falls under 1.3.6.1.2.1.1 and yields false.
     */
    static boolean isInRange(SnmpOID oid, MibTreeNode node) {
        if (node == null)
            return true;
        SnmpTableLeaf[] leafNodes = node.getLeafNodes();
        boolean isInRange = true;

        for (int i = 0; i < leafNodes.length; i++) {
            SnmpOID oid2 = (SnmpOID) leafNodes[i].getName();

            if (leafNodes[i].isScalarNode()) {
                oid2 = oid2.suboid(0, oid2.getLength() - 1);
            } else {
                oid2 = (SnmpOID) leafNodes[i].getParent().getName();
            }

            if (!oid.startsWith(oid2)) {
                if (oid2.compareTo(oid) > 0)
                    return true;
            } else {
                return false;
            }
        }
        return isInRange;
    }

    /**
     * Exact match only; a found leaf that fails isAccessibleLeaf is reported as absent.
     */
    private static SnmpTableLeaf findLeafNode(SnmpTableLeaf root, Comparable oid) {
        SnmpTableLeaf[] nodes = ((MibTreeNode) root).getLeafNodes();
        SnmpTableLeaf node = (SnmpTableLeaf) NodeUtil.binarySearch(nodes, oid);

        if(node != null) {
            if(!isAccessibleLeaf(node)) {
                node = null;
            }
        }

        return node;
    }

    /**
     * Starts from the cached leaf that binarySearchNextElement picks after oid. If that leaf is
     * not accessible, follows getNext, landing only on table leaves or scalars, until one passes
     * or the tree ends.
     */
    private static SnmpTableLeaf findNextLeafNode(SnmpTableLeaf root, Comparable oid) {
        SnmpTableLeaf[] nodes = ((MibTreeNode) root).getLeafNodes();
        SnmpTableLeaf node = (SnmpTableLeaf) NodeUtil.binarySearchNextElement(nodes, oid);

        while (node != null) {
            // test if is accessible here
            if (isAccessibleLeaf(node)) {
                break;
            }
            // skip to the next table leaf or scalar node
            do {
                node = (SnmpTableLeaf) node.getNext();
            } while (node != null && !node.isTableLeafNode() && !node.isScalarNode());
        }
        return node;
    }


    /**
     * The node argument is used only to reach the root; a null node gives null.
     */
    static SnmpTableLeaf snmpGetNext(SnmpTableLeaf node, SnmpOID oid, SnmpPdu requestPdu) {

        if (node == null)
            return null;

        MibTreeNode root = (MibTreeNode) node.getRoot();

        ErrorLog.debug("snmpGetNext:" + oid);
        // update first, to get matched leaf nodes.
        ErrorLog.debug("snmpGetNext got monitor");
        // Refreshes due tables before searching, so rows they add are already in the tree when the
        // leaf cache is read.
        processRequest(root, requestPdu, oid);

        SnmpTableLeaf newNode = findNextLeafNode(root, oid);

        // ask self-managed tables for a closer node
        newNode = nextOid(root, oid, newNode, requestPdu);

        ErrorLog.debug("snmpGetNext returned: " + newNode);
        return newNode;
    }

    /**
     * Asks the self-managed tables for the oid next to the given one.
     *
     * @param mibLeafNode the next leaf node found in the tree, may be null
     */
    static SnmpTableLeaf nextOid(MibTreeNode _root, SnmpOID oid, SnmpTableLeaf mibLeafNode, SnmpPdu requestPdu) {
        // scan through all nodes and find if the snmp table matches the oid
        MibTreeNode[] nodes = _root.collectSnmpTableNodes();

        // An empty array skips the loop and hands back the tree's candidate unchanged.
        if (nodes == null) {
            return mibLeafNode;
        }

        MBeanManager server = MBeanManager.getInstance();
        // Tables are asked in cached order. Once a table's OID sorts after the tree candidate,
        // that candidate is returned. Tables sorting before oid that do not contain it are
        // skipped.
        for (int i = 0; i < nodes.length; ++i) {
            SnmpOID tableRangeOid = (SnmpOID) nodes[i].getName();
            if (mibLeafNode != null && tableRangeOid.compareTo(mibLeafNode.getName()) > 0) {
                return mibLeafNode;
            }

            // check table id
            if (tableRangeOid.compareTo(oid) < 0 && !oid.startsWith(tableRangeOid))
                continue;

            String objectName = nodes[i].getObjectName();

            Object tableEntry = null;
            try {
                tableEntry = server.invoke(new ObjectName(objectName),
                        "getNextOID", new Object[]{oid, requestPdu},
                        new String[]{"com.fenbetix.protocol.snmp.SnmpOID",
                                "com.fenbetix.protocol.snmp.SnmpPdu"});
            } catch (RuntimeMBeanException e) {
                throw e;
            } catch (Exception e) {
                ErrorLog.error(e);
                tableEntry = null;
            }

            if (tableEntry != null) {
                return createLeafNode(((TableRow) tableEntry).getOID(),
                        nodes[i], (TableRow) tableEntry);
            }
        }

        return mibLeafNode;
    }

    /**
     * Returns a detached leaf whose parent is a stand-alone MibTreeNode carrying the column's MIB
     * name and the table's object name. Returns null when no column under the table's first child
     * prefixes oid.
     */
    private static SnmpTableLeaf createLeafNode(SnmpOID oid, MibTreeNode treeNode, TableRow entry) {
        SnmpTableLeaf cnode = new SnmpTableLeaf(oid);
        cnode.setTableEntryObject(entry);

        MibTreeNode pseudoTreeNode = new MibTreeNode(oid);
        String mibNodeName = MibTreeNode.findMibNodeName(treeNode, oid);
        if (mibNodeName == null)
            return null;
        pseudoTreeNode.setMibNodeName(mibNodeName);
        pseudoTreeNode.setObjectName(treeNode.getObjectName());

        cnode.setParent(pseudoTreeNode);
        return cnode;
    }

    /**
     * Looks for an exact, accessible tree leaf first. Otherwise self-managed tables are checked in
     * order: the first table whose OID is not below oid ends the search with null, and the first
     * table containing oid alone decides the answer.
     */
    static SnmpTableLeaf snmpGet(SnmpTableLeaf node, SnmpOID oid, SnmpPdu requestPdu) {
        if (node == null) return null;

        MibTreeNode root = (MibTreeNode) node.getRoot();

        ErrorLog.debug("snmpGet:" + oid);
        // update first, to get matched leaf nodes.
        ErrorLog.debug("snmpGet got monitor");
        processRequest(root, requestPdu, oid, true);

        node = findLeafNode(root, oid);
        if (node != null)
            return node;

        MibTreeNode[] nodes = root.collectSnmpTableNodes();
        if (nodes == null) {
            return null;
        }

        MBeanManager server = MBeanManager.getInstance();
        for (int i = 0; i < nodes.length; ++i) {
            SnmpOID tableRangeOid = (SnmpOID) nodes[i].getName();
            ErrorLog.debug("SNMP_GET, check self-managed table oid:"
                    + tableRangeOid);
            if (tableRangeOid.compareTo(oid) >= 0) {
                return null;
            }
            if (!oid.startsWith(tableRangeOid)) {
                continue;
            }

            String objectName = nodes[i].getObjectName();

            Object tableEntry = null;
            try {
                tableEntry = server.invoke(new ObjectName(objectName),
                        "getOID", new Object[]{oid, requestPdu},
                        new String[]{"com.fenbetix.protocol.snmp.SnmpOID",
                                "com.fenbetix.protocol.snmp.SnmpPdu"});
            } catch (RuntimeMBeanException e) {
                throw e;
            } catch (Exception e) {
                ErrorLog.error(e);
                tableEntry = null;
            }

            if (tableEntry == null)
                return null;

            // The row's OID is overwritten with the requested oid, so the resulting leaf carries
            // exactly what was asked for.
            TableRow entry = (TableRow) tableEntry;
            entry.setOID(oid);

            return createLeafNode(oid, nodes[i], entry);
        }
        return null;
    }

    /**
     * Returns the first table node, in getNext order from the root, whose OID prefixes oid, or
     * null if none does.
     */
    MibTreeNode findTableNodeFor(SnmpOID oid) {
        SnmpTableLeaf node = (SnmpTableLeaf) getRoot();
        while (node != null) {
            if (node.isTableNode()) {
                SnmpOID tableOid = (SnmpOID) node.getName();
                // take care of the case oid and tableOid are the same
                if (oid.startsWith(tableOid)) {
                    return (MibTreeNode) node;
                }
            }
            node = (SnmpTableLeaf) node.getNext();
        }
        return null;
    }

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = (byte) access;
    }


    public void setAccess(String access) {
        this.access = parseAccess(access);
    }

    /**
     * Uses substring tests in a fixed order: strings starting with "not" give 0, and null or
     * unmatched strings also give 0. For example, "read-write" does not contain "read-only", so
     * the "write" test gives 3, and "read-create" gives 4.
     */
    static byte parseAccess(String strAccess) {
        int access = 0; // not accessible
        if (strAccess == null) return (byte) access;

        boolean notReady = strAccess.startsWith("not");
        if (!notReady) {
            if (strAccess.indexOf("accessible-for-notify") >= 0) {
                access = 1;
            } else if (strAccess.indexOf("read-only") >= 0) {
                access = 2;
            } else if (strAccess.indexOf("write") >= 0) {
                access = 3;
            } else if (strAccess.indexOf("create") >= 0) {
                access = 4;
            }
        }

        return (byte) access;
    }

    public SnmpOID getRowStatusOID() {
        return rowStatusOID;
    }

    public void setRowStatusOID(SnmpOID rowStatusOID) {
        this.rowStatusOID = rowStatusOID;
    }

    public boolean isEntryStatus() {
        return entryStatus;
    }

    public void setEntryStatus(boolean entryStatus) {
        this.entryStatus = entryStatus;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * Under a table column node, the child is renamed to the part of its raw OID after the
     * column's OID and flagged as partial. For column 1.3.6.1.2.1.2.2.1.2 (length 10), a child
     * with raw name 1.3.6.1.2.1.2.2.1.2.5 becomes 5.
     */
    public TreeNode addChild(TreeNode childObj) {
        SnmpTableLeaf leafNode = (SnmpTableLeaf) super.addChild(childObj);

        MibTreeNode self = this;
        if (self.tableColumnNode) {
            SnmpOID myOid = (SnmpOID) getName();
            SnmpOID leafRawName = (SnmpOID) leafNode.getRawName();
            leafNode.setName(leafRawName.suboid(myOid.getLength(), leafRawName.getLength()));

            leafNode.setPartialName(true);
        }

        // inform root node, leafNodes changed
        MibTreeNode root = (MibTreeNode) getRoot();
        // Makes the next getLeafNodes call rebuild the leaf cache.
        root.treeChanged = true;
        return leafNode;
    }

    public boolean removeChild(TreeNode childObj) {
        // inform root node, leafNodes changed
        MibTreeNode root = (MibTreeNode) getRoot();
        root.treeChanged = true;

        // The name read before removal is set back on the child afterwards, so the detached child
        // keeps the name it had in the tree.
        Comparable name = childObj.getName();
        boolean result = super.removeChild(childObj);
        childObj.setName(name);

        return result;
    }


    public void setPartialName(boolean partialName) {
        this.partialName = partialName;
    }

    public boolean isPartialName() {
        return partialName;
    }

    /**
     * The flag lives only on the root, so any node reads and writes the shared value.
     */
    public boolean isTreeChanged() {
        return ((MibTreeNode) getRoot()).treeChanged;
    }


    public void setTreeChanged(boolean treeChanged) {
        ((MibTreeNode) getRoot()).treeChanged = treeChanged;
    }

    /**
     * Expects the layout table node, then entry as first child, then columns. Returns the MIB name
     * of the first column whose OID prefixes oid.
     */
    private static String findMibNodeName(MibTreeNode treeNode, SnmpOID oid) {
        TreeNode entryNode = treeNode.getFirstChild();
        MibTreeNode node = (MibTreeNode) entryNode.getFirstChild();
        while (node != null) {
            SnmpOID otherOid = (SnmpOID) node.getName();
            if (oid.startsWith(otherOid)) {
                return node.getMibNodeName();
            }
            node = (MibTreeNode) node.getNextSibling();
        }
        return null;
    }

    /**
     * Finds the first self-managed table containing the leaf's OID, then sets the leaf's parent to
     * the first column under that table's entry whose OID prefixes it. If no column matches, the
     * parent is left as it was.
     */
    static void findParentNode(MibTreeNode _root, SnmpTableLeaf leafNode) {
        SnmpOID oid = (SnmpOID) leafNode.getName();

        MibTreeNode[] nodes = _root.collectSnmpTableNodes();
        if (nodes == null)
            return;
        for (int i = 0; i < nodes.length; ++i) {
            SnmpOID tableRangeOid = (SnmpOID) nodes[i].getName();
            if (oid.startsWith(tableRangeOid)) {
                TreeNode header = nodes[i].getFirstChild();
                TreeNode headChild = header.getFirstChild();
                while (headChild != null) {
                    SnmpOID ranges = (SnmpOID) headChild.getName();
                    if (oid.startsWith(ranges)) {
                        leafNode.setParent((MibTreeNode) headChild);
                        break;
                    }
                    headChild = headChild.getNextSibling();
                }
                break;
            }
        }
    }
}
