/*
 * Stand-in for the outside Java source parser jparser (jparser.sable.SableAdaptor), which no
 * package registry serves. It hands parsing on to com.github.javaparser:javaparser-core and keeps
 * the layout of the parsed file, so that printing it again changes only the members added. Only
 * the members JavaSourceWriter calls are here.
 */
package jparser.sable;

import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.printer.lexicalpreservation.LexicalPreservingPrinter;

import java.io.File;

import jparser.nodes.StartNode;

public class SableAdaptor {
    private StartNode root;

    /**
     * Parses the given Java source file; the result is then given by getRoot().
     */
    public void compile(String javaFile) throws Exception {
        root = new StartNode(LexicalPreservingPrinter.setup(StaticJavaParser.parse(new File(javaFile))));
    }

    public StartNode getRoot() {
        return root;
    }
}
