package com.fenbetix.protocol.snmp.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbetix.protocol.snmp.SnmpTableEntry;
import com.fenbetix.protocol.snmp.b.SourceLocator;
import com.fenbetix.protocol.snmp.codegen.JavaSourceWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodeGenThreadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The generator with the options the dialog would give, writing to package com.example.agent. */
    private CodeGenThread generator(File base, String... mibs) throws Exception {
        // Merge is a static setting that outlives a test, so it is set here; JavaSourceWriterTest
        // turns it back on after each of its tests.
        JavaSourceWriter.setMerge(false);
        CodeGenThread gen = new CodeGenThread(null, null);
        gen.packageName = "com.example.agent";
        gen.baseDirectory = base.getPath();
        // The package folder, com/example/agent under base, in which the tests look for the
        // generated files.
        gen.sourceDirectory = SourceLocator.getSourceDirectory(base.getPath(), gen.packageName);
        if (mibs.length == 0) {
            mibs = new String[] {"TEST-AGENT-MIB"};
        }
        gen.mibFiles = new String[mibs.length];
        for (int i = 0; i < mibs.length; i++) {
            // MIBs come from test resources /mibs/NAME.txt; a missing one makes getResource return
            // null, and the test fails here.
            gen.mibFiles[i] = new File(getClass().getResource("/mibs/" + mibs[i] + ".txt").toURI()).getPath();
        }
        gen.objectNameDomain = "Acme";
        gen.addPdu = true;
        gen.preset = true;
        return gen;
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    /** Compiles the sources in dir against the project's classes and loads them. */
    private ClassLoader compile(File dir) throws Exception {
        File classes = tmp.newFolder();
        List args = new ArrayList(Arrays.asList("-d", classes.getPath(), "-cp", System.getProperty("java.class.path"),
            "-proc:none", "-nowarn"));
        for (String name : dir.list()) {
            if (name.endsWith(".java")) {
                args.add(new File(dir, name).getPath());
            }
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        int rc = javac.run(null, null, err, (String[]) args.toArray(new String[0]));
        assertEquals(err.toString(), 0, rc);
        // The test's loader is the parent, so the SnmpTableEntry cast in suffix is to the same
        // class.
        return new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader());
    }

    /** The index suffix of a row of the compiled entry class made with its full constructor. */
    private static String suffix(ClassLoader loader, String entryClass, Object... values) throws Exception {
        Object[] args = new Object[values.length + 1];
        System.arraycopy(values, 0, args, 1, values.length);
        for (Constructor c : loader.loadClass("com.example.agent." + entryClass).getConstructors()) {
            if (c.getParameterTypes().length == args.length) {
                return ((SnmpTableEntry) c.newInstance(args)).getIndexSuffix();
            }
        }
        throw new AssertionError(entryClass + " has no constructor for " + Arrays.asList(values));
    }

    /**
     * From a MIB with three scalars and a table the generator writes the agent, its OID tree and
     * MBean registry, the group and table classes and the config; the sources compile against the
     * project's classes. The subagent connects to the master its config's remote master settings
     * name.
     */
    @Test
    public void generatesCompilableAgent() throws Exception {
        File base = tmp.newFolder("src");
        CodeGenThread gen = generator(base);
        gen.agentType = 2;
        gen.generate();

        File dir = new File(base, "com/example/agent");
        List files = new ArrayList(Arrays.asList(dir.list()));
        // The order of dir.list is unspecified, so the names are sorted before comparing. config
        // is the only directory.
        java.util.Collections.sort(files);
        assertEquals("[Agent.java, AgentMib.java, OIDTree.java, TestObjectsGroup.java, TestObjectsGroupMBean.java,"
            + " TestPortEntry.java, TestPortTable.java, TestPortTableMBean.java, config]", files.toString());
        String tree = read(dir, "OIDTree.java");
        assertTrue(tree, tree.contains("addChild(\".1.3.6.1.4.1.99999.1.3.0\")"));
        assertTrue(tree, tree.contains("node_testLevel.setObjectName(\"Acme:name=TestObjectsGroup\")"));
        assertTrue(tree, tree.contains("node_testLevel.setAccess(3)"));
        assertTrue(tree, tree.contains("node_testPortIndex.setIndexNode(true)"));
        String group = read(dir, "TestObjectsGroup.java");
        assertTrue(group, group.contains("protected int _testLevel = 3;"));
        assertTrue(group, group.contains("protected String _testName = \"agent\";"));
        String mbean = read(dir, "TestObjectsGroupMBean.java");
        assertTrue(mbean, mbean.contains("setTestLevelValue") && !mbean.contains("setTestCountValue"));
        String agent = read(dir, "Agent.java");
        assertTrue(agent, agent.contains("session.register(\".1.3.6.1.4.1.99999\");"));
        assertTrue(agent, agent.contains("String master = agent.getConfig().getRemoteMasterAgentIpAddress();"));
        assertTrue(agent, agent.contains("agent.connect(master == null ? \"localhost\" : master, agent.getConfig().getRemoteMasterAgentPort());"));
        assertTrue(read(new File(dir, "config"), "SnmpAgent.xml").contains(" remoteMasterAgentPort=\"705\""));

        // compile already asserts that javac returned 0; loading Agent shows its class came out.
        compile(dir).loadClass("com.example.agent.Agent");
    }

    /**
     * Excluded classes are not written (the user keeps their own), and an existing config is
     * left as it is.
     */
    @Test
    public void skipsExcludedClassesAndExistingConfig() throws Exception {
        File base = tmp.newFolder("src");
        File config = new File(base, "com/example/agent/config/SnmpAgent.xml");
        config.getParentFile().mkdirs();
        // This config exists before generation and must come out unchanged.
        Files.write(config.toPath(), "<SnmpAgent/>".getBytes());
        CodeGenThread gen = generator(base);
        gen.excludedClasses.add("TestPortEntry");
        gen.generate();

        assertFalse(new File(base, "com/example/agent/TestPortEntry.java").exists());
        assertTrue(new File(base, "com/example/agent/TestPortTable.java").exists());
        assertEquals("<SnmpAgent/>", read(config.getParentFile(), "SnmpAgent.xml"));
    }

    /**
     * With the prefix off, the entry's full constructor still sets its fields, so a row made with
     * it has the index it was given.
     */
    @Test
    public void entryConstructorSetsFieldsWithoutPrefix() throws Exception {
        File base = tmp.newFolder("src");
        CodeGenThread gen = generator(base);
        gen.prefix = false;
        gen.generate();

        ClassLoader loader = compile(new File(base, "com/example/agent"));
        // After the leading null come the four column values; the suffix holds only the index, 7.
        assertEquals(".7", suffix(loader, "TestPortEntry", 7, "10.0.0.1", 5L, "eth0"));
    }

    /**
     * A row's suffix is made of every index object of its table: one of another MIB's table
     * before its own column, and for a table that AUGMENTS another, the other's index, which its
     * OID tree node also lists.
     */
    @Test
    public void suffixOfExternalAndAugmentsIndexes() throws Exception {
        File base = tmp.newFolder("src");
        generator(base, "TEST-INDEX-MIB").generate();

        File dir = new File(base, "com/example/agent");
        assertTrue(read(dir, "OIDTree.java").contains("node_testPortExtEntry.setIndice(new String[] { \"TestPortIndex\" });"));
        ClassLoader loader = compile(dir);
        // The suffix follows the table's index order, not the constructor's: 7 from the other
        // MIB's table comes before the entry's own 3.
        assertEquals(".7.3", suffix(loader, "TestHostEntry", 3, "web", 7));
        // 7 is the index of the augmented table; 100L is a column of this entry and not part of
        // the suffix.
        assertEquals(".7", suffix(loader, "TestPortExtEntry", 100L, 7));
    }

    /**
     * In merge mode the OID tree, the MBean registry and the agent follow a MIB that gained a group
     * and tables, while a class the user edited keeps the edit.
     */
    @Test
    public void mergeRewritesTreeRegistryAndAgent() throws Exception {
        File base = tmp.newFolder("src");
        CodeGenThread gen = generator(base);
        gen.agentType = 2;
        gen.generate();
        File dir = new File(base, "com/example/agent");
        File group = new File(dir, "TestObjectsGroup.java");
        // A marker on an existing line, which the merge below must keep.
        Files.write(group.toPath(), read(dir, "TestObjectsGroup.java").replace("super(root, oid);", "super(root, oid); // edited").getBytes());

        gen = generator(base, "TEST-AGENT-MIB", "TEST-INDEX-MIB");
        gen.agentType = 2;
        // generator() turns merge off, so merge has to be turned on after that call.
        JavaSourceWriter.setMerge(true);
        gen.generate();

        assertTrue(read(dir, "TestObjectsGroup.java").contains("// edited"));
        assertTrue(read(dir, "OIDTree.java").contains("addChild(\".1.3.6.1.4.1.99998.1.1.0\")"));
        assertTrue(read(dir, "AgentMib.java").contains("unregisterTestLimitsGroup();"));
        assertTrue(read(dir, "Agent.java").contains("session.register(\".1.3.6.1.4.1.99998\");"));
        compile(dir);
    }

    /**
     * With SNMP data types, a default too large for an int is written as a long and compiles.
     */
    @Test
    public void largeDefaultWithSnmpTypes() throws Exception {
        File base = tmp.newFolder("src");
        CodeGenThread gen = generator(base, "TEST-INDEX-MIB");
        gen.snmpType = true;
        gen.generate();

        File dir = new File(base, "com/example/agent");
        // 4294967295 is 2^32 - 1, above Integer.MAX_VALUE, so it compiles only with the L suffix.
        assertTrue(read(dir, "TestLimitsGroup.java").contains("new SnmpGauge32(4294967295L)"));
        compile(dir);
    }
}
