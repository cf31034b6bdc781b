/*
 * When its action fires, it runs EditorManager.cleanUp and then disposes the dialog returned by
 * EditorManager.getDialog.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener
  implements ActionListener
{
  public void actionPerformed(ActionEvent event)
  {
    EditorManager.cleanUp();
    EditorManager.getDialog().dispose();
  }
}
