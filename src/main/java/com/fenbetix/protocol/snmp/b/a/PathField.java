package com.fenbetix.protocol.snmp.b.a;

import javax.swing.JTextField;

/**
 * Text field of the builder dialog for a path, a package name or a list of files.
 */
public class PathField
  extends JTextField
{
  public PathField()
  {
    // 30 columns sets only the preferred width. The text length is not limited.
    super(30);
  }
}
