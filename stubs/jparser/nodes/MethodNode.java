/*
 * Stand-in for jparser's jparser.nodes.MethodNode (no package registry serves jparser): a method
 * declaration over javaparser-core. Two nodes are equal when their signatures (name and parameter
 * types) are, so a method whose body the user has edited still counts as present. Only the
 * members the project calls.
 */
package jparser.nodes;

import com.github.javaparser.ast.body.MethodDeclaration;

public class MethodNode {
    final MethodDeclaration decl;

    MethodNode(MethodDeclaration decl) {
        this.decl = decl;
    }

    public boolean equals(Object o) {
        return (o instanceof MethodNode) && decl.getSignature().equals(((MethodNode) o).decl.getSignature());
    }

    public int hashCode() {
        return decl.getSignature().hashCode();
    }
}
