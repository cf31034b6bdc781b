/*
 * Records the traps a TrapReceiver delivers on the given port as an XML document written through a
 * GzipFileStream. The constructor builds the receiver, registers this object as its listener and
 * opens the output. start writes the opening elements and then blocks in the receiver's
 * waitForTrap; meanwhile each delivered message reaches handleMsg and is appended as a Trap
 * element with one Variable child per var bind. stop writes the closing elements and closes the
 * stream and the receiver, so it must follow start for the document to be well formed.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.Message;
import com.fenbetix.protocol.MessageListener;
import com.fenbetix.ui.SimulatorMain;
import com.fenbetix.util.ByteStrings;
import com.fenbetix.util.ErrorLog;

import java.io.IOException;

public class TrapDataWriter implements MessageListener
{
    /**
     * Every byte of the document passes through this stream via writeBytes, and stop is what
     * closes it.
     */
    GzipFileStream output;
    TrapReceiver receiver;
    int port;

    public TrapDataWriter(int port, final String filePath) throws IOException {
        this.port = port;
        // The receiver listens on the port field, and registering this object is what routes each
        // received trap to handleMsg.
        this.receiver = new TrapReceiver(this.port);
        this.receiver.addListener(this);
        this.output = new GzipFileStream(filePath, false);
    }

    public void addV3Params(final String s, final String s2, final String s3, final String s4, final byte[] array) {
        this.receiver.addV3Params(s, s2, s3, s4, array);
    }

    public void setTrapdEngineID(final byte[] engineID) {
        this.receiver.setEngineID(engineID);
    }

    /**
     * Blocks in waitForTrap after the header is written; an IOException ends recording and is logged.
     */
    public void start() {
        try {
            this.writeHeader();
            this.receiver.waitForTrap();
        }
        catch (IOException ex) {
            ErrorLog.error(ex);
        }
    }

    public void stop() {
        // When TrapPduBase.flags is nonzero, the output is left open and receiver.close runs
        // without the null check.
        boolean n = TrapPduBase.flags != 0;
        try {
            // The footer is written before anything is closed so the closing tags reach the
            // stream; an IOException from any step is swallowed and skips the steps after it.
            this.writeFooter();
            if (!n && this.output != null) {
                this.output.close();
            }
            if (!n && this.receiver == null) {
                return;
            }
            this.receiver.close();
            // With flags zero, clearing the field makes a later stop return at the null check
            // instead of closing the receiver again.
            this.receiver = null;
        }
        catch (IOException ex) {}
    }

    public void handleMsg(final Object o, final Message msg) {
        try {
            final SnmpDataType snmpDataType = (SnmpDataType)msg;
            final int type = snmpDataType.getType();
            ErrorLog.info("Receives trap:" + type);
            // Only these three type codes are recorded, and any other message is logged and
            // skipped; -92 takes the v1 branch, and the other two are cast to SnmpV2Notification.
            if (type == -92 || type == -89 || type == -90) {
                // Each attribute goes on its own line, so a v1 trap without var binds becomes
                // <Trap, then count="1", generic, time and specific lines, then />.
                this.writeLine("<Trap");
                this.writeAttribute("count", "1");
                TrapPduBase trapPduBase;
                if (type == -92) {
                    final SnmpV1Trap snmpV1Trap = (SnmpV1Trap)snmpDataType;
                    trapPduBase = snmpV1Trap;
                    this.writeAttribute("generic", "" + snmpV1Trap.getGeneric());
                    this.writeAttribute("time", "" + snmpV1Trap.getTimestamp());
                    this.writeAttribute("specific", "" + snmpV1Trap.getSpecific());
                    SimulatorMain.setStatusMessage("Received Trap:" + snmpV1Trap.getEnterprise());
                }
                else {
                    final SnmpV2Notification snmpV2Notification = (SnmpV2Notification)snmpDataType;
                    trapPduBase = snmpV2Notification;
                    this.writeAttribute("snmpTrapOID", snmpV2Notification.getSnmpTrapOID());
                    this.writeAttribute("time", "" + snmpV2Notification.getSysUpTime());
                    SimulatorMain.setStatusMessage("Received Trap:" + snmpV2Notification.getSnmpTrapOID());
                }
                final int varBindCount = trapPduBase.getVarBindCount();
                // With no var binds the element closes itself; otherwise > opens its content and
                // </Trap> closes it after the loop.
                if (varBindCount > 0) {
                    this.writeLine(">");
                    for (int i = 0; i < varBindCount; ++i) {
                        this.writeLine("<Variable");
                        final SnmpVarBind varBind = trapPduBase.getVarBind(i);
                        this.writeAttribute("oid", varBind.getName().toString());
                        final SnmpDataType value = varBind.getValue();
                        // A null value gets no valueType attribute, and its CDATA text is the
                        // string null.
                        if (value != null) {
                            this.writeAttribute("valueType", SnmpTypeNames.getTypeString(value.getType()));
                        }
                        this.writeLine(">");
                        // A ]]> inside the value would end the CDATA early, so it is split across
                        // two sections: a]]>b is written as a]]]]><![CDATA[>b, which reads back as
                        // a]]>b.
                        this.writeLine("<![CDATA[" + String.valueOf(value).replace("]]>", "]]]]><![CDATA[>") + "]]>");
                        this.writeLine("</Variable>");
                    }
                    this.writeLine("</Trap>");
                }
                else {
                    this.writeLine("/>");
                }
            }
        }
        catch (IOException ex) {
            ErrorLog.error(ex);
        }
    }

    private void writeHeader() throws IOException {
        this.writeLine("<?xml version=\"1.0\"?>");
        this.writeLine("<SnmpSimulatorTrapData trapTimestampOffset=\"0\">");
        this.writeLine("<Traps>");
    }

    private void writeFooter() throws IOException {
        this.writeLine("</Traps>");
        this.writeLine("</SnmpSimulatorTrapData>");
    }

    /**
     * Writes name="value" on its own line; String.valueOf turns a null value into the text null
     * before escaping.
     */
    private void writeAttribute(final String s, final Object o) throws IOException {
        this.writeLine(s + "=\"" + escapeAttribute(String.valueOf(o)) + "\"");
    }

    /**
     * Escapes the characters that would break a double-quoted XML attribute, e.g. a"b becomes
     * a&quot;b.
     */
    private static String escapeAttribute(final String s) {
        final StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); ++i) {
            final char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Each call appends a newline, converts the text with ByteStrings.toBytes and hands the bytes
     * straight to the output, with no further buffering in this class.
     */
    private void writeLine(final String s) throws IOException {
        final byte[] bytes = ByteStrings.toBytes(s + "\n");
        this.writeBytes(bytes, 0, bytes.length);
    }

    private void writeBytes(final byte[] array, final int n, final int n2) throws IOException {
        this.output.write(array, n, n2);
    }
}
