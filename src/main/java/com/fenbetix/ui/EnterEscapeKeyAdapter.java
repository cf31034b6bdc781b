/*
 * Keyboard handling for an OptionDialog. When SimulatorMain.mode is 0, Enter (key code 10) runs
 * OptionDialog.carryOut and Escape (27) disposes the dialog; in other modes only Enter is checked,
 * and it disposes the dialog.
 */
package com.fenbetix.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnterEscapeKeyAdapter extends KeyAdapter
{
  EnterEscapeKeyAdapter(OptionDialog dialog)
  {
    this.dialog = dialog;
  }

  public void keyPressed(KeyEvent event)
  {
    int i = SimulatorMain.mode;
    int keyCode = event.getKeyCode();
    int code = keyCode;
    int expected = 10;
    if (i == 0) {
      if (code == expected) {
        OptionDialog.carryOut(dialog);
        if (i == 0) return;
      }
      code = keyCode;
      expected = 27;
    }
    if (code == expected)
      dialog.dispose();
  }

  final OptionDialog dialog;
}
