/*
 * Checks that SnmpBaseAgent.getValue reads a column of a table MBean that processes SNMP requests
 * directly. The test builds a one-column OID tree by hand and registers a DirectTable on the
 * platform MBean server under the table node's ObjectName. It then asks for an instance OID under
 * that column.
 */
package com.fenbetix.protocol.snmp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.Test;

/**
 * The agent reads a row of a table that processes SNMP requests itself.
 */
public class SnmpBaseAgentTest {

    /**
     * The count getter takes the row entry and the PDU as parameters, unlike a plain attribute
     * getter.
     */
    public interface DirectTableMBean extends SnmpTableMBean {
        Integer getCount(SnmpTableEntry entry, SnmpPdu pdu);
    }

    /** Has a row for every instance asked for; its Integer column "count" holds 5. */
    public static class DirectTable extends OIDTreeNodeTest.Table implements DirectTableMBean {
        DirectTable(OIDTreeNode root, String oid) {
            super(root, oid);
        }

        /**
         * Returns the same row with suffix .1 for any OID asked for, so the instance .1 in the
         * requested OID always resolves.
         */
        public SnmpTableEntry getOID(SnmpOID oid) {
            return new OIDTreeNodeTest.Row(this, ".1");
        }

        public Integer getCount(SnmpTableEntry entry, SnmpPdu pdu) {
            return new Integer(5);
        }
    }

    @Test
    public void getReadsARowOfADirectlyProcessedTable() throws Exception {
        // The agent constructor takes a config file path, so a minimal file is written first.
        File f = File.createTempFile("agent", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("<SnmpAgent><properties version=\"2\" port=\"0\"/></SnmpAgent>");
        w.close();
        SnmpBaseAgent agent = new SnmpBaseAgent(f.getPath()) {
        };

        // A fresh root replaces the agent's tree, so only the nodes added below exist.
        agent._root = new OIDTreeNode("");
        OIDTreeNode table = (OIDTreeNode) agent._root.addChild(".1.3.6.1.4.1.9.3");
        table.setTableNode(true);
        // The table node's ObjectName is the name the MBean is registered under below, which is
        // how the agent finds it.
        table.setObjectName("test:type=DirectTable");
        OIDTreeNode entry = (OIDTreeNode) table.addChild(".1.3.6.1.4.1.9.3.1");
        // The column OID is the table OID plus .1 for the entry and .1 for the column.
        OIDTreeNode column = (OIDTreeNode) entry.addChild(".1.3.6.1.4.1.9.3.1.1");
        // The node name "count" matches the getter getCount.
        column.setMibNodeName("count");
        column.setRealSyntaxType((byte) 2);
        column.setAccess(2);
        DirectTable t = new DirectTable(agent._root, ".1.3.6.1.4.1.9.3");
        // Turns on direct processing, the case under test.
        t.setProcessSnmpRequestDirectly(true);
        ManagementFactory.getPlatformMBeanServer().registerMBean(t, new ObjectName(table.getObjectName()));

        // The requested OID is the column OID plus the instance suffix .1, and the expected
        // SnmpInt(5) is the 5 returned by getCount.
        assertEquals(new SnmpInt(5), agent.getValue(new SnmpOID(".1.3.6.1.4.1.9.3.1.1.1"), null));
    }
}
