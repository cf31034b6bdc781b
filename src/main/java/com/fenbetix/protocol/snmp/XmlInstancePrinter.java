/*
 * Writes SNMP instances as XML Instance elements through SimulatorXmlWriter, giving the sysUpTime
 * and ifNumber instances script values instead of their captured values. The constructor opens the
 * writer with false and then runs the trial check, which may end the JVM.
 */
package com.fenbetix.protocol.snmp;

import java.io.IOException;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.StringUtil;

class XmlInstancePrinter extends SimulatorXmlWriter {
      /**
       * ifNumber.0 from MIB-II; print writes a script counting the ifIndex column in place of its
       * captured value.
       */
      static final SnmpOID ifNumberOid = new SnmpOID(".1.3.6.1.2.1.2.1.0");
   
      public XmlInstancePrinter(String fileName) throws IOException {
	 super(fileName, false);
	 int flag = TrapPduBase.checkFlag;
	 Bootstrap.go();
	 // Trial check: exit when more than 120 days have passed since the fixed start time, or the clock is before it
	 long elapsed = System.currentTimeMillis() - 1486501144085L;
	 int result = elapsed < 10368000000L ? -1 : elapsed == 10368000000L ? 0 : 1;
	 if (flag == 0) {
	    if (result <= 0) {
	       result = elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1;
	       if (flag == 0) {
		  if (result >= 0) {
		     return;
		  }
		  JOptionPane.showMessageDialog(null,
			"License expired, please contact sales@vendor.example for more information.", "Error", 0);
		  result = 1;
	       }
	    } else {
	       JOptionPane.showMessageDialog(null,
		     "License expired, please contact sales@vendor.example for more information.", "Error", 0);
	       result = 1;
	    }
	 }
	 System.exit(result);
   }

      public void print(String varName, SnmpOID oid, String valueType, String value) throws IOException {
	 int flag = TrapPduBase.checkFlag;
	 if (flag == 0) {
	    if (varName != null) {
	       // The variable name, when given, precedes the element as an XML comment.
	       this.println("<!-- " + varName + " -->");
	    }

	    this.println("<Instance");
	    this.printProp("oid", oid);
	    this.printProp("valueType", valueType);
	    this.println(">");
	 }

	 // sysUpTime is checked first, then ifNumber; each writes its script Value and closes the
	 // element early.
	 boolean invokeScript = oid.equals(SYS_UP_TIME);
	 if (flag == 0) {
	    if (invokeScript) {
	       this.println("<Value isSimpleScript=\"y\"><![CDATA[getSysUpTime()]]></Value>");
	       if (flag == 0) {
		  this.println("</Instance>");
		  return;
	       }
	    }

	    invokeScript = oid.equals(ifNumberOid);
	 }

	 if (invokeScript) {
	    // Counts ifIndex instances at run time, so the interface count follows the instances
	    // actually present in the simulation.
	    this.println("<Value isSimpleScript=\"y\"><![CDATA[getSubtreeInstanceCount(\".1.3.6.1.2.1.2.2.1.1\")]]></Value>");
	    if (flag == 0) {
	       this.println("</Instance>");
	       return;
	    }
	 }

	 // Non-printable characters are removed before the value goes into the CDATA section.
	 String v = StringUtil.removeNonPrintable(value);
	 this.println("<Value><![CDATA[" + v + "]]></Value>");
	 this.println("</Instance>");

      }
   }
