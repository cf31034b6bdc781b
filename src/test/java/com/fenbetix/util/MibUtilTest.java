/*
 * Loads test MIBs from the test resources and checks the tree MibUtil builds: OIDs, full names,
 * syntax, access, status, default values, and how nodes are classed as scalar, group, table,
 * column or index. This includes a row that augments another table. It also checks translation
 * from OID to name against the loaded tree, and that loading a MIB with an enumerated syntax stops
 * at the licence check. Headless mode makes that check throw instead of opening a dialog.
 */
package com.fenbetix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpTypes;

public class MibUtilTest {

    @BeforeClass
    public static void headless() {
        // the licence dialogs must throw instead of showing
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Resolves /mibs/<name>.txt on the classpath to a file path; MibDumperTest uses it too. A
     * missing resource makes getResource return null and this line fail.
     */
    static String mib(String name) throws Exception {
        return new File(MibUtilTest.class.getResource("/mibs/" + name + ".txt").toURI()).getPath();
    }

    /**
     * The assertion message is the searched name, so a failure shows which node was not found.
     */
    private static MibNode find(MibNode root, String name) {
        MibNode node = root.searchIgnoreCase(name);
        assertTrue(name, node != null);
        return node;
    }

    @Test
    public void loadsScalarsAndTablesIntoTheTree() throws Exception {
        MibNode root = MibUtil.loadMib(mib("FENBETIX-TEST-MIB"), false);
        assertEquals("FENBETIX-TEST-MIB", root.getName());
        // The root takes the module's name and has an empty OID.
        assertEquals("", root.getOID().toString());

        MibNode name = find(root, "testName");
        assertEquals(".1.3.6.1.4.1.99999.1.1", name.getOID().toString());
        assertEquals("iso.org.dod.internet.private.enterprises.testMib.testObjects.testName",
            name.getFullName());
        assertTrue(name.isScalarNode());
        assertEquals("DisplayString", name.getSyntax().getType());
        assertEquals(1, name.getRealSyntaxType());
        assertEquals("read-write", name.getAccess());
        assertEquals("current", name.getStatus());
        assertEquals("The name.", name.getDescription());
        assertEquals("simulator", name.getDefVal());
        assertEquals(5, find(root, "testCount").getRealSyntaxType());
        assertTrue(find(root, "testObjects").isGroupNode());
        assertFalse(find(root, "enterprises").isGroupNode());

        MibNode table = find(root, "testPortTable");
        assertTrue(table.isTableNode());
        MibNode entry = (MibNode) table.getFirstChild();
        assertEquals("testPortEntry", entry.getName());
        assertArrayEquals(new String[] {"testPortIndex"}, entry.getIndice());
        MibNode index = find(root, "testPortIndex");
        assertTrue(index.isTableColumnNode() && index.isIndexNode());
        assertEquals("not-accessible", index.getAccess());
        assertEquals(2, index.getRealSyntaxType());
        MibNode address = find(root, "testPortAddress");
        assertTrue(address.isTableColumnNode() && !address.isIndexNode());
        assertEquals(8, address.getRealSyntaxType());
        assertEquals("'0a0a0a0a'H", address.getDefVal());
        // The table's row status OID is that of its testPortStatus column.
        assertEquals(find(root, "testPortStatus").getOID(), table.getRowStatusOID());
        assertFalse(table.isEntryStatus());

        // a row with AUGMENTS has no INDEX of its own and takes that of the augmented table
        MibNode extTable = find(root, "testPortExtTable");
        assertNull(((MibNode) extTable.getFirstChild()).getIndice());
        assertEquals("testPortTable", extTable.getAugmentsTable());
        assertArrayEquals(new String[] {"testPortIndex"}, extTable.getTableIndice());
    }

    @Test
    public void tablesAndRowsHaveAKindTheDumperConverts() throws Exception {
        // MibDumper.printNode converts a table's kind to a type name before it prints the rows
        MibNode table = find(MibUtil.loadMib(mib("FENBETIX-TEST-MIB"), false), "testPortTable");
        // Both the table and its entry map to the "OID" type string.
        assertEquals("OID", SnmpTypes.getTypeStringFromSyntax(table.getRealSyntaxType()));
        assertEquals("OID",
            SnmpTypes.getTypeStringFromSyntax(((MibNode) table.getFirstChild()).getRealSyntaxType()));
    }

    @Test
    public void translatesOidsToLoadedNames() throws Exception {
        // The MIB is loaded here so that translation does not depend on other tests having run
        // first.
        MibUtil.loadMib(mib("FENBETIX-TEST-MIB"), false);
        // Without full names, the result is the deepest matching node name plus the remaining
        // instance suffix (.7); with full names, it is the whole dotted path plus .0.
        assertEquals("testPortAddress.7",
            MibUtil.translateOID(new SnmpOID(".1.3.6.1.4.1.99999.1.3.1.2.7"), false));
        assertEquals("iso.org.dod.internet.private.enterprises.testMib.testObjects.testName.0",
            MibUtil.translateOID(new SnmpOID(".1.3.6.1.4.1.99999.1.1.0"), true));
        // An OID outside the loaded tree translates to null.
        assertNull(MibUtil.translateOID(new SnmpOID(".2.5.4"), false));
    }

    @Test
    public void expiredLicenceStopsEnumeratedSyntax() throws Exception {
        // testState's parent comes from FENBETIX-TEST-MIB, found beside the importing file; its
        // enumeration makes a SyntaxType, whose licence window has run out
        try {
            // Only a HeadlessException passes; a normal return reaches fail.
            MibUtil.loadMib(mib("FENBETIX-ENUM-MIB"), false);
            fail("licence check passed");
        } catch (HeadlessException expected) {
        }
    }
}
