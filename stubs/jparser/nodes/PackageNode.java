/*
 * Stand-in for jparser's jparser.nodes.PackageNode (no package registry serves jparser): the
 * package of a parsed file, over a javaparser-core CompilationUnit. Only the members the project
 * calls.
 */
package jparser.nodes;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;

import java.util.List;

public class PackageNode {
    private final CompilationUnit unit;

    PackageNode(CompilationUnit unit) {
        this.unit = unit;
    }

    /**
     * The classes and interfaces declared at the top level of the file.
     */
    public ClassNode[] getClasses() {
        List<ClassOrInterfaceDeclaration> types = unit.findAll(ClassOrInterfaceDeclaration.class,
                t -> t.getParentNode().orElse(null) == unit);
        ClassNode[] result = new ClassNode[types.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new ClassNode(types.get(i));
        }
        return result;
    }
}
