/*
 * Stand-in for jparser's jparser.visitors.FilePrinter (no package registry serves jparser): writes
 * a parsed file back to <base directory>/<package path>/<first type>.java through javaparser-core,
 * keeping the original layout of what was parsed. Only the members the project calls.
 */
package jparser.visitors;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.printer.lexicalpreservation.LexicalPreservingPrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import jparser.nodes.StartNode;

public class FilePrinter {
    private final String baseDirectory;

    public FilePrinter(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public void visit(StartNode root) {
        CompilationUnit unit = root.getCompilationUnit();
        String dir = baseDirectory;
        if (unit.getPackageDeclaration().isPresent()) {
            dir = dir + File.separator + unit.getPackageDeclaration().get().getNameAsString().replace('.', File.separatorChar);
        }
        File file = new File(dir, unit.getType(0).getNameAsString() + ".java");
        try (FileWriter out = new FileWriter(file)) {
            out.write(LexicalPreservingPrinter.print(unit));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
