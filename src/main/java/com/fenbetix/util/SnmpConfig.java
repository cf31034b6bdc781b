package com.fenbetix.util;

import org.dom4j.Document;

import com.fenbetix.protocol.snmp.SnmpTarget2;

/**
 * The SNMP settings of a simulator project, as kept in its config/SnmpSimulator.xml.
 */
public abstract class SnmpConfig
{
	/**
	 * This is set only when the settings are read from a file. While it is present, saving updates
	 * this document instead of writing a new file.
	 */
	private Document configXMLDoc;
	private byte[] engineID;
	/**
	 * This holds the value as read, or 0 when the file had none.
	 */
	private int engineBoots;
	private SnmpTarget2 trapSink;

	public abstract int getVersion();

	/**
	 * The read community; null for versions without communities.
	 */
	public String getReadCommunity()
	{
		return null;
	}

	/**
	 * The document the settings were read from, or null for settings not read from a file.
	 */
	public Document getConfigXMLDoc()
	{
		return configXMLDoc;
	}

	public void setConfigXMLDoc(Document configXMLDoc)
	{
		this.configXMLDoc = configXMLDoc;
	}

	public byte[] getEngineID()
	{
		return engineID;
	}

	public void setEngineID(byte[] engineID)
	{
		this.engineID = engineID;
	}

	public int getEngineBoots()
	{
		return engineBoots;
	}

	public void setEngineBoots(int engineBoots)
	{
		this.engineBoots = engineBoots;
	}

	public SnmpTarget2 getTrapSink()
	{
		return trapSink;
	}

	public void setTrapSink(SnmpTarget2 trapSink)
	{
		this.trapSink = trapSink;
	}
}
