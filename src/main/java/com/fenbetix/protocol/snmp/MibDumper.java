package com.fenbetix.protocol.snmp;

import com.fenbetix.ui.SimulatorMain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Tables are printed with a single row. Each column's instance suffix is built from the default
 * values of the table's indices.
 */
public class MibDumper
{
	/**
	 * The MIB directory is registered before any constructor parses MIBs. The index forms of the
	 * defaults are computed once here: the OID and string defaults use index flag true, the
	 * integer and IP defaults use false, as formatDefaultValue does.
	 */
	static
	{
		com.fenbetix.util.MibUtil.addMibDirectory(SimulatorMain.getAppHomeDirectory() + "/mib");
		DEF_OID_INDEX = TableRow.getIndexString(MibDumper.DEF_OID, true);
		DEF_STR_INDEX = TableRow.getIndexString(MibDumper.DEF_STR, true);
		DEF_INT_INDEX = TableRow.getIndexString(MibDumper.DEF_INT, false);
		DEF_IP_INDEX = TableRow.getIndexString(MibDumper.DEF_IP, false);
	}

	/**
	 * The printer is opened first, so the output file exists even if parsing then throws.
	 */
	public MibDumper(String[] mibFilePaths, String xmlPath) throws IOException, LicenseException
	{
		printer = new XmlInstancePrinter(xmlPath);
		// Syntax resolution is switched on before parsing, so the parsed nodes carry the real
		// syntax codes that formatDefaultValue switches on.
		com.fenbetix.util.MibUtil.setResolveSyntax(true);
		mibTree = com.fenbetix.util.MibUtil.parseMibs(mibFilePaths, true);
		com.fenbetix.util.Bootstrap.go();
		// exits once the licence period has run out
		long elapsed = System.currentTimeMillis() - 1486501144085L;
		if (elapsed > 10368000000L || elapsed < 0L)
		{
			JOptionPane.showMessageDialog(null, "License expired, please contact sales@vendor.example for more information.", "Error", 0);
			System.exit(1);
		}
	}

	/**
	 * Writes the header, then one entry per scalar and table in tree order, and closes the printer
	 * last. Nothing may be printed after close.
	 */
	public void doIt() throws Exception
	{
		printer.printHeader(-1, "public");
		// Scalars and tables are collected before any printing, so printing never walks the tree
		// while collecting.
		ArrayList tableNodes = new ArrayList();
		collectTableNodes(mibTree, tableNodes);
		for(int i = 0, n = tableNodes.size(); i < n; i++)
		{
			printNode((com.fenbetix.util.MibNode) tableNodes.get(i));
		}
		printer.close();
	}

	private static String getDefaultValue(com.fenbetix.util.MibNode node)
	{
		return formatDefaultValue(node, false);
	}

	/**
	 * A DEFVAL from the MIB takes precedence over every built-in default. Without one, the syntax
	 * code picks the default, and as an index value the result is in index-string form.
	 */
	private static String formatDefaultValue(com.fenbetix.util.MibNode node, boolean isIndexValue)
	{
		int realSyntax = node.getRealSyntaxType();
		com.fenbetix.util.SyntaxType syntax = node.getSyntax();
		String syntaxType = syntax.getType();
		String defVal = node.getDefVal();
		if(defVal != null)
		{
			if(isIndexValue)
			{
				// As an index, syntax codes 0 and 1 are encoded with flag true and all others with
				// false, matching the DEF_*_INDEX constants.
				if(realSyntax == 0 || realSyntax == 1)
					return TableRow.getIndexString(defVal, true);
				else
					return TableRow.getIndexString(defVal, false);
			}

			// For syntax codes 2 to 6 the DEFVAL must be all digits. Anything else, such as an
			// enumeration label, becomes "0". Code 7 is not in this list, so its DEFVAL passes
			// through unchanged.
			if(realSyntax != 2 && realSyntax != 3 && realSyntax != 4 && realSyntax != 6
					&& realSyntax != 5)
			{
				return defVal;
			}
			else
			{
				if(com.fenbetix.util.StringUtil.isDigit(defVal))
				{
					return defVal;
				}
				else
				{
					return "0";
				}
			}
		}

		if (realSyntax == 0)
		{
			return isIndexValue ? DEF_OID_INDEX : DEF_OID;
		}
		// Syntax code 9 always gets "{1}", also as an index value.
		if (realSyntax == 9)
		{
			return "{1}";
		}
		if (realSyntax == 1)
		{
			if (isIndexValue)
			{
				return DEF_STR_INDEX;
			}
			// DateAndTime columns default to the current time, so each run writes a different
			// value.
			if ("DateAndTime".equals(syntaxType))
			{
				return (new SnmpDateAndTime(Calendar.getInstance())).toHexString();
			}
			return DEF_STR;
		}

		switch (realSyntax)
		{
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		{
			Hashtable enumeration = syntax.getSyntaxMap();
			if (enumeration != null)
			{
				// only the first enumerated value is tried
				Iterator itr = enumeration.keySet().iterator();
				if (itr.hasNext())
				{
					// A key that does not parse as a long falls through to DEF_INT or
					// DEF_INT_INDEX. A parsed key is returned in plain form, even for an index
					// value.
					try
					{
						String key = itr.next().toString();
						String val = String.valueOf(Long.parseLong(key));
						return val;
					}
					catch (Exception e)
					{
					}
				}
			}
			if (isIndexValue)
			{
				return DEF_INT_INDEX;
			}
			return DEF_INT;
		}

		case 8:
			if (isIndexValue)
			{
				return DEF_IP_INDEX;
			}
			return DEF_IP;
		}

		// Syntax codes not handled above, including the -1 of an unresolved syntax, get "1".
		return "1";
	}

