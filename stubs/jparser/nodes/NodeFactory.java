/*
 * Stand-in for jparser's jparser.nodes.NodeFactory (no package registry serves jparser): makes
 * field and method nodes from source text through javaparser-core. Text that does not parse as
 * the asked kind of member (for example a constructor given as a method) gives null. Only the
 * members the project calls.
 */
package jparser.nodes;

import com.github.javaparser.ParseProblemException;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.body.BodyDeclaration;

public class NodeFactory {
    /**
     * @param declaration a field declaration without the closing semicolon
     */
    public static FieldNode createField(String declaration) {
        try {
            BodyDeclaration<?> body = StaticJavaParser.parseBodyDeclaration(declaration + ";");
            return body.isFieldDeclaration() ? new FieldNode(body.asFieldDeclaration()) : null;
        } catch (ParseProblemException e) {
            return null;
        }
    }

    /**
     * @param source a whole method: header and body
     */
    public static MethodNode createMethod(String source) {
        try {
            return new MethodNode(StaticJavaParser.parseMethodDeclaration(source));
        } catch (ParseProblemException e) {
            return null;
        }
    }
}
