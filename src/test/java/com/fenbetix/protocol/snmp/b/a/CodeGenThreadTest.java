package com.fenbetix.protocol.snmp.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenbetix.protocol.snmp.b.SourceLocator;
import com.fenbetix.protocol.snmp.codegen.JavaSourceWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
    private CodeGenThread generator(File base) throws Exception {
        JavaSourceWriter.setMerge(false);
        CodeGenThread gen = new CodeGenThread(null, null);
        gen.packageName = "com.example.agent";
        gen.baseDirectory = base.getPath();
        gen.sourceDirectory = SourceLocator.getSourceDirectory(base.getPath(), gen.packageName);
        gen.mibFiles = new String[] {new File(getClass().getResource("/mibs/TEST-AGENT-MIB.txt").toURI()).getPath()};
        gen.objectNameDomain = "Acme";
        gen.addPdu = true;
        gen.preset = true;
        return gen;
    }

    private static String read(File dir, String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    /**
     * From a MIB with three scalars and a table the generator writes the agent, its OID tree and
     * MBean registry, the group and table classes and the config; the sources compile against the
     * project's classes.
     */
    @Test
    public void generatesCompilableAgent() throws Exception {
        File base = tmp.newFolder("src");
        CodeGenThread gen = generator(base);
        gen.agentType = 2;
        gen.generate();

        File dir = new File(base, "com/example/agent");
        List files = new ArrayList(Arrays.asList(dir.list()));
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
        assertTrue(read(dir, "Agent.java").contains("session.register(\".1.3.6.1.4.1.99999\");"));
        assertTrue(read(new File(dir, "config"), "SnmpAgent.xml").contains("masterAgentPort=\"705\""));

        File classes = tmp.newFolder("classes");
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
        assertTrue(new File(classes, "com/example/agent/Agent.class").isFile());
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
        Files.write(config.toPath(), "<SnmpAgent/>".getBytes());
        CodeGenThread gen = generator(base);
        gen.excludedClasses.add("TestPortEntry");
        gen.generate();

        assertFalse(new File(base, "com/example/agent/TestPortEntry.java").exists());
        assertTrue(new File(base, "com/example/agent/TestPortTable.java").exists());
        assertEquals("<SnmpAgent/>", read(config.getParentFile(), "SnmpAgent.xml"));
    }
}
