/*
 * A file chooser filter titled "Project Files". It always accepts directories; in mode 0 it also
 * accepts files whose name ends in ".prj", ignoring case.
 */
package com.fenbetix.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 这个文件过滤器负责过滤出工程文件
 */
public class ProjectFileFilter extends FileFilter
{
  public ProjectFileFilter(Project2 p)
  {
    this.project = p;
  }

  public boolean accept(File f)
  {
    int i = SimulatorMain.mode;
    
    boolean directory = f.isDirectory();
    if (i == 0) {
      if (!directory) {
        // Example: "Lab.PRJ" is lowercased to "lab.prj" and accepted, while "lab.prj.bak" is
        // rejected.
        boolean endsWith = f.getName().toLowerCase().endsWith(".prj");
        if (i != 0) return endsWith;
        if (!endsWith) return false;
      }
      directory = true;
    }
    return directory;
  }

  public String getDescription() {
    return "Project Files";
  }

  final Project2 project;
}
