package com.fenbetix.ui;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

import com.fenbetix.util.ImageUtil;

/**
 * Supplies file chooser names, type descriptions and icons that depend on the static
 * SimulatorMain.mode and the lowercased ".prj" extension.
 */
public class ProjectFileView
extends FileView {
    final Project2 owner;

    public ProjectFileView(Project2 project2) {
        this.owner = project2;
    }

    @Override
    public String getName(File file) {
        String name = file.getName().toLowerCase();
        boolean isProject = name.endsWith(".prj");
        // Outside mode 0 the end index is the project flag itself (0 or 1)
        int n = isProject ? 1 : 0;
        if (SimulatorMain.mode == 0) {
            if (!isProject) {
                return null;
            }
            // In mode 0 only project files get a name, cut before the last dot, so "Net.prj" gives
            // "net".
            n = name.lastIndexOf(".");
        }
        return name.substring(0, n);
    }

    @Override
    public String getTypeDescription(File file) {
        String description = null;
        String name = file.getName().toLowerCase();
        // Files without the extension keep a null description.
        if (name.endsWith(".prj")) {
            description = "Netwokr:" + name.substring(0, name.lastIndexOf("."));
        }
        return description;
    }

    @Override
    public Icon getIcon(File file) {
        // Directories return null, so their icon is left to the chooser's default.
        if (file.isDirectory()) {
            return null;
        }
        ImageIcon imageIcon = null;
        String name = file.getName().toLowerCase();
        if (SimulatorMain.mode == 0) {
            if (!name.endsWith(".prj")) {
                return imageIcon;
            }
            // Every project file in mode 0 shares this one image, while other modes look up an
            // image by the lowercased file name itself.
            name = "simproject.gif";
        }
        return ImageUtil.getImage(name);
    }
}
