/*
 * Writes simulator instance data as XML text through the parent's file stream. The expected order
 * is printHeader, then print, then close, which appends the closing tags before closing the file;
 * a writer that is never closed leaves the document unfinished. Each piece of text goes out on its
 * own line, encoded with StringUtil.toBytes.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;

public class XmlSimulatorWriter extends GzipFileStream {

  /**
   * in must be false, since every print method writes through the output stream.
   */
  public XmlSimulatorWriter(String simulatorFile, boolean in) throws IOException {
    super(simulatorFile, in);
  }

  /**
   * Each row becomes one Instance element with oid and valueType attributes and one Value child
   * per entry, preceded by a comment naming the OID when MibUtil can translate it.
   */
  public void print(TableRowBuilder data) throws IOException {

      boolean sysUpTimeAlreadyDone = false;

      for (Iterator i = data.rows.iterator(); i.hasNext(); ) {

        Object object = i.next();
        OidRowList instance = (OidRowList) object;

        boolean sysUpFound = false;

        String classname = com.fenbetix.util.MibUtil.translateOID(instance.oid, false);

        if (classname != null) {
          println("<!-- " + classname + " -->");
        }

        println("<Instance");
        printProp("oid", instance.oid);
        printProp("valueType", SnmpTypes.getTypeString(instance.index));

        println(">");

        Iterator iterator = instance.entries.iterator();

        for (; iterator.hasNext(); ) {

          object = iterator.next();

          // The NA check comes first, so an unavailable entry stays na="y" even in a sysUpTime
          // row.
          if (object == NA) {
            println("<Value na=\"y\"/>");
            continue;
          }

          // sysUpTime is written as a script returning the live value, until one instance has been written so
          if (!sysUpTimeAlreadyDone && instance.oid.equals(SYS_UP_TIME)) {

            sysUpFound = true;

            println("<Value isSimpleScript=\"y\"><![CDATA[getSysUpTime()]]></Value>");

            continue;
          }

          String value = (String) object;

          println("<Value><![CDATA[" + value + "]]></Value>");
        }

        // The flag is set only after the whole instance. Every value of the first sysUpTime row
        // therefore becomes the script, while later sysUpTime rows keep their literal values.
        if (sysUpFound)
          sysUpTimeAlreadyDone = true;

        println("</Instance>");
    }
  }

  public void printHeader(int interval, String readCommunity) throws IOException {

    println("<?xml version=\"1.0\"?>");
    println("<SnmpSimulatorData>");
    println("<Instances");

    printProp("readCommunity", readCommunity);

      // A zero or negative interval leaves the attribute out.
      if (interval > 0)
          printProp("interval", "" + interval);

    println(">");
  }

  protected void printTail() throws IOException {

    println("</Instances>");
    println("</SnmpSimulatorData>");
  }

  protected void printProp(String name, Object value) throws IOException {
    println(name + "=\"" + value + "\"");
  }

  protected void println(String text) throws IOException {
    byte[] b = StringUtil.toBytes(text + "\n");
    write(b, 0, b.length);
  }

  public void close() throws IOException {
     printTail();

     super.close();
  }

  protected static final SnmpOID SYS_UP_TIME = new SnmpOID(".1.3.6.1.2.1.1.3.0");

  /**
   * Compared by identity, so callers must put this exact object in an entry list to mark a missing
   * value.
   */
  public static final Object NA = new Object();
}
