/*
 * Stand-in for jparser's jparser.nodes.FieldNode (no package registry serves jparser): a field
 * declaration over javaparser-core. Two nodes are equal when they declare the same variable
 * names, so a field the user has edited still counts as present. Only the members the project
 * calls.
 */
package jparser.nodes;

import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;

import java.util.ArrayList;
import java.util.List;

public class FieldNode {
    final FieldDeclaration decl;

    FieldNode(FieldDeclaration decl) {
        this.decl = decl;
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (VariableDeclarator v : decl.getVariables()) {
            names.add(v.getNameAsString());
        }
        return names;
    }

    public boolean equals(Object o) {
        return (o instanceof FieldNode) && names().equals(((FieldNode) o).names());
    }

    public int hashCode() {
        return names().hashCode();
    }
}
