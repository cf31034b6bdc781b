/*
 * Tests the code generator's source writer, which lays out a class with its package line, its
 * members in the order printed, and braces on their own lines at four spaces a level. When merge
 * is on, the writer folds regenerated members into a file a user has edited, and it writes afresh
 * a file that does not parse. Each test builds the same class through writeCounter, so the
 * expected text follows that fixed call sequence. Merge mode and listeners are static on the
 * writer, so restoreMerge resets them after each test.
 */
package com.fenbetix.protocol.snmp.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaSourceWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void restoreMerge() {
        // Merge is static; a test that turns it off would otherwise leave later writes overwriting
        // files.
        JavaSourceWriter.setMerge(true);
        // Without this, the listener added in writesClass would keep collecting file names in
        // later tests.
        JavaSourceWriter.removeAllListeners();
    }

    /**
     * Writes class p.Counter (a field, two methods) the way the generator does.
     */
    private static void writeCounter(File base, File dir) {
        JavaSourceWriter out = new JavaSourceWriter(base.getPath(), dir.getPath(), "p", "Counter");
        out.startClass("Counter");
        out.println();
        out.println("public class Counter");
        out.openBrace();
        // The text has no semicolon; the assertions expect the writer to end the line with one.
        out.printMemberVar("protected int _count = 0");
        out.printMemberVar("protected String _name = \"\"");
        out.println();
        // Each method's signature and braces sit between openMethod and closeMethod; the merge
        // test deletes getName and expects it back exactly once.
        out.openMethod();
        out.println("public int getCount()");
        out.openBrace();
        out.printReturn("_count");
        out.closeBrace();
        out.closeMethod();
        out.openMethod();
        out.println("public String getName()");
        out.openBrace();
        out.printReturn("_name");
        out.closeBrace();
        out.closeMethod();
        out.closeBrace();
        // The file is read only after close, and the listener has been told of it by then.
        out.close();
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so occurrences equal pieces minus one: "a_x_"
        // split on "_" gives "a","x","" and so 2. Quoting makes "getName()" a literal rather than
        // a regex group.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * A new file gets the package line, the members in the order printed and the braces on lines
     * of their own, indented by four spaces a level; listeners hear of the file.
     */
    @Test
    public void writesClass() throws Exception {
        File dir = tmp.newFolder("p");
        final List names = new ArrayList();
        JavaSourceWriter.addListener(new FileChangeListener() {
            public void update(String fileName) {
                names.add(fileName);
            }
        });
        writeCounter(tmp.getRoot(), dir);

        String text = new String(Files.readAllBytes(new File(dir, "Counter.java").toPath()));
        // Listeners get the bare file name, not its path.
        assertEquals("[Counter.java]", names.toString());
        assertTrue(text, text.startsWith("package p;\n"));
        assertTrue(text, text.contains("public class Counter\n{\n    protected int _count = 0;\n    protected String _name = \"\";\n"));
        assertTrue(text, text.contains("    public int getCount()\n    {\n        return _count;\n    }\n"));
        assertTrue(text, text.indexOf("getCount") < text.indexOf("getName"));
        assertTrue(text, text.trim().endsWith("}"));
    }

    /**
     * With merge on, a file the user edited keeps the edits (a changed body, an own method) and
     * only gets back the generated members it lacks; with merge off it is written anew.
     */
    @Test
    public void mergesIntoEditedClass() throws Exception {
        File dir = tmp.newFolder("p");
        File file = new File(dir, "Counter.java");
        writeCounter(tmp.getRoot(), dir);
        String text = new String(Files.readAllBytes(file.toPath()));
        // Simulates user edits: a changed getCount body, the _name field deleted, and getName
        // replaced by the user's own reset method.
        text = text.replace("return _count;", "return _count * 2; // edited")
            .replace("    protected String _name = \"\";\n", "")
            .replace("    public String getName()\n    {\n        return _name;\n    }\n",
                "    public void reset()\n    {\n        _count = 0;\n    }\n");
        Files.write(file.toPath(), text.getBytes());

        JavaSourceWriter.setMerge(true);
        writeCounter(tmp.getRoot(), dir);
        String merged = new String(Files.readAllBytes(file.toPath()));
        assertTrue(merged, merged.contains("return _count * 2; // edited"));
        assertTrue(merged, merged.contains("public void reset()"));
        // Each generated member appears exactly once: missing ones are added back and present ones
        // are not duplicated.
        assertEquals(merged, 1, count(merged, "_name = \"\""));
        assertEquals(merged, 1, count(merged, "getName()"));
        assertEquals(merged, 1, count(merged, "int _count"));
        assertEquals(merged, 1, count(merged, "getCount()"));

        // With merge off, the file is generated from scratch and the edits are lost.
        JavaSourceWriter.setMerge(false);
        writeCounter(tmp.getRoot(), dir);
        String rewritten = new String(Files.readAllBytes(file.toPath()));
        assertTrue(rewritten, !rewritten.contains("edited") && !rewritten.contains("reset()"));
    }

    /**
     * With merge on, an existing file that does not parse is written anew.
     */
    @Test
    public void rewritesUnparsableFile() throws Exception {
        File dir = tmp.newFolder("p");
        File file = new File(dir, "Counter.java");
        // An unclosed class body, which the merge step cannot parse.
        Files.write(file.toPath(), "public class Counter {".getBytes());
        writeCounter(tmp.getRoot(), dir);
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text, text.contains("public int getCount()") && text.trim().endsWith("}"));
    }
}
