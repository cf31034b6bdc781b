package com.fenbetix.util;

import com.fenbetix.protocol.snmp.SnmpOID;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Loads SMI MIB files into MibNode trees and translates OIDs to the names of the MIBs loaded so
 * far. Modules named in IMPORTS are looked up by name (with or without a .txt, .mib or .my
 * extension) in the directory of the importing file and in the MIB directories. The SMI base
 * modules (SNMPv2-SMI, SNMPv2-TC, SNMPv2-CONF, RFC1155-SMI, RFC-1212, RFC-1215) are built in.
 */
public class MibUtil {
    private static final String SMI = "SMI DEFINITIONS ::= BEGIN\n"
        + "iso OBJECT IDENTIFIER ::= { 1 }\n"
        + "org OBJECT IDENTIFIER ::= { iso 3 }\n"
        + "dod OBJECT IDENTIFIER ::= { org 6 }\n"
        + "internet OBJECT IDENTIFIER ::= { dod 1 }\n"
        + "directory OBJECT IDENTIFIER ::= { internet 1 }\n"
        + "mgmt OBJECT IDENTIFIER ::= { internet 2 }\n"
        + "mib-2 OBJECT IDENTIFIER ::= { mgmt 1 }\n"
        + "transmission OBJECT IDENTIFIER ::= { mib-2 10 }\n"
        + "experimental OBJECT IDENTIFIER ::= { internet 3 }\n"
        + "private OBJECT IDENTIFIER ::= { internet 4 }\n"
        + "enterprises OBJECT IDENTIFIER ::= { private 1 }\n"
        + "security OBJECT IDENTIFIER ::= { internet 5 }\n"
        + "snmpV2 OBJECT IDENTIFIER ::= { internet 6 }\n"
        + "snmpDomains OBJECT IDENTIFIER ::= { snmpV2 1 }\n"
        + "snmpProxys OBJECT IDENTIFIER ::= { snmpV2 2 }\n"
        + "snmpModules OBJECT IDENTIFIER ::= { snmpV2 3 }\n"
        + "zeroDotZero OBJECT IDENTIFIER ::= { 0 0 }\n"
        + "END\n";

    /** The textual conventions of SNMPv2-TC (RFC 2579) with their syntax. */
    private static final String TC = "SNMPv2-TC DEFINITIONS ::= BEGIN\n"
        + "DisplayString ::= OCTET STRING (SIZE (0..255))\n"
        + "PhysAddress ::= OCTET STRING\n"
        + "MacAddress ::= OCTET STRING (SIZE (6))\n"
        + "TruthValue ::= INTEGER { true(1), false(2) }\n"
        + "TestAndIncr ::= INTEGER (0..2147483647)\n"
        + "AutonomousType ::= OBJECT IDENTIFIER\n"
        + "InstancePointer ::= OBJECT IDENTIFIER\n"
        + "VariablePointer ::= OBJECT IDENTIFIER\n"
        + "RowPointer ::= OBJECT IDENTIFIER\n"
        + "RowStatus ::= INTEGER { active(1), notInService(2), notReady(3), createAndGo(4),"
        + " createAndWait(5), destroy(6) }\n"
        + "TimeStamp ::= TimeTicks\n"
        + "TimeInterval ::= INTEGER (0..2147483647)\n"
        + "DateAndTime ::= OCTET STRING (SIZE (8 | 11))\n"
        + "StorageType ::= INTEGER { other(1), volatile(2), nonVolatile(3), permanent(4),"
        + " readOnly(5) }\n"
        + "TDomain ::= OBJECT IDENTIFIER\n"
        + "TAddress ::= OCTET STRING (SIZE (1..255))\n"
        + "END\n";

    private static final String[] BASE_TYPES = {"OBJECT IDENTIFIER", "OCTET STRING", "INTEGER",
        "Integer32", "Unsigned32", "UInteger32", "Gauge", "Gauge32", "Counter", "Counter32",
        "Counter64", "TimeTicks", "IpAddress", "NetworkAddress", "BITS", "Opaque"};
    /**
     * Parallel to BASE_TYPES by index and length; e.g. Gauge and Gauge32 both give 4, Opaque gives
     * 1.
     */
    private static final byte[] BASE_KINDS = {0, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 7, 8, 8, 9, 1};

