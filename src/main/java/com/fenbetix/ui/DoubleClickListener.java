/*
 * It sends every action to the panel's handleDoubleClick, passing null in place of an event, so
 * that handler must accept null.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DoubleClickListener
  implements ActionListener
{
  DoubleClickListener(EditorPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event)
  {
    panel.handleDoubleClick(null);
  }

  final EditorPanel panel;
}
