/*
 * Builds a small OID tree by hand and checks OIDTreeNode.snmpGet and snmpGetNext against it. Nodes
 * only answer once an SnmpBaseGroup and a table with rows are attached at their OIDs. Notify-only
 * leaves and leaves marked not ready are left out. walk feeds each GETNEXT result's name back into
 * the next call, starting from .1, to list every instance a manager would see, in order.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * GET and GETNEXT over a small tree: a group of scalars and a two-column table with rows added
 * through SnmpTable.
 */
public class OIDTreeNodeTest {

    /**
     * A table entry with a fixed index suffix whose set ignores every write, so rows exist only to
     * be found.
     */
    static class Row extends SnmpTableEntry {
        final String suffix;

        Row(SnmpTable table, String suffix) {
            super(table);
            this.suffix = suffix;
        }

        public String getIndexSuffix() {
            return suffix;
        }

        public void set(int index, SnmpDataType value) {
        }
    }

    static class Table extends SnmpTable {
        Table(OIDTreeNode root, String oid) {
            super(root, oid);
        }

        public SnmpTableEntry newEntryInstance() {
            return new Row(this, "");
        }
    }

    private static OIDTreeNode add(OIDTreeNode parent, String oid, int access) {
        // The cast assumes that addChild on an OIDTreeNode returns an OIDTreeNode.
        OIDTreeNode n = (OIDTreeNode) parent.addChild(oid);
        n.setAccess(access);
        return n;
    }

    /** Root - group .9 with scalars .9.1.0 (read-only), .9.2.0 (notify only), .9.4.0 (read-write); table .9.3. */
    private static OIDTreeNode buildTree() {
        OIDTreeNode root = new OIDTreeNode("");
        OIDTreeNode group = add(root, ".1.3.6.1.4.1.9", 0);
        group.setGroupNode(true);
        add(group, ".1.3.6.1.4.1.9.1.0", 2).setScalarNode(true);
        add(group, ".1.3.6.1.4.1.9.2.0", 1).setScalarNode(true);
        OIDTreeNode table = add(group, ".1.3.6.1.4.1.9.3", 0);
        table.setTableNode(true);
        OIDTreeNode entry = add(table, ".1.3.6.1.4.1.9.3.1", 0);
        add(entry, ".1.3.6.1.4.1.9.3.1.1", 2).setTableColumnNode(true);
        add(entry, ".1.3.6.1.4.1.9.3.1.2", 3).setTableColumnNode(true);
        add(group, ".1.3.6.1.4.1.9.4.0", 3).setScalarNode(true);
        return root;
    }

    private static List walk(OIDTreeNode root) {
        List names = new ArrayList();
        SnmpOID oid = new SnmpOID(".1");
        // The walk ends when GETNEXT returns null, meaning there are no more instances.
        for (BasicOIDTreeNode n = OIDTreeNode.snmpGetNext(root, oid, null); n != null;
                n = OIDTreeNode.snmpGetNext(root, oid, null)) {
            oid = (SnmpOID) n.getName();
            names.add(oid.toString());
            // The cap ends the walk after 21 names, so a GETNEXT that never advances still returns
            // a list for the assertion to show.
            if (names.size() > 20)
                break;
        }
        return names;
    }

    @Test
    public void getNextWalksVisibleLeavesInOidOrder() {
        OIDTreeNode root = buildTree();
        // With no SnmpBaseGroup or table attached yet, nothing in the tree answers.
        assertEquals("an unregistered group hides its scalars", new ArrayList(), walk(root));

        // An empty anonymous subclass is enough, because only constructing the group on the tree
        // matters.
        new SnmpBaseGroup(root, ".1.3.6.1.4.1.9") {
        };
        Table table = new Table(root, ".1.3.6.1.4.1.9.3");
        Row r2 = new Row(table, ".2");
        // The rows are added as .2 and then .1, yet the walk lists .1 first. It also goes column
        // by column: every row of column 1, then every row of column 2.
        table.addRow(r2);
        table.addRow(new Row(table, ".1"));

        List expected = new ArrayList();
        expected.add(".1.3.6.1.4.1.9.1.0");
        expected.add(".1.3.6.1.4.1.9.3.1.1.1");
        expected.add(".1.3.6.1.4.1.9.3.1.1.2");
        expected.add(".1.3.6.1.4.1.9.3.1.2.1");
        expected.add(".1.3.6.1.4.1.9.3.1.2.2");
        expected.add(".1.3.6.1.4.1.9.4.0");
        assertEquals("notify-only .9.2.0 is skipped", expected, walk(root));

        // a GETNEXT from inside a column or from before the tree lands on the next instance
        assertEquals(".1.3.6.1.4.1.9.3.1.2.1",
                OIDTreeNode.snmpGetNext(root, new SnmpOID(".1.3.6.1.4.1.9.3.1.1.9"), null).getName().toString());
        // .1.3.6.1.2 comes before the group, so GETNEXT lands on its first visible scalar.
        assertEquals(".1.3.6.1.4.1.9.1.0",
                OIDTreeNode.snmpGetNext(root, new SnmpOID(".1.3.6.1.2"), null).getName().toString());

        // deleting a row takes its instances out of the walk
        table.deleteRow(".2");
        // deleteRow takes the row's suffix string, and both columns lose that row's instance.
        expected.remove(".1.3.6.1.4.1.9.3.1.1.2");
        expected.remove(".1.3.6.1.4.1.9.3.1.2.2");
        assertEquals(expected, walk(root));
    }

    @Test
    public void getFindsOnlyVisibleInstances() {
        OIDTreeNode root = buildTree();
        new SnmpBaseGroup(root, ".1.3.6.1.4.1.9") {
        };
        Table table = new Table(root, ".1.3.6.1.4.1.9.3");
        Row row = new Row(table, ".7");
        table.addRow(row);

        // Column 2 with suffix .7 resolves to a leaf that links back to its row object and its
        // table.
        BasicOIDTreeNode leaf = OIDTreeNode.snmpGet(root, new SnmpOID(".1.3.6.1.4.1.9.3.1.2.7"), null);
        assertEquals(".1.3.6.1.4.1.9.3.1.2.7", leaf.getName().toString());
        assertSame(row, leaf.getTableEntryObject());
        assertSame(table, leaf.getSnmpTable());

        assertNull("no such row", OIDTreeNode.snmpGet(root, new SnmpOID(".1.3.6.1.4.1.9.3.1.2.8"), null));
        // The bare column OID has no row suffix, so it names no instance.
        assertNull("not an instance", OIDTreeNode.snmpGet(root, new SnmpOID(".1.3.6.1.4.1.9.3.1.2"), null));
        assertNull("notify-only", OIDTreeNode.snmpGet(root, new SnmpOID(".1.3.6.1.4.1.9.2.0"), null));

        // Readiness is set on the returned leaf itself, and GET then stops returning it.
        leaf.setReady(false);
        assertNull("a leaf that is not ready is hidden",
                OIDTreeNode.snmpGet(root, new SnmpOID(".1.3.6.1.4.1.9.3.1.2.7"), null));
    }
}
