package com.fenbetix.protocol.snmp.b;

import com.fenbetix.util.SystemUtil;

import java.io.File;

/**
 * Finds the folder that holds the generated agent's sources.
 */
public class SourceLocator
{
  /**
   * The package folder under the source directory (the source directory itself for the default
   * package), created if missing. Returns null when the folder's path holds a space outside
   * Windows, because the compile and run command lines there are not quoted.
   */
  public static String getSourceDirectory(String directory, String packageName)
  {
    String dir = directory;
    if ((packageName != null) && (packageName.trim().length() > 0))
    {
      // For example, directory "src" and package "a.b.c" give src/a/b/c.
      dir = directory + File.separator + packageName.trim().replace('.', File.separatorChar);
    }
    if ((!SystemUtil.isWindows()) && (new File(dir).getAbsolutePath().indexOf(' ') >= 0))
    {
      return null;
    }
    // Creates any missing parents; an existing folder is left as it is.
    new File(dir).mkdirs();
    return dir;
  }
}
