/*
 * Stand-in for jparser's jparser.nodes.ClassNode (no package registry serves jparser): a class of a
 * parsed file, over a javaparser-core ClassOrInterfaceDeclaration. Only the members the project
 * calls.
 */
package jparser.nodes;

import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;

import java.util.List;

public class ClassNode {
    private final ClassOrInterfaceDeclaration decl;

    ClassNode(ClassOrInterfaceDeclaration decl) {
        this.decl = decl;
    }

    public String getShortName() {
        return decl.getNameAsString();
    }

    public FieldNode[] getDeclaredFields() {
        List<com.github.javaparser.ast.body.FieldDeclaration> fields = decl.getFields();
        FieldNode[] result = new FieldNode[fields.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new FieldNode(fields.get(i));
        }
        return result;
    }

    public MethodNode[] getDeclaredMethods() {
        List<com.github.javaparser.ast.body.MethodDeclaration> methods = decl.getMethods();
        MethodNode[] result = new MethodNode[methods.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new MethodNode(methods.get(i));
        }
        return result;
    }

    public void add(FieldNode field) {
        decl.addMember(field.decl);
    }

    public void add(MethodNode method) {
        decl.addMember(method.decl);
    }
}