    /**
     * All but SNMPv2-TC resolve to the built-in SMI module; see getModule.
     */
    private static final String[] BUILTIN_MODULES = {"SNMPv2-SMI", "RFC1155-SMI", "RFC1065-SMI",
        "SNMPv2-CONF", "RFC-1212", "RFC-1215", "SNMPv2-TC"};

    private static final Vector mibDirectories = new Vector();
    private static boolean resolveSyntax = false;
    /** Parsed modules by name. */
    private static final Hashtable modules = new Hashtable();
    /** Names of modules not found, so that each is reported once. */
    private static final Hashtable missing = new Hashtable();
    /** OID to node, over every tree built so far. */
    private static final Hashtable nodesByOid = new Hashtable();
    private static final SmiModule smi;
    private static final SmiModule tc;

    static {
        // Parsed once when the class loads; a failure makes the class unusable with
        // ExceptionInInitializerError.
        try {
            smi = new SmiModule(SMI, null);
            tc = new SmiModule(TC, null);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Adds a directory searched for the modules that MIB files import.
     */
    public static synchronized void addMibDirectory(String dir) {
        mibDirectories.add(new File(dir));
        // A new directory may hold modules not found before, so the recorded misses are forgotten.
        missing.clear();
    }

    /**
     * Whether an object's syntax takes the constraint or enumeration of its textual convention
     * (e.g. the values of TruthValue) and names the convention's base type as derived type.
     */
    public static synchronized void setResolveSyntax(boolean resolve) {
        resolveSyntax = resolve;
    }

    /**
     * Reads one MIB file into a tree; see parseMibs.
     */
    public static MibNode loadMib(String path, boolean importMibs) throws IOException {
        return parseMibs(new String[] {path}, importMibs);
    }

    /**
     * Reads MIB files into one tree and returns its root, a node with an empty OID named after the
     * first module. The tree holds the definitions of the given modules, with importMibs also
     * those of the modules they import (the SMI base modules excepted), and the nodes above them.
     */
    public static synchronized MibNode parseMibs(String[] paths, boolean importMibs)
            throws IOException {
        List included = new ArrayList();
        for (int i = 0; i < paths.length; i++) {
            SmiModule module = SmiModule.parse(new File(paths[i]));
            // A given file replaces a module of the same name read earlier.
            modules.put(module.name, module);
            included.add(module);
        }
        // included grows while it is walked, so imports of imported modules are followed too;
        // contains keeps each module once even with circular imports.
        for (int i = 0; importMibs && i < included.size(); i++) {
            List imports = ((SmiModule) included.get(i)).importedModules;
            for (int j = 0; j < imports.size(); j++) {
                SmiModule module = getModule((String) imports.get(j), (SmiModule) included.get(i));
                // The built-in modules are left out; they serve only lookups, and their nodes
                // appear only as ancestors.
                if (module != null && module != smi && module != tc && !included.contains(module)) {
                    included.add(module);
                }
            }
        }

        // An empty paths array fails here. The empty-OID root ends every ancestor chain that
        // getNode builds.
        MibNode root = new MibNode(((SmiModule) included.get(0)).name, new SnmpOID(), null);
        // Nodes of this tree only; nodesByOid spans all trees.
        Hashtable nodes = new Hashtable();
        nodes.put(root.getOID(), root);
        Set defined = new HashSet();
        for (int i = 0; i < included.size(); i++) {
            SmiModule module = (SmiModule) included.get(i);
            for (Iterator it = module.values.values().iterator(); it.hasNext();) {
                SmiModule.Def def = (SmiModule.Def) it.next();
                SnmpOID oid = resolveOid(def);
                if (oid == null) {
                    ErrorLog.warn("Cannot resolve the OID of " + def.name + " in " + module.name);
                } else {
                    MibNode node = getNode(nodes, oid, def.name);
                    // When two definitions share an OID, the first one reached sets the node,
                    // which keeps the name it was created with.
                    if (defined.add(node)) {
                        setDefinition(node, def);
                    }
                }
            }
        }
        // in tree order, so that tables and rows are marked before their children
        for (TreeNode node = root; node != null; node = node.getNext()) {
            if (defined.contains(node)) {
                setKind((MibNode) node);
            }
            // A later tree replaces earlier nodes at the same OID for translateOID.
            nodesByOid.put(((MibNode) node).getOID(), node);
        }
        return root;
    }

    /**
     * The MIB name of oid, from the trees loaded so far: the name of the nearest node at or above
     * it followed by the remaining arcs, e.g. "sysDescr.0". With fullName, the node's full name.
     * Null if no loaded node lies above it.
     */
    public static synchronized String translateOID(SnmpOID oid, boolean fullName) {
        // Longest prefix first; n stops at 1, so the empty root OID never matches and an empty oid
        // gives null.
        for (int n = oid.getLength(); n > 0; n--) {
            MibNode node = (MibNode) nodesByOid.get(oid.suboid(0, n));
            if (node != null) {
                return (fullName ? node.getFullName() : (String) node.getName())
                    + oid.suboid(n, oid.getLength());
            }
        }
        return null;
    }

    private static MibNode getNode(Hashtable nodes, SnmpOID oid, String name) {
        MibNode node = (MibNode) nodes.get(oid);
        if (node == null) {
            // Recurses up one arc at a time; the root's empty OID in nodes ends the recursion.
            MibNode parent = getNode(nodes, oid.suboid(0, oid.getLength() - 1), null);
            // Ancestors without their own definition take a name from earlier trees, else from the
            // modules.
            if (name == null) {
                MibNode known = (MibNode) nodesByOid.get(oid);
                name = known != null ? (String) known.getName() : nameOf(oid);
            }
            node = new MibNode(name, oid, parent);
            parent.addChild(node);
            nodes.put(oid, node);
        }
        return node;
    }

    /** The name of the definition at oid in the modules read so far; else its last arc. */
    private static String nameOf(SnmpOID oid) {
        // Only definitions whose OID resolveOid has already stored can match; which module wins is
        // not fixed, as Hashtable order is unspecified.
        List all = new ArrayList(modules.values());
        all.add(smi);
        for (int i = 0; i < all.size(); i++) {
            for (Iterator it = ((SmiModule) all.get(i)).values.values().iterator(); it.hasNext();) {
                SmiModule.Def def = (SmiModule.Def) it.next();
                if (oid.equals(def.oid)) {
                    return def.name;
                }
            }
        }
        // Falls back to the last arc, e.g. "4" for 1.3.6.1.4.
        return String.valueOf(oid.get(oid.getLength() - 1));
    }

    private static void setDefinition(MibNode node, SmiModule.Def def) throws IOException {
        // MAX-ACCESS first, else the ACCESS clause.
        node.access = def.getClauseText("MAX-ACCESS");
        if (node.access == null) {
            node.access = def.getClauseText("ACCESS");
        }
        node.status = def.getClauseText("STATUS");
        node.description = def.getClauseText("DESCRIPTION");
        node.defVal = def.getDefVal();
        node.indices = def.getClauseNames("INDEX");
        String[] augments = def.getClauseNames("AUGMENTS");
        // Only the first AUGMENTS name is kept.
        node.augments = augments == null || augments.length == 0 ? null : augments[0];
        node.entryNode = node.indices != null || node.augments != null;
        // Anything not an OBJECT-TYPE, such as an OBJECT IDENTIFIER value, counts as a group.
        node.groupNode = !"OBJECT-TYPE".equals(def.macro);

        SmiModule.Def syntax = def.getModule().getSyntax(def);
        if (syntax != null) {
            SmiModule.Def base = resolveType(def.getModule(), syntax.typeName);
            // SEQUENCE and SEQUENCE OF give 0; an unresolved or unlisted base stays -1.
            byte kind = base != null && base.typeName.startsWith("SEQUENCE") ? (byte) 0 : -1;
            for (int i = 0; base != null && i < BASE_TYPES.length; i++) {
                if (BASE_TYPES[i].equals(base.typeName)) {
                    kind = BASE_KINDS[i];
                }
            }
            String syntaxString = syntax.syntaxString;
            // The convention's constraint is used only when the object gives none of its own.
            if (resolveSyntax && syntaxString == null && base != null) {
                syntaxString = base.syntaxString;
            }
            node.syntax = new SyntaxType(kind, syntax.typeName, syntaxString);
            // Only when the object's type is a convention or alias, e.g. TruthValue with base
            // INTEGER.
            if (resolveSyntax && base != null && !base.typeName.equals(syntax.typeName)) {
                node.syntax.setDerivedType(base.typeName);
                node.syntax.setDisplayHint(base.displayHint);
            }
        }
    }

    /**
     * Marks an OBJECT-TYPE as table, row, column (and index) or scalar. A column of a RowStatus or
     * EntryStatus convention gives its table the row status OID.
     */
    private static void setKind(MibNode node) {
        // Groups get no kind flag.
        if (node.groupNode) {
            return;
        }
        MibNode parent = (MibNode) node.getParent();
        // SEQUENCE OF marks a table even when its parent is a row.
        if (node.syntax != null && node.syntax.getType().startsWith("SEQUENCE OF")) {
            node.tableNode = true;
        } else if (node.entryNode) {
            // Rows keep only entryNode, set by setDefinition.
            return;
        } else if (parent.entryNode) {
            node.tableColumnNode = true;
            for (int i = 0; parent.indices != null && i < parent.indices.length; i++) {
                // A column is an index when its name is in its row's INDEX; a row that AUGMENTS
                // has none, so its columns never are.
                node.indexNode |= parent.indices[i].equals(node.getName());
            }
            String type = node.syntax == null ? null : node.syntax.getType();
            // The row's parent is the table.
            MibNode table = (MibNode) parent.getParent();
            if (("RowStatus".equals(type) || "EntryStatus".equals(type)) && table != null) {
                table.rowStatusOID = node.getOID();
                table.entryStatus = "EntryStatus".equals(type);
            }
        } else {
            node.scalarNode = true;
        }
    }

    /**
     * The module named name: one read before, a built-in one, or one found in the directory of
     * the importing module or a MIB directory; null if none.
     */
    private static SmiModule getModule(String name, SmiModule importer) {
        // Built-in names never read a file, even if one exists in a MIB directory.
        for (int i = 0; i < BUILTIN_MODULES.length; i++) {
            if (BUILTIN_MODULES[i].equals(name)) {
                return name.equals("SNMPv2-TC") ? tc : smi;
            }
        }
        SmiModule module = (SmiModule) modules.get(name);
        // A module read before, or one already recorded as missing, is not searched again; a
        // missing one gives null.
        if (module != null || missing.containsKey(name)) {
            return module;
        }
        List dirs = new ArrayList();
        // The importer's own directory is searched first, then the MIB directories in the order
        // added.
        if (importer.directory != null) {
            dirs.add(importer.directory);
        }
        dirs.addAll(mibDirectories);
        // The bare name is tried first, then each extension in this order.
        String[] extensions = {"", ".txt", ".mib", ".my", ".MIB"};
        for (int i = 0; i < dirs.size(); i++) {
            for (int j = 0; j < extensions.length; j++) {
                File file = new File((File) dirs.get(i), name + extensions[j]);
                if (file.isFile()) {
                    try {
                        module = SmiModule.parse(file);
                        // Stored under the imported name, which may differ from the name inside
                        // the file.
                        modules.put(name, module);
                        return module;
                    } catch (IOException e) {
                        // A file that fails to parse is skipped and the next candidate tried.
                        ErrorLog.warn("Cannot read MIB file " + file, e);
                    }
                }
            }
        }
        ErrorLog.warn("MIB module not found: " + name);
        // Recorded so later imports of this name return null without a search or another warning.
        missing.put(name, name);
        return null;
    }

    /**
     * The definition that a name stands for in module: its own, the one of the module it imports
     * it from, or a built-in one; null if none.
     */
    private static SmiModule.Def lookup(SmiModule module, String name, boolean type) {
        SmiModule.Def def = (SmiModule.Def) (type ? module.types.get(name) : module.values.get(name));
        if (def != null) {
            return def;
        }
        String source = (String) module.importSource.get(name);
        SmiModule from = source == null ? null : getModule(source, module);
        // A module naming itself as the source would recurse forever, so it is skipped.
        if (from != null && from != module) {
            def = lookup(from, name, type);
        }
        // Names used without IMPORTS still resolve against the built-ins: types in SNMPv2-TC,
        // values in SMI.
        if (def == null && module != smi && module != tc) {
            def = lookup(type ? tc : smi, name, type);
        }
        return def;
    }

    /**
     * The OID of a value definition; null if a name in it cannot be resolved.
     */
    private static SnmpOID resolveOid(SmiModule.Def def) {
        // A stored OID is returned directly. A definition met again while its own OID is being
        // resolved has none yet, so a circular chain yields null.
        if (def.oid != null || def.resolving) {
            return def.oid;
        }
        def.resolving = true;
        SnmpOID oid = new SnmpOID();
        List tokens = def.getOidTokens();
        for (int i = 0; i < tokens.size(); i++) {
            SmiModule.Token t = (SmiModule.Token) tokens.get(i);
            // In name(number) form only the number counts; i moves onto the closing parenthesis
            // and the loop steps past it. For example, { iso org(3) dod(6) 1 } gives 1.3.6.1.
            if (i + 1 < tokens.size() && ((SmiModule.Token) tokens.get(i + 1)).is("(")) {
                // name(number)
                t = (SmiModule.Token) tokens.get(i + 2);
                i += 3;
            }
            if (Character.isDigit(t.text.charAt(0))) {
                oid.append(t.text);
            } else if (i == 0) {
                SmiModule.Def parent = lookup(def.getModule(), t.text, false);
                SnmpOID parentOid = parent == null ? null : resolveOid(parent);
                if (parentOid == null) {
                    // Cleared so a later call can try again, e.g. after more modules are read.
                    def.resolving = false;
                    return null;
                }
                oid.append(parentOid.getValue());
            }
        }
        def.oid = oid;
        def.resolving = false;
        return oid;
    }

    /**
     * Follows a type name through type assignments and textual conventions to its SMI base type.
     * The result's typeName is the base type; its syntaxString and DISPLAY-HINT are the first
     * found on the way. Null if the name cannot be resolved; a Def without a base type for
     * SEQUENCE and SEQUENCE OF.
     */
    private static SmiModule.Def resolveType(SmiModule module, String typeName) {
        SmiModule.Def result = null;
        // The limit of 20 steps turns a cycle of type assignments into null.
        for (int depth = 0; depth < 20; depth++) {
            if (result == null) {
                result = module.new Def();
            }
            // startsWith also matches SEQUENCE OF X, which ends the walk without a base type.
            if (typeName.startsWith("SEQUENCE") || Arrays.asList(BASE_TYPES).contains(typeName)) {
                result.typeName = typeName;
                return result;
            }
            SmiModule.Def def = lookup(module, typeName, true);
            if (def == null) {
                return null;
            }
            // The first syntax and DISPLAY-HINT found, those nearest the object's own type, win.
            if (result.syntaxString == null) {
                result.syntaxString = def.syntaxString;
            }
            if (result.displayHint == null) {
                result.displayHint = def.displayHint;
            }
            // Continues in the module that defines the type, so that module's imports apply.
            module = def.getModule();
            typeName = def.typeName;
        }
        return null;
    }
}
