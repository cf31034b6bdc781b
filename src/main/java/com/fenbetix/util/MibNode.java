package com.fenbetix.util;

import com.fenbetix.protocol.snmp.SnmpOID;

/**
 * A node of a parsed MIB tree, named by its MIB name (a String). Children are kept in name order.
 * MibUtil builds the tree and sets the fields.
 */
public class MibNode extends TreeNode {
    SnmpOID oid;
    SyntaxType syntax;
    String access;
    String status;
    String description;
    String defVal;

    boolean scalarNode;
    boolean tableNode;
    boolean groupNode;
    boolean tableColumnNode;
    boolean indexNode;
    /** A conceptual row (an OBJECT-TYPE with INDEX or AUGMENTS). */
    boolean entryNode;

    /** On a table node: the OID of its RowStatus (or EntryStatus) column. */
    SnmpOID rowStatusOID;
    /** On a table node: true if that column is an EntryStatus. */
    boolean entryStatus;

    /** On a row node: the names in its INDEX clause; null for a row that AUGMENTS another. */
    String[] indices;
    /** On a row node: the name of the row in its AUGMENTS clause. */
    String augments;

    /**
     * Keeps the given OID; newInstance passes null for nodes made without one.
     */
    MibNode(String name, SnmpOID oid, TreeNode parent) {
        super(name, parent);
        this.oid = oid;
    }

    protected TreeNode newInstance(Comparable name, TreeNode parent) {
        return new MibNode((String) name, null, parent);
    }

    public SnmpOID getOID() {
        return oid;
    }

    /**
     * The names from the top of the tree down to this node joined by dots, e.g.
     * "iso.org.dod.internet.mgmt.mib-2.system.sysDescr". The root of the tree is not part of it.
     */
    public String getFullName() {
        if (getParent() == null) {
            return (String) getName();
        }
        String name = (String) getName();
        // Stops below the top node, so the root's name never appears; a child of the root gets
        // only its own name.
        for (TreeNode node = getParent(); node.getParent() != null; node = node.getParent()) {
            name = node.getName() + "." + name;
        }
        return name;
    }

    /**
     * The syntax of an OBJECT-TYPE; null for other nodes.
     */
    public SyntaxType getSyntax() {
        return syntax;
    }

    /**
     * The SMI base type: 0 OBJECT IDENTIFIER, 1 OCTET STRING, 2 INTEGER, 3 Unsigned32, 4 Gauge32,
     * 5 Counter32, 6 Counter64, 7 TimeTicks, 8 IpAddress, 9 BITS; 0 for tables and rows; -1 for
     * nodes without one (groups).
     */
    public byte getRealSyntaxType() {
        return syntax == null ? -1 : syntax.getKind();
    }

    /**
     * The MAX-ACCESS (or ACCESS) clause, e.g. "read-only".
     */
    public String getAccess() {
        return access;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The text of the DEFVAL clause without its braces; a string value without its quotes.
     */
    public String getDefVal() {
        return defVal;
    }

    public boolean isScalarNode() {
        return scalarNode;
    }

    public boolean isTableNode() {
        return tableNode;
    }

    public boolean isGroupNode() {
        return groupNode;
    }

    public boolean isTableColumnNode() {
        return tableColumnNode;
    }

    public boolean isIndexNode() {
        return indexNode;
    }

    public boolean isEntryStatus() {
        return entryStatus;
    }

    public SnmpOID getRowStatusOID() {
        return rowStatusOID;
    }

    public String[] getIndice() {
        return indices;
    }

    /**
     * The index names of a table: those of its row, or of the row that row augments.
     */
    public String[] getTableIndice() {
        // On a table the first child is its row; on any other node the node itself is used.
        MibNode row = tableNode ? (MibNode) getFirstChild() : this;
        if (row == null) {
            return null;
        }
        // A row that AUGMENTS has no INDEX of its own and takes the augmented row's, found by name
        // anywhere in the tree.
        if (row.indices == null && row.augments != null) {
            MibNode augmented = ((MibNode) getRoot()).searchIgnoreCase(row.augments);
            // Stopping when a row augments itself avoids endless recursion.
            return augmented == null || augmented == row ? null : augmented.getTableIndice();
        }
        return row.indices;
    }

    /**
     * The name of the table whose row the row of this table augments; null if it augments none.
     */
    public String getAugmentsTable() {
        MibNode row = tableNode ? (MibNode) getFirstChild() : this;
        if (row == null || row.augments == null) {
            return null;
        }
        MibNode augmented = ((MibNode) getRoot()).searchIgnoreCase(row.augments);
        // The augmented row's parent is its table, whose name is returned.
        return augmented == null || augmented.getParent() == null
            ? null : (String) augmented.getParent().getName();
    }

    /**
     * Finds the node whose name equals name, ignoring case, in the subtree of this node; null if
     * none.
     */
    public MibNode searchIgnoreCase(String name) {
        // Walks in tree order from this node and stops at the first node outside its subtree; name
        // must not be null.
        for (TreeNode node = this; node != null; node = node.getNext()) {
            if (name.equalsIgnoreCase((String) node.getName())) {
                return (MibNode) node;
            }
            if (node != this && !isAncestorOf(node)) {
                break;
            }
        }
        return null;
    }

    /**
     * False for node itself; only proper ancestors count.
     */
    private boolean isAncestorOf(TreeNode node) {
        for (TreeNode p = node.getParent(); p != null; p = p.getParent()) {
            if (p == this) {
                return true;
            }
        }
        return false;
    }
}
