/*
 * Writes simulator data as line-per-call XML into a GzipFileStream opened for writing. A caller
 * writes printHeader first, then print for each TableRowBuilder. close appends the closing tags
 * before closing the stream, so skipping close leaves the document unterminated. Each OidRowList
 * becomes an Instance element carrying its oid and type string. It is preceded by a comment when
 * MibUtil finds a name, and it holds one Value per entry.
 */
package com.fenbetix.protocol.snmp;

import java.io.IOException;
import java.util.Iterator;

import javax.swing.JOptionPane;

import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.StringUtil;

public class SimulatorXmlWriter extends GzipFileStream {
	/**
	 * Placeholder entry matched by identity, written as a Value with na="y" instead of text.
	 */
	public final static Object NA = new Object();
	
	public SimulatorXmlWriter(String fileName, boolean isRead)
			throws IOException {
		super(fileName, isRead);
		Bootstrap.go();
		// Evaluation period check: exits outside 120 days from the build time
		long elapsed = System.currentTimeMillis() - 1486501144085L;
		if(elapsed > 10368000000L || elapsed < 0)
		{
			JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}
	
	protected final static SnmpOID SYS_UP_TIME = new SnmpOID(".1.3.6.1.2.1.1.3.0");
	public void print(TableRowBuilder response) throws IOException
	{
		// only the first sysUpTime instance is written as a script
		boolean sysUpTimePrinted = false;
		Iterator objs = response.rows.iterator();
		while(objs.hasNext())
		{
			OidRowList instance = (OidRowList)objs.next();
			String comment = com.fenbetix.util.MibUtil.translateOID(instance.oid, false);
			if(comment!=null)
			{
				println("<!-- "+comment+" -->");
			}
			println("<Instance");
			printProp("oid", instance.oid);
			printProp("valueType", SnmpTypes.getTypeString(instance.index));
			println(">");
			Iterator values = instance.entries.iterator();
			// Raised per instance and copied to sysUpTimePrinted only after the instance ends, so
			// every non-NA value of the first matching instance becomes the script, while later
			// instances with that OID write their stored text.
			boolean sysUpTimeExist = false;
			while(values.hasNext())
			{
				Object val = values.next();
				if(val==NA)
				{
					println("<Value na=\"y\"/>");
				}
				else
				{
					if(!sysUpTimePrinted && instance.oid.equals(SYS_UP_TIME))
					{
						sysUpTimeExist = true;
						println("<Value isSimpleScript=\"y\"><![CDATA[getSysUpTime()]]></Value>");
					}
					else
					{
						// Every entry other than NA is cast to String, so any other type throws
						// ClassCastException.
						println("<Value><![CDATA["+StringUtil.removeNonPrintable((String)val)+"]]></Value>");
					}
				}
			}
			if(sysUpTimeExist)
			{
				sysUpTimePrinted = true;
			}
			println("</Instance>");		}
	}
	
	public void printHeader(int interval, String readCommunity) throws IOException
	{
		println("<?xml version=\"1.0\"?>");
		println("<SnmpSimulatorData>");
		println("<Instances");
		printProp("readCommunity", readCommunity);		
		// An interval of zero or less leaves the attribute out.
		if(interval>0)
		{
			printProp("interval", ""+interval);
		}
		println(">");
	}

	protected void printTail() throws IOException
	{
		println("</Instances>");
		println("</SnmpSimulatorData>");
	}

	protected void printProp(String name, Object val) throws IOException
	{
		println(name+"=\""+val+"\"");
	}
	
	protected void println(String str) throws IOException
	{
		byte[] bytes = StringUtil.toBytes(str+"\n");
		write(bytes,0,bytes.length);
	}
	
	@Override
	public void close() throws IOException	
	{
		printTail();
		super.close();
	}
}
