/*
 * A file chooser filter titled "Image Files". When SimulatorMain.mode is 0, it accepts directories
 * and any file whose lowercased name ends with one of the first four entries of extensions; in
 * other modes only the first entry is checked. The array needs at least four entries, because
 * index 3 is read whenever the first three fail to match.
 */
package com.fenbetix.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class ImageFileFilter extends FileFilter
{
  ImageFileFilter(JointDatabaseUI owner, String[] extensions)
  {
    this.owner = owner;
    this.extensions = extensions;
  }

  public boolean accept(File file)
  {
    int i = SimulatorMain.mode;
    // The name is lowercased before matching, so extensions must be lowercase: "photo.PNG" matches
    // "png" but never "PNG".
    String str = file.getName().toLowerCase();
    boolean bln = str.endsWith(this.extensions[0]);
    if (i == 0) {
      if (!bln) {
        bln = str.endsWith(this.extensions[1]);
        if (i != 0) return bln;
        if (!bln) {
          bln = str.endsWith(this.extensions[2]);
          if (i != 0) return bln;
          if (!bln) {
            bln = str.endsWith(this.extensions[3]);
            if (i != 0) return bln;
            if (!bln) {
              boolean directory = file.isDirectory();
              if (i != 0) return directory;
              if (!directory) return false;
            }
          }
        }
      }
      bln = true;
    }
    return bln;
  }

  public String getDescription()
  {
    return "Image Files";
  }

  final String[] extensions;
  final JointDatabaseUI owner;
}