	/**
	 * A scalar gets the instance suffix ".0". For a table, each column of the entry node is
	 * printed with the same index suffix.
	 */
	private void printNode(com.fenbetix.util.MibNode node) throws IOException
	{
		SnmpOID oid = new SnmpOID(node.getOID());
		String dataType = SnmpTypes.getTypeStringFromSyntax(node.getRealSyntaxType());

		String defVal = null;
		defVal = node.getDefVal();
		if (defVal != null)
		{
		}

		String[] indice = null;
		int i;
		if (node.isScalarNode())
		{
			oid.append(".0");
			String value = getDefaultValue(node);
			printer.print(node.getName().toString(), oid, dataType, value);
			return;
		}

		// The table's first child is taken as the entry node, whose children are the columns.
		com.fenbetix.util.MibNode entryNode = (com.fenbetix.util.MibNode) node.getFirstChild();
		indice = entryNode.getIndice();

		if (indice == null)
		{
			// An entry without its own INDEX takes the indices of the table named as augmented,
			// looked up by name without regard to case.
			String linkedTo = node.getAugmentsTable();
			com.fenbetix.util.MibNode linkedToNode = ((com.fenbetix.util.MibNode) node.getRoot()).searchIgnoreCase(linkedTo);
			indice = linkedToNode.getTableIndice();
		}

		int nIndices = indice.length;
		com.fenbetix.util.MibNode[] indexNodes = new com.fenbetix.util.MibNode[nIndices];
		// indexNodes keeps the order of the INDEX clause, not the order of the columns.
		for (com.fenbetix.util.MibNode child = (com.fenbetix.util.MibNode) entryNode.getFirstChild(); child != null; child = (com.fenbetix.util.MibNode) child.getNextSibling())
		{
			if (child.isIndexNode())
			{
				for (i = 0; i < nIndices; i++)
				{
					if (indice[i].equals(child.getName()))
					{
						indexNodes[i] = child;
					}
				}
			}
		}

		for (i = 0; i < nIndices; i++)
		{
			if (indexNodes[i] == null)
			{
				// An index that is not a column of this entry is searched for by name across the
				// whole tree. If it is not found, the slot stays null and formatIndexValues skips
				// it.
				indexNodes[i] = (com.fenbetix.util.MibNode) node.getRoot().search(indice[i]);
			}
		}

		String indexVal = formatIndexValues(indexNodes);

		// Every column gets the same suffix. For INDEX { ifIndex } with no DEFVAL and an integer
		// syntax, each column OID is followed by "." plus DEF_INT_INDEX.
		for (com.fenbetix.util.MibNode child = (com.fenbetix.util.MibNode) entryNode.getFirstChild(); child != null; child = (com.fenbetix.util.MibNode) child.getNextSibling())
		{
			String value = getDefaultValue(child);
			dataType = SnmpTypes.getTypeStringFromSyntax(child.getRealSyntaxType());
			oid = new SnmpOID(child.getOID());
			oid.append(indexVal);
			printer.print(child.getName().toString(), oid, dataType, value);
		}
	}

	/**
	 * Null slots are skipped, so an unresolved index shortens the suffix by its arcs rather than
	 * failing. With no resolved index the result is "", and columns print under their bare OIDs.
	 */
	private static String formatIndexValues(com.fenbetix.util.MibNode[] nodes)
	{
		String oid = "";
		for (int i = 0; i < nodes.length; i++)
		{
			if (nodes[i] != null)
			{
				oid += "." + formatDefaultValue(nodes[i], true);
			}
		}
		return oid;
	}

	/**
	 * Pre-order walk, so nodes come out in tree order. Recursion continues below a matched node as
	 * well.
	 */
	private static void collectTableNodes(com.fenbetix.util.MibNode node, List nodes)
	{
		if (node == null)
		{
			return;
		}
		if (node.isScalarNode())
		{
			nodes.add(node);
		}
		else if (node.isTableNode())
		{
			nodes.add(node);
		}

		for (com.fenbetix.util.MibNode child = (com.fenbetix.util.MibNode) node.getFirstChild(); child != null; child = (com.fenbetix.util.MibNode) child.getNextSibling())
		{
			collectTableNodes(child, nodes);
		}
	}

	/**
	 * Built-in defaults used when a node has no DEFVAL; the _INDEX forms are set in the static
	 * block.
	 */
	public static final String DEF_OID = ".1.3";
	public static final String DEF_OID_INDEX;

	public static final String DEF_STR = "string";
	public static final String DEF_STR_INDEX;
	public static final String DEF_INT = "1";
	public static final String DEF_INT_INDEX;
	public static final String DEF_IP = "10.10.10.10";
	public static final String DEF_IP_INDEX;

	public static void main(String[] args)
	{
		try
		{
			(new MibDumper(new String[] { "mibs\\HOST-RESOURCES-MIB" }, "D:\\temp\\test.data")).doIt();
		}
		catch(Exception ex)
		{
			com.fenbetix.util.ErrorLog.error(ex);
		}
	}

	XmlInstancePrinter printer;
	com.fenbetix.util.MibNode mibTree;
}
