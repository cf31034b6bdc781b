/*
 * Turns the project's MIB files into agent source files on a thread of its own. run reads the
 * options from the dialog and calls generate. generate parses the MIBs and walks the tree once
 * with collect, which gathers the nodes holding scalars and the tables in OID order, and then
 * calls the writers. Each Java writer opens a JavaSourceWriter through open, which skips excluded
 * classes. The varNames map is shared by all the code that writes OIDTree, so each node keeps one
 * variable name across getTree and the per-table methods. Progress reaches the result area through
 * update, which JavaSourceWriter calls as a registered listener.
 */
package com.fenbetix.protocol.snmp.b.a;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.codegen.FileChangeListener;
import com.fenbetix.protocol.snmp.codegen.JavaSourceWriter;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibUtil;
import com.fenbetix.util.Tokenizer;
import com.fenbetix.util.TreeNode;

import java.awt.Cursor;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Generates the agent's sources for the builder dialog: it loads the project's MIB files and
 * writes, through JavaSourceWriter, OIDTree (the agent's OID tree), AgentMib (the MBean
 * registration), Agent (the program), a group class and MBean interface for each node that holds
 * scalars, a table class, MBean interface and entry class for each table, and the agent's
 * config/SnmpAgent.xml. The classes named in the project's excluded classes are not written; in
 * merge mode OIDTree, AgentMib and Agent are still written anew.
 */
