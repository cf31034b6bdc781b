/*
 * On any action, it runs EditorPanel.applyEdit for its panel and only then flags the panel's
 * document as dirty.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DirtyMarkingListener
  implements ActionListener
{
  DirtyMarkingListener(EditorPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event)
  {
    EditorPanel.applyEdit(panel);
    panel.document.setDirty(true);
  }

  final EditorPanel panel;
}
