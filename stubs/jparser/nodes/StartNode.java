/*
 * Stand-in for jparser's jparser.nodes.StartNode (no package registry serves jparser): the root of
 * a parsed Java file, over a javaparser-core CompilationUnit. Only the members the project calls.
 */
package jparser.nodes;

import com.github.javaparser.ast.CompilationUnit;

public class StartNode {
    final CompilationUnit unit;

    public StartNode(CompilationUnit unit) {
        this.unit = unit;
    }

    public CompilationUnit getCompilationUnit() {
        return unit;
    }

    /**
     * A Java file has one package, so this is always one node.
     */
    public PackageNode[] getPackages() {
        return new PackageNode[] { new PackageNode(unit) };
    }
}