class CodeGenThread
  extends Thread
  implements FileChangeListener
{
  /**
   * The array is indexed by a node's real syntax type, so kind 0 maps to SnmpOID, 2 to SnmpInt, 6
   * to SnmpCounter64 and 8 to SnmpIpAddress. javaType, initialValue, fromObject, fromSnmp and
   * imports test the same numbers.
   */
  static final String[] SNMP_CLASSES = { "SnmpOID", "SnmpOctetString", "SnmpInt", "SnmpUInt", "SnmpGauge32", "SnmpCounter32", "SnmpCounter64", "SnmpTimeTicks", "SnmpIpAddress", "SnmpOctetString" };
  private w dialog;
  String packageName = "";
  /** The source directory, the root of the package folders. */
  String baseDirectory;
  /** The package folder, where the sources go. */
  String sourceDirectory;
  String[] mibFiles;
  /**
   * This is the prefix of every MBean object name; objectName appends ":name=" and the class name.
   */
  String objectNameDomain = w.FENBETIX;
  /**
   * When set, generated field names start with an underscore, as field shows.
   */
  boolean prefix = true;
  /**
   * When set, initialValue uses the MIB's DEFVAL wherever defVal can turn it into a literal.
   */
  boolean preset;
  /**
   * When set, fields and accessors use the SNMP value classes instead of int, long and String.
   */
  boolean snmpType;
  /**
   * When set, every group and table accessor takes an SnmpPdu as its last parameter; entry classes
   * do not.
   */
  boolean addPdu;
  /** 0 standard, 1 master/subagent, 2 subagent only. */
  int agentType;
  /**
   * open returns null for these class names, so nothing is written for them.
   */
  HashSet excludedClasses = new HashSet();
  /**
   * This is the parsed tree without imports. generate sets it, and indexNodes searches it before
   * withImports.
   */
  private MibNode root;
  /** Nodes holding scalars, and tables, in OID order. */
  private ArrayList groups = new ArrayList();
  private ArrayList tables = new ArrayList();
  /** Variable name of each node in OIDTree. */
  private Hashtable varNames = new Hashtable();
  /** The MIBs with the modules they import, loaded when an index object is defined in one of those. */
  private MibNode withImports;

  CodeGenThread(w outer, w dialog)
  {
    super("fenbetix agent builder thread");
    this.dialog = dialog;
  }

  /**
   * Takes the options from the dialog, generates and reports the result in the result area.
   */
  public void run()
  {
    // The finally block resets the cursor, so neither an error nor an early return leaves the wait
    // cursor showing.
    if (w.mainFrame != null) w.mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    // Earlier output is cleared, so the area shows only this run.
    dialog.resultArea.setText("");
    try
    {
      packageName = dialog.packageNameField.getText().trim();
      w.applySourceDirectory(dialog, dialog.directoryField.getText().trim(), packageName);
      // Without a source directory the run stops here with a message and writes no file.
      if (w.sourceDirectory == null)
      {
        dialog.resultArea.append("No source directory.\n");
        return;
      }
      baseDirectory = w.resolveAgentPath(dialog, dialog.directoryField.getText().trim());
      sourceDirectory = w.sourceDirectory;
      mibFiles = Tokenizer.parse(dialog.mibFilesField.getText(), ',', true);
      objectNameDomain = dialog.objectNameDomainField.getText().trim();
      prefix = dialog.prefixCheck.isSelected();
      preset = dialog.presetCheck.isSelected();
      snmpType = dialog.snmpDataTypeCheck.isSelected();
      addPdu = dialog.addPduCheck.isSelected();
      agentType = w.getAgentTypeIndex(dialog);
      excludedClasses = w.getExcludedClasses(dialog);
      // This check comes only after all options are read, so an empty MIB list ends the run before
      // any parsing.
      if (mibFiles.length == 0)
      {
        dialog.resultArea.append("No MIB files.\n");
        return;
      }

      JavaSourceWriter.setMerge(dialog.mergeCheck.isSelected());
      // The listeners are static on JavaSourceWriter. A listener from an earlier run is therefore
      // removed before this thread registers itself; otherwise earlier threads would also report
      // file names.
      JavaSourceWriter.removeAllListeners();
      JavaSourceWriter.addListener(this);
      generate();
      dialog.resultArea.append("Code generation finished.\n");
    }
    catch (Throwable e)
    {
      // Any Throwable, errors included, is logged and shown in the result area instead of ending
      // the thread without a trace.
      ErrorLog.error(e);
      dialog.resultArea.append("Code generation failed.\nError:\n" + e + "\n");
    }
    finally
    {
      if (w.mainFrame != null) w.mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * JavaSourceWriter calls this for each file it writes, and writeConfig calls it directly for the
   * config file.
   */
  public void update(String fileName)
  {
    if (dialog != null) dialog.resultArea.append("Generating " + fileName + "\n");
  }

  /**
   * Loads the MIB files and writes every source file and the agent config.
   */
  void generate() throws Exception
  {
    // With false the MIBs are parsed without their imported modules; withImports parses them again
    // with true, and only when an index lookup needs it.
    root = MibUtil.parseMibs(mibFiles, false);
    // collect must run before the writers, because every writer reads groups or tables.
    collect(root);
    // these follow the MIB, so merge mode does not keep their old contents
    boolean merge = JavaSourceWriter.isMerge();
    // Merge is forced off for these three writers and restored afterwards, so the group, table,
    // MBean and entry files still follow the dialog's merge setting.
    JavaSourceWriter.setMerge(false);
    writeOIDTree();
    writeAgentMib();
    writeAgent();
    JavaSourceWriter.setMerge(merge);
    for (int i = 0; i < groups.size(); i++)
    {
      writeGroup((MibNode)groups.get(i));
      writeMBean((MibNode)groups.get(i));
    }
    for (int i = 0; i < tables.size(); i++)
    {
      writeTable((MibNode)tables.get(i));
      writeMBean((MibNode)tables.get(i));
      writeEntry((MibNode)tables.get(i));
    }
    // The config comes last and is written only when it is not there yet.
    writeConfig();
  }

  /**
   * Depth-first in OID order: a node goes into groups once if any child is a scalar, a table child
   * goes into tables and is not descended into, and every other child is searched. For example, a
   * node with two scalars and one table adds the node once to groups and the table once to tables.
   */
  private void collect(MibNode node)
  {
    List children = children(node);
    for (int i = 0; i < children.size(); i++)
    {
      MibNode child = (MibNode)children.get(i);
      // The contains check keeps a node with several scalars from being listed more than once.
      if ((child.isScalarNode()) && (!groups.contains(node))) groups.add(node);
      // Tables are not descended into, so their entries and columns never become groups.
      if (child.isTableNode()) tables.add(child);
      else collect(child);
    }
  }

  /**
   * The children of a node in OID order (a MibNode keeps them in name order).
   */
  static List children(TreeNode node)
  {
    ArrayList list = new ArrayList();
    for (TreeNode child = node.getFirstChild(); child != null; child = child.getNextSibling())
    {
      list.add(child);
    }
    // Sorting by OID makes the generated tree, fields, accessors and set cases follow the MIB's
    // numbering instead of the names.
    Collections.sort(list, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        return ((MibNode)a).getOID().compareTo(((MibNode)b).getOID());
      }
    });
    return list;
  }

  // ---- names ----

  /**
   * The MIB name as a Java name, capitalized: "sysDescr" gives "SysDescr".
   */
  static String cap(String name)
  {
    String s = javaName(name);
    // The name needs at least one character, because charAt(0) throws on an empty one.
    return Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  static String javaName(String name)
  {
    // Hyphens are legal in MIB names but not in Java, so they become underscores. A result that
    // cannot start an identifier, such as one starting with a digit, gets an "n" in front: "1x-y"
    // gives "n1x_y".
    String s = name.replace('-', '_');
    return Character.isJavaIdentifierStart(s.charAt(0)) ? s : "n" + s;
  }

  private static String name(MibNode node)
  {
    return (String)node.getName();
  }

  private String field(MibNode node)
  {
    // With prefix on, sysDescr gives the field _sysDescr; with prefix off, it gives sysDescr.
    return (prefix ? "_" : "") + javaName(name(node));
  }

  static String groupClass(MibNode node)
  {
    // Example: the node system gives SystemGroup.
    return cap(name(node)) + "Group";
  }

  static String tableClass(MibNode table)
  {
    return cap(name(table));
  }

  static String entryClass(MibNode table)
  {
    return cap(name(entry(table)));
  }

  static MibNode entry(MibNode table)
  {
    // This relies on the table's entry being its first child in the tree.
    return (MibNode)table.getFirstChild();
  }

  private String objectName(String className)
  {
    // Example: with the domain "D", the class SystemGroup gives "D:name=SystemGroup", the name
    // AgentMib registers it under and OIDTree stores.
    return objectNameDomain + ":name=" + className;
  }

  /**
   * The scalars of a group node or the columns of a table, in OID order.
   */
  static List members(MibNode node)
  {
    // A table's columns live under its entry, so the search starts from the entry.
    MibNode parent = node.isTableNode() ? entry(node) : node;
    ArrayList list = new ArrayList();
    List children = children(parent);
    for (int i = 0; i < children.size(); i++)
    {
      MibNode child = (MibNode)children.get(i);
      // Only scalars and columns are kept; nested groups are left out because collect lists them
      // separately.
      if ((child.isScalarNode()) || (child.isTableColumnNode())) list.add(child);
    }
    return list;
  }

  /**
   * The index objects of a table in INDEX order: those of its entry, or of the entry it AUGMENTS.
   * One defined in an imported module is looked up with the imports loaded.
   */
  private List indexNodes(MibNode table) throws IOException
  {
    ArrayList list = new ArrayList();
    String[] indices = table.getTableIndice();
    // If the plain tree gives no indices, the table is looked up by name in the tree with imports.
    // The first time, this costs a second parse of all the MIB files.
    if (indices == null) indices = withImports().searchIgnoreCase(name(table)).getTableIndice();
    // indices can still be null, so the loop tests for it; in that case an empty list is returned.
    for (int i = 0; indices != null && i < indices.length; i++)
    {
      MibNode node = root.searchIgnoreCase(indices[i]);
      if (node == null) node = withImports().searchIgnoreCase(indices[i]);
      // Names found in neither tree are dropped, so the list can be shorter than the INDEX clause.
      if (node != null) list.add(node);
    }
    return list;
  }

  private MibNode withImports() throws IOException
  {
    // The tree with imports is parsed once per run and reused for every later table.
    if (withImports == null) withImports = MibUtil.parseMibs(mibFiles, true);
    return withImports;
  }

  static boolean isWritable(MibNode node)
  {
    // Codes above 2 count as writable. Only those members get a setter in the MBean interface.
    return access(node.getAccess()) > 2;
  }

  // ---- types ----

  private String javaType(MibNode node)
  {
    int kind = node.getRealSyntaxType();
    // snmpType overrides the syntax, so every member then uses its SNMP class.
    if (snmpType) return snmpClass(node);
    // Kind 2 becomes int and kinds 3 to 7 become long. All other kinds become String, including
    // OIDs, octet strings and addresses.
    if (kind == 2) return "int";
    if ((kind >= 3) && (kind <= 7)) return "long";
    return "String";
  }

  static String snmpClass(MibNode node)
  {
    int kind = node.getRealSyntaxType();
    return (kind >= 0) && (kind < SNMP_CLASSES.length) ? SNMP_CLASSES[kind] : "SnmpOctetString";
  }

  /**
   * The field's start value: the DEFVAL with preset, else zero, an empty string, the address
   * 0.0.0.0 or the OID .0.0.
   */
  private String initialValue(MibNode node)
  {
    int kind = node.getRealSyntaxType();
    // Example: a Counter32 (kind 5) with no DEFVAL gives "0L", or "new SnmpCounter32(0L)" with
    // snmpType. A string DEFVAL of ab"c becomes the literal "ab\"c".
    String value = preset ? defVal(node) : null;
    boolean numeric = (kind >= 2) && (kind <= 7);
    if (value == null)
    {
      value = numeric ? "0" : (kind == 8 ? "0.0.0.0" : (kind == 0 ? ".0.0" : ""));
    }
    // Backslashes are escaped before quotes; in the other order, the backslash added for each
    // quote would be doubled.
    if (!numeric) value = "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    else if (kind != 2) value = value + "L";
    return snmpType ? "new " + snmpClass(node) + "(" + value + ")" : value;
  }

  /**
   * The DEFVAL as a Java literal's text; null when there is none or it is not a plain value.
   */
  static String defVal(MibNode node)
  {
    String defVal = node.getDefVal();
    if (defVal == null) return null;
    defVal = defVal.trim();
    int kind = node.getRealSyntaxType();
    if ((kind >= 2) && (kind <= 7))
    {
      // A plain integer, with or without a minus sign, is used as it is.
      if (defVal.matches("-?[0-9]+")) return defVal;
      // an enumeration label: its number
      Map labels = node.getSyntax() == null ? null : node.getSyntax().getSyntaxMap();
      // Otherwise the text is treated as a label and matched against the syntax map's values, and
      // the matching key is returned. With {up(1), down(2)}, a DEFVAL of down gives "2"; an
      // unknown label gives null.
      if (labels == null) return null;
      for (Iterator it = labels.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry e = (Map.Entry)it.next();
        if (defVal.equals(e.getValue())) return e.getKey().toString();
      }
      return null;
    }
    // OID values, quoted hex or binary strings and brace lists give null, so initialValue falls
    // back to the type's empty value.
    if ((kind == 0) || (defVal.startsWith("'")) || (defVal.startsWith("{"))) return null;
    return defVal;
  }

  /**
   * Converts the Object a setter gets from the agent (Integer, Long, BigInteger, String or the
   * SNMP value itself) to the field's type.
   */
  private String fromObject(MibNode node, String v)
  {
    int kind = node.getRealSyntaxType();
    String javaValue;
    // Example with snmpType off: an Integer32 member gives ((Integer)newValue).intValue() and a
    // Counter64 gives ((java.math.BigInteger)newValue).longValue(). With snmpType on, the
    // Counter64 case gives new SnmpCounter64((java.math.BigInteger)newValue).
    if (kind == 2) javaValue = "((Integer)" + v + ").intValue()";
    else if (kind == 6) javaValue = (snmpType ? "(java.math.BigInteger)" + v : "((java.math.BigInteger)" + v + ").longValue()");
    else if ((kind >= 3) && (kind <= 7)) javaValue = "((Long)" + v + ").longValue()";
    else if (kind == 0) return snmpType ? "(SnmpOID)" + v : v + ".toString()";
    else javaValue = v + ".toString()";
    return snmpType ? "new " + snmpClass(node) + "(" + javaValue + ")" : javaValue;
  }

  /**
   * Converts the SnmpDataType a table row gets to the field's type.
   */
  private String fromSnmp(MibNode node, String v)
  {
    int kind = node.getRealSyntaxType();
    // With snmpType the field already has the value's own class, so a cast is enough.
    if (snmpType) return "(" + snmpClass(node) + ")" + v;
    if (kind == 2) return "((SnmpInt)" + v + ").getValue()";
    // Kind 6 is tested before the 3-to-7 range because a Counter64 holds its value as a
    // BigInteger, not as SnmpUInt.
    if (kind == 6) return "((SnmpCounter64)" + v + ").getValue().longValue()";
    if ((kind >= 3) && (kind <= 7)) return "((SnmpUInt)" + v + ").getValue()";
    return v + ".toString()";
  }

  /**
   * The signature of a member's getter or setter after "public ": a table's take the entry first,
   * and with addPdu each takes the request PDU last.
   */
  private String accessor(MibNode node, MibNode member, boolean setter)
  {
    String params = node.isTableNode() ? "SnmpTableEntry " + javaName(name(entry(node))) : "";
    if (setter) params = params.length() == 0 ? "Object newValue" : params + ", Object newValue";
    if (addPdu) params = params.length() == 0 ? "SnmpPdu pdu" : params + ", SnmpPdu pdu";
    // Example for the column ifDescr of a table whose entry is ifEntry, with snmpType off and
    // addPdu on: the setter is "void setIfDescrValue(SnmpTableEntry ifEntry, Object newValue,
    // SnmpPdu pdu)" and the getter is "String getIfDescr(SnmpTableEntry ifEntry, SnmpPdu pdu)".
    return (setter ? "void set" + cap(name(member)) + "Value(" : javaType(member) + " get" + cap(name(member)) + "(") + params + ")";
  }

  // ---- writers ----

  /**
   * A writer for the class, started with its imports, or null when the project excludes it.
   */
  private JavaSourceWriter open(String className, String[] imports)
  {
    // This returns before a writer is created, so nothing is written for an excluded class.
    if (excludedClasses.contains(className)) return null;
    JavaSourceWriter out = new JavaSourceWriter(baseDirectory, sourceDirectory, packageName, className);
    out.startClass(className);
    out.println();
    for (int i = 0; i < imports.length; i++)
    {
      // A name without a dot is taken as a class of com.fenbetix.protocol.snmp. That is why
      // callers write "SnmpOID" but "javax.management.ObjectName" in full.
      out.printImport(imports[i].indexOf('.') >= 0 ? imports[i] : "com.fenbetix.protocol.snmp." + imports[i]);
    }
    out.println();
    return out;
  }

  /**
   * The given classes, SnmpPdu when the accessors take it (not for an entry), and the SNMP value
   * classes the fields of these nodes use (an entry's set(int, SnmpDataType) always uses them).
   */
  private String[] imports(String[] classes, List nodes, boolean forEntry)
  {
    ArrayList list = new ArrayList(Arrays.asList(classes));
    if ((addPdu) && (!forEntry)) list.add("SnmpPdu");
    for (int i = 0; i < nodes.size(); i++)
    {
      MibNode node = (MibNode)nodes.get(i);
      String cls = snmpType ? snmpClass(node) : null;
      // Without snmpType, group and table fields use Java types and need no SNMP import. An
      // entry's set method still casts to SnmpInt, SnmpCounter64 or SnmpUInt, as fromSnmp does.
      if ((!snmpType) && (forEntry))
      {
        int kind = node.getRealSyntaxType();
        cls = kind == 2 ? "SnmpInt" : (kind == 6 ? "SnmpCounter64" : ((kind >= 3) && (kind <= 7) ? "SnmpUInt" : null));
      }
      // Each class is added only once, however many members use it.
      if ((cls != null) && (!list.contains(cls))) list.add(cls);
    }
    return (String[])list.toArray(new String[0]);
  }

  private void writeOIDTree() throws IOException
  {
    JavaSourceWriter out = open("OIDTree", new String[] { "OIDTreeNode", "SnmpOID" });
    if (out == null) return;
    out.printJavadocComment("This class creates the OID tree of the " + name(root) + " MIB definition.");
    out.println("public class OIDTree");
    out.openBrace();
    out.printMemberVar("private static OIDTreeNode _root = null");
    out.println();
    out.openMethod();
    out.printJavadocComment("Returns the root node of the OID tree, building it on first use.");
    out.println("public static OIDTreeNode getTree()");
    out.openBrace();
    // The generated getTree caches its result in _root, so the nodes are built only on the first
    // call.
    out.println("if (_root != null) return _root;");
    out.println();
    String rootVar = var(root);
    out.println("OIDTreeNode " + rootVar + " = new OIDTreeNode(\"\");");
    out.println(rootVar + ".setMibNodeName(\"" + cap(name(root)) + "\");");
    // printChildren emits calls to the add<Table> methods, which the loop below writes after
    // getTree.
    printChildren(out, root);
    out.println("_root = " + rootVar + ";");
    out.printReturn(rootVar);
    out.closeBrace();
    out.closeMethod();
    for (int i = 0; i < tables.size(); i++)
    {
      MibNode table = (MibNode)tables.get(i);
      out.println();
      out.openMethod();
      out.println("private static OIDTreeNode add" + tableClass(table) + "(OIDTreeNode parentNode)");
      out.openBrace();
      String tableVar = var(table);
      printNode(out, table, "parentNode");
      out.println(tableVar + ".setObjectName(\"" + objectName(tableClass(table)) + "\");");
      out.println(tableVar + ".setTableNode(true);");
      // The row status settings are written only when the table has a row status OID; the entry
      // status flag is added only in that case.
      if (table.getRowStatusOID() != null)
      {
        out.println(tableVar + ".setRowStatusOID(new SnmpOID(\"" + table.getRowStatusOID() + "\"));");
        if (table.isEntryStatus()) out.println(tableVar + ".setEntryStatus(true);");
      }
      MibNode entry = entry(table);
      printNode(out, entry, tableVar);
      // indexNodes may parse the MIBs again with imports, which is why this method throws
      // IOException.
      List indices = indexNodes(table);
      if (indices.size() > 0)
      {
        String list = "";
        for (int j = 0; j < indices.size(); j++)
        {
          // Example: INDEX { ifIndex, ipAddr } gives setIndice(new String[] { "IfIndex", "IpAddr"
          // }).
          list = list + (j > 0 ? ", " : "") + "\"" + cap(name((MibNode)indices.get(j))) + "\"";
        }
        out.println(var(entry) + ".setIndice(new String[] { " + list + " });");
      }
      List columns = members(table);
      for (int j = 0; j < columns.size(); j++)
      {
        MibNode column = (MibNode)columns.get(j);
        printNode(out, column, var(entry));
        out.println(var(column) + ".setTableColumnNode(true);");
        // Each column gets its syntax type and access code, so the generated tree carries the same
        // numbers this generator used.
        if (column.isIndexNode()) out.println(var(column) + ".setIndexNode(true);");
        out.println(var(column) + ".setRealSyntaxType((byte) " + column.getRealSyntaxType() + ");");
        out.println(var(column) + ".setAccess(" + access(column.getAccess()) + ");");
      }
      out.printReturn(tableVar);
      out.closeBrace();
      out.closeMethod();
    }
    out.closeBrace();
    out.close();
  }

  /**
   * Adds the children of node to the tree; a scalar is added as its instance (OID + ".0"), and a
   * table through its own method.
   */
  private void printChildren(JavaSourceWriter out, MibNode node)
  {
    List children = children(node);
    for (int i = 0; i < children.size(); i++)
    {
      MibNode child = (MibNode)children.get(i);
      out.println();
      if (child.isTableNode())
      {
        // The table's method adds the table under this node's variable; the call ignores the table
        // node it returns.
        out.println("add" + tableClass(child) + "(" + var(node) + ");");
        continue;
      }
      String v = var(child);
      if (child.isScalarNode())
      {
        // The ".0" suffix makes the tree node the scalar's instance: OID 1.3.6.1.2.1.1.1 gives
        // 1.3.6.1.2.1.1.1.0.
        out.println("OIDTreeNode " + v + " = (OIDTreeNode)" + var(node) + ".addChild(\"" + child.getOID() + ".0\");");
        out.println(v + ".setMibNodeName(\"" + cap(name(child)) + "\");");
        out.println(v + ".setGroupNode(true);");
        out.println(v + ".setScalarNode(true);");
        out.println(v + ".setRealSyntaxType((byte) " + child.getRealSyntaxType() + ");");
        // A scalar carries the object name of its parent's group class, which is the name
        // writeAgentMib registers that group under.
        out.println(v + ".setObjectName(\"" + objectName(groupClass(node)) + "\");");
        out.println(v + ".setAccess(" + access(child.getAccess()) + ");");
        continue;
      }
      printNode(out, child, var(node));
      if (child.isGroupNode()) out.println(v + ".setGroupNode(true);");
      // The recursion reaches nested groups at any depth.
      printChildren(out, child);
    }
  }

  private void printNode(JavaSourceWriter out, MibNode node, String parentVar)
  {
    String v = var(node);
    out.println("OIDTreeNode " + v + " = (OIDTreeNode)" + parentVar + ".addChild(\"" + node.getOID() + "\");");
    out.println(v + ".setMibNodeName(\"" + cap(name(node)) + "\");");
  }

  /**
   * The node's variable name in OIDTree, unique in the file.
   */
  private String var(MibNode node)
  {
    String v = (String)varNames.get(node);
    if (v == null)
    {
      // Nodes with the same Java name get trailing underscores: a second sysDescr becomes
      // node_sysDescr_.
      v = "node_" + javaName(name(node));
      while (varNames.containsValue(v)) v = v + "_";
      varNames.put(node, v);
    }
    return v;
  }

  /**
   * The MBean classes: the groups, then the tables.
   */
  private List mbeanClasses()
  {
    ArrayList list = new ArrayList();
    for (int i = 0; i < groups.size(); i++) list.add(groupClass((MibNode)groups.get(i)));
    for (int i = 0; i < tables.size(); i++) list.add(tableClass((MibNode)tables.get(i)));
    return list;
  }

  private MibNode mbeanNode(int i)
  {
    // Index i follows the order of mbeanClasses, groups first, so i equal to groups.size() is the
    // first table.
    return (MibNode)(i < groups.size() ? groups.get(i) : tables.get(i - groups.size()));
  }

  private void writeAgentMib()
  {
    JavaSourceWriter out = open("AgentMib", new String[] { "OIDTreeNode", "SnmpException", "com.fenbetix.util.ErrorLog", "javax.management.MBeanServer", "javax.management.ObjectName" });
    if (out == null) return;
    out.printJavadocComment("Keeps one instance of each MIB group and table and registers it on the MBean server under \"" + objectNameDomain + ":name=<Class>\".");
    out.println("public class AgentMib");
    out.openBrace();
    out.printMemberVar("private static MBeanServer _server");
    out.printMemberVar("private static OIDTreeNode _root");
    List classes = mbeanClasses();
    for (int i = 0; i < classes.size(); i++)
    {
      // Example: the class SystemGroup gets the field "static SystemGroup _systemGroup".
      out.printMemberVar("static " + classes.get(i) + " " + instanceVar((String)classes.get(i)));
    }
    out.println();
    out.openMethod();
    out.println("public static void registerMBeans(MBeanServer server, OIDTreeNode root)");
    out.openBrace();
    out.println("_server = server;");
    out.println("_root = root;");
    // The server and root are stored before registering, because each generated register method
    // reads _server and _root.
    printAll(out, classes, "register");
    out.closeBrace();
    out.closeMethod();
    out.println();
    out.openMethod();
    out.println("public static void unregisterMBeans()");
    out.openBrace();
    printAll(out, classes, "unregister");
    out.closeBrace();
    out.closeMethod();
    for (int i = 0; i < classes.size(); i++)
    {
      String cls = (String)classes.get(i);
      String instance = instanceVar(cls);
      out.println();
      out.openMethod();
      out.println("public static void register" + cls + "() throws Exception");
      out.openBrace();
      out.println("if (" + instance + " == null)");
      // The instance is created only once. Later calls register it again only if the server no
      // longer has it.
      out.printOnNextLine(instance + " = new " + cls + "(_root, \"" + mbeanNode(i).getOID() + "\", null);");
      out.println("ObjectName objName = new ObjectName(\"" + objectName(cls) + "\");");
      out.println("if (!_server.isRegistered(objName))");
      out.printOnNextLine("_server.registerMBean(" + instance + ", objName);");
      out.closeBrace();
      out.closeMethod();
      out.println();
      out.openMethod();
      out.println("public static void unregister" + cls + "() throws Exception");
      out.openBrace();
      out.println("_server.unregisterMBean(new ObjectName(\"" + objectName(cls) + "\"));");
      out.closeBrace();
      out.closeMethod();
      out.println();
      out.openMethod();
      out.println("public static " + cls + " get" + cls + "()");
      out.openBrace();
      // The generated getter creates and registers the MBean on first use; on failure it logs the
      // error and returns null.
      out.println("if (" + instance + " == null)");
      out.openBrace();
      out.printTry();
      out.println("register" + cls + "();");
      out.printCatch("Exception", "ErrorLog.error(e);");
      out.closeBrace();
      out.printReturn(instance);
      out.closeBrace();
      out.closeMethod();
    }
    out.closeBrace();
    out.close();
  }

  private void printAll(JavaSourceWriter out, List classes, String action)
  {
    out.printTry();
    for (int i = 0; i < classes.size(); i++)
    {
      out.println(action + classes.get(i) + "();");
    }
    // One try block covers all the calls, so the first failing class skips the rest, and the error
    // is thrown again as an SnmpException.
    out.printCatch("Exception", "ErrorLog.error(e);", "throw new SnmpException(e.toString());");
  }

  private static String instanceVar(String cls)
  {
    return "_" + Character.toLowerCase(cls.charAt(0)) + cls.substring(1);
  }

  /**
   * The OIDs a subagent registers with its master: those of the MIB's topmost own nodes.
   */
  private List topOids()
  {
    ArrayList list = new ArrayList();
    for (TreeNode node = root.getFirstChild(); node != null; node = node.getNext())
    {
      MibNode n = (MibNode)node;
      MibNode parent = (MibNode)n.getParent();
      // A node counts if it is a group, scalar or table and its parent is neither a group nor a
      // table. A scalar inside a group is therefore covered by the group's OID and not registered
      // twice.
      boolean own = (n.isGroupNode()) || (n.isScalarNode()) || (n.isTableNode());
      boolean parentOwn = (parent.isGroupNode()) || (parent.isTableNode());
      // The string check keeps each OID to a single register call.
      if ((own) && (!parentOwn) && (!list.contains(n.getOID().toString()))) list.add(n.getOID().toString());
    }
    return list;
  }

  private void writeAgent()
  {
    // Agent type 0 extends SnmpBaseAgent; types 1 and 2 extend SnmpAgentX, whose constructor flag
    // is true only for type 2, the subagent.
    String base = agentType == 0 ? "SnmpBaseAgent" : "SnmpAgentX";
    JavaSourceWriter out = open("Agent", agentType == 2 ? new String[] { base, "SnmpException", "SubAgentSession", "java.io.File", "java.io.IOException" } : new String[] { base, "SnmpException", "java.io.File", "java.io.IOException" });
    if (out == null) return;
    out.printJavadocComment(new String[] { "The SNMP agent of the " + name(root) + " MIB" + (agentType == 1 ? ", also an AgentX master agent for subagents." : (agentType == 2 ? ", an AgentX subagent of a master agent." : ".")), "Its config is SnmpAgent.xml in the folder the system property com.fenbetix.configDir names (default: config)." });
    out.println("public class Agent extends " + base);
    out.openBrace();
    out.println("public Agent(String configFileName) throws IOException");
    out.openBrace();
    out.println(agentType == 0 ? "super(configFileName);" : "super(configFileName, " + (agentType == 2) + ");");
    out.closeBrace();
    out.println();
    out.openMethod();
    out.println("protected void setOIDTree()");
    out.openBrace();
    out.println("_root = OIDTree.getTree();");
    out.closeBrace();
    out.closeMethod();
    out.println();
    out.openMethod();
    out.println("protected void registerMBeans() throws SnmpException");
    out.openBrace();
    out.println("AgentMib.registerMBeans(_mbeanServer, _root);");
    out.closeBrace();
    out.closeMethod();
    out.println();
    out.openMethod();
    out.println("protected void unregisterMBeans()");
    out.openBrace();
    out.println("AgentMib.unregisterMBeans();");
    out.closeBrace();
    out.closeMethod();
    out.println();
    out.openMethod();
    out.println("public static void main(String[] args) throws Exception");
    out.openBrace();
    out.println("String configDir = System.getProperty(\"com.fenbetix.configDir\", \"config\");");
    out.println("Agent agent = new Agent(configDir + File.separator + \"SnmpAgent.xml\");");
    out.println("agent.start();");
    // Only a subagent connects out: it uses the configured master address, or localhost when none
    // is set, and registers each top OID on the session.
    if (agentType == 2)
    {
      out.println("String master = agent.getConfig().getRemoteMasterAgentIpAddress();");
      out.println("SubAgentSession session = agent.connect(master == null ? \"localhost\" : master, agent.getConfig().getRemoteMasterAgentPort());");
      List oids = topOids();
      for (int i = 0; i < oids.size(); i++)
      {
        out.println("session.register(\"" + oids.get(i) + "\");");
      }
    }
    out.printComment("The agent's threads are daemon threads, so main keeps the program running.");
    out.println("Thread.sleep(Long.MAX_VALUE);");
    out.closeBrace();
    out.closeMethod();
    out.closeBrace();
    out.close();
  }

  /**
   * The { parent arc } and SYNTAX lines of an object's javadoc.
   */
  private void printObjectDoc(JavaSourceWriter out, MibNode node)
  {
    SnmpOID oid = node.getOID();
    String type = node.getSyntax() == null ? "" : node.getSyntax().getType();
    // Example: sysDescr under system with last arc 1 gives "{ system 1 }", a blank line and
    // "SYNTAX " followed by the syntax type, which is empty when the node has no syntax.
    out.printJavadocComment(new String[] { "{ " + ((MibNode)node.getParent()).getName() + " " + oid.get(oid.getLength() - 1) + " }", "", "SYNTAX " + type });
  }

  private void writeGroup(MibNode group)
  {
    String cls = groupClass(group);
    List scalars = members(group);
    JavaSourceWriter out = open(cls, imports(new String[] { "OIDTreeNode", "SnmpBaseGroup" }, scalars, false));
    if (out == null) return;
    out.printJavadocComment("The MBean of the " + group.getName() + " group; the agent reads and writes its scalars through it.");
    out.println("public class " + cls + " extends SnmpBaseGroup implements " + cls + "MBean");
    out.openBrace();
    for (int i = 0; i < scalars.size(); i++)
    {
      MibNode scalar = (MibNode)scalars.get(i);
      // Example: a scalar ifNumber of kind 2, with prefix on and preset off, gives "protected int
      // _ifNumber = 0".
      out.printMemberVar("protected " + javaType(scalar) + " " + field(scalar) + " = " + initialValue(scalar));
    }
    out.println();
    out.println("public " + cls + "(OIDTreeNode root, String oid, Object[] args)");
    out.openBrace();
    // The three-argument constructor matches the call that AgentMib's generated register method
    // makes, with null as args.
    out.println("super(root, oid);");
    out.closeBrace();
    printAccessors(out, group, scalars);
    out.closeBrace();
    out.close();
  }

  private void writeTable(MibNode table)
  {
    String cls = tableClass(table);
    List columns = members(table);
    JavaSourceWriter out = open(cls, imports(new String[] { "OIDTreeNode", "SnmpTable", "SnmpTableEntry" }, columns, false));
    if (out == null) return;
    out.printJavadocComment("The MBean of " + table.getName() + "; its rows are " + entryClass(table) + " objects.");
    out.println("public class " + cls + " extends SnmpTable implements " + cls + "MBean");
    out.openBrace();
    out.println("public " + cls + "(OIDTreeNode root, String mib, Object[] args)");
    out.openBrace();
    out.println("super(root, mib);");
    out.closeBrace();
    out.println();
    out.openMethod();
    out.printJavadocComment("Creates a table entry instance.");
    out.println("public SnmpTableEntry newEntryInstance()");
    out.openBrace();
    // newEntryInstance uses the one-argument constructor that writeEntry generates.
    out.printReturn("new " + entryClass(table) + "(this)");
    out.closeBrace();
    out.closeMethod();
    printAccessors(out, table, columns);
    out.closeBrace();
    out.close();
  }

  /**
   * The getter and setter of each scalar of a group or column of a table. A group's are
   * synchronized; a table's lock the entry they are given and work on it as the entry class.
   */
  private void printAccessors(JavaSourceWriter out, MibNode node, List members)
  {
    // A group's accessors lock the group object; a table's accessors lock the entry passed in, in
    // printBody.
    String sync = node.isTableNode() ? "" : "synchronized ";
    String target = node.isTableNode() ? "entry." : "";
    for (int i = 0; i < members.size(); i++)
    {
      MibNode member = (MibNode)members.get(i);
      out.println();
      out.openMethod();
      printObjectDoc(out, member);
      out.println("public " + sync + accessor(node, member, false));
      // A getter and a setter are written for every member, read-only ones included; only the
      // MBean interface leaves out setters of members that are not writable.
      printBody(out, node, "return " + target + field(member) + ";");
      out.println();
      out.openMethod();
      out.println("public " + sync + accessor(node, member, true));
      printBody(out, node, target + field(member) + " = " + fromObject(member, "newValue") + ";");
    }
  }

  private void printBody(JavaSourceWriter out, MibNode node, String statement)
  {
    out.openBrace();
    if (node.isTableNode())
    {
      String entryVar = javaName(name(entry(node)));
      // The lock is on the entry passed in, so two accessors on the same row never run together,
      // while accessors on different rows can.
      out.println("synchronized (" + entryVar + ")");
      out.openBrace();
      // The cast lets the statement reach the entry class's protected fields, which are visible
      // because both classes are in the same package.
      out.println(entryClass(node) + " entry = (" + entryClass(node) + ")" + entryVar + ";");
    }
    out.println(statement);
    if (node.isTableNode()) out.closeBrace();
    out.closeBrace();
    out.closeMethod();
  }

  /**
   * The MBean interface of a group or a table: the getters, and the setters of the writable
   * members.
   */
  private void writeMBean(MibNode node)
  {
    // Example: the group system gives SystemGroupMBean, which extends SnmpBaseGroupMBean.
    String cls = (node.isTableNode() ? tableClass(node) : groupClass(node)) + "MBean";
    String base = node.isTableNode() ? "SnmpTableMBean" : "SnmpBaseGroupMBean";
    List members = members(node);
    JavaSourceWriter out = open(cls, imports(node.isTableNode() ? new String[] { base, "SnmpTableEntry" } : new String[] { base }, members, false));
    if (out == null) return;
    out.println("public interface " + cls + " extends " + base);
    out.openBrace();
    for (int i = 0; i < members.size(); i++)
    {
      MibNode member = (MibNode)members.get(i);
      out.openMethod();
      printObjectDoc(out, member);
      out.println("public " + accessor(node, member, false) + ";");
      out.closeMethod();
      if (isWritable(member))
      {
        out.openMethod();
        out.println("public " + accessor(node, member, true) + ";");
        out.closeMethod();
      }
      out.println();
    }
    out.closeBrace();
    out.close();
  }

  private void writeEntry(MibNode table) throws IOException
  {
    String cls = entryClass(table);
    List columns = members(table);
    // the columns, then the index objects that are not columns of this table
    List fields = new ArrayList(columns);
    List indices = indexNodes(table);
    for (int i = 0; i < indices.size(); i++)
    {
      // An index object that is not one of this table's columns still needs a field, so that
      // getIndexSuffix can build the suffix from it.
      if (!columns.contains(indices.get(i))) fields.add(indices.get(i));
    }
    JavaSourceWriter out = open(cls, imports(new String[] { "SnmpDataType", "SnmpTable", "SnmpTableEntry" }, fields, true));
    if (out == null) return;
    out.printJavadocComment("One row of " + table.getName() + ": a member variable per column and per index object of another table.");
    out.println("public class " + cls + " extends SnmpTableEntry");
    out.openBrace();
    String params = "SnmpTable table";
    for (int i = 0; i < fields.size(); i++)
    {
      MibNode column = (MibNode)fields.get(i);
      out.printMemberVar("protected " + javaType(column) + " " + field(column) + " = " + initialValue(column));
      // The full constructor takes the table and then every field, in the same order as the
      // fields.
      params = params + ", " + javaType(column) + " " + javaName(name(column));
    }
    out.println();
    out.println("public " + cls + "(SnmpTable table)");
    out.openBrace();
    out.println("super(table);");
    out.closeBrace();
    out.println();
    out.println("public " + cls + "(" + params + ")");
    out.openBrace();
    out.println("super(table);");
    for (int i = 0; i < fields.size(); i++)
    {
      MibNode column = (MibNode)fields.get(i);
      out.println("this." + field(column) + " = " + javaName(name(column)) + ";");
    }
    out.closeBrace();
    out.println();
    out.openMethod();
    out.printJavadocComment("The suffix of the row's OIDs, made from its index objects.");
    out.println("public String getIndexSuffix()");
    out.openBrace();
    // The generated code builds _suffix on the first call that finds it empty and reuses it
    // afterwards; a table with no index objects sets it to "".
    out.println("if (_suffix.length() == 0)");
    out.openBrace();
    String suffix = "";
    for (int i = 0; i < indices.size(); i++)
    {
      MibNode column = (MibNode)indices.get(i);
      int kind = column.getRealSyntaxType();
      String value = field(column);
      // Kinds 0, 1 and 9 go through getIndexString; numbers are appended as they are. Example: the
      // indices ifIndex (int) and ifName (string) give "." + _ifIndex + "." +
      // SnmpTableEntry.getIndexString("" + _ifName, true).
      if ((kind == 0) || (kind == 1) || (kind == 9)) value = "SnmpTableEntry.getIndexString(\"\" + " + value + ", true)";
      suffix = suffix + (suffix.length() == 0 ? "" : " + ") + "\".\" + " + value;
    }
    out.println("_suffix = " + (suffix.length() == 0 ? "\"\"" : suffix) + ";");
    out.closeBrace();
    out.printReturn("_suffix");
    out.closeBrace();
    out.closeMethod();
    out.println();
    out.openMethod();
    out.printJavadocComment("Sets the column with the given index, counted from 0, to value.");
    out.println("public void set(int column, SnmpDataType value)");
    out.openBrace();
    out.println("switch (column)");
    out.openBrace();
    // The cases number only this table's columns, from 0 in OID order. Index fields taken from
    // other tables get no case, and any other number falls to default and changes nothing.
    for (int i = 0; i < columns.size(); i++)
    {
      MibNode column = (MibNode)columns.get(i);
      out.println("case " + i + ":");
      out.printOnNextLine(field(column) + " = " + fromSnmp(column, "value") + ";");
      out.printOnNextLine("break;");
    }
    out.println("default:");
    out.printOnNextLine("break;");
    out.closeBrace();
    out.closeBrace();
    out.closeMethod();
    out.closeBrace();
    out.close();
  }

  /**
   * Writes config/SnmpAgent.xml beside the sources, unless it is there already.
   */
  private void writeConfig() throws Exception
  {
    // The config goes under the package folder, not under the base directory.
    File dir = new File(sourceDirectory, "config");
    File file = new File(dir, "SnmpAgent.xml");
    // An existing file is returned before anything is written, so edits made to it survive a new
    // run.
    if (file.exists()) return;
    dir.mkdirs();
    update("config" + File.separator + "SnmpAgent.xml");
    PrintWriter out = new PrintWriter(new FileWriter(file));
    out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
    out.println("<SnmpAgent>");
    // The port 1161 and the communities are fixed. Agent type 1 adds masterAgentPort 705, type 2
    // adds remoteMasterAgentPort 705, and type 0 adds neither.
    out.println("    <properties version=\"2\" port=\"1161\" readCommunity=\"public\" writeCommunity=\"private\"" + (agentType == 0 ? "" : (agentType == 1 ? " masterAgentPort=\"705\"" : " remoteMasterAgentPort=\"705\"")) + "/>");
    out.println("</SnmpAgent>");
    out.close();
  }

  /**
   * The agent's access code of a MIB access text, as OIDTreeNode gives it.
   */
  static int access(String mibAccess)
  {
    // A throwaway OIDTreeNode does the mapping, so writeOIDTree and isWritable get their access
    // codes from the same place.
    OIDTreeNode node = new OIDTreeNode("");
    node.setAccess(mibAccess);
    return node.getAccess();
  }
}
