/*
 * A label whose preferred size is fixed at 100 by 10 pixels, whatever its text.
 */
package com.fenbetix.ui;

import java.awt.Dimension;

import javax.swing.JLabel;

class FixedWidthLabel extends JLabel
{
  public Dimension getPreferredSize()
  {
    return new Dimension(100, 10);
  }
}
