/*
 * An action listener that passes its OptionDialog to OptionDialog.carryOut, the same call that
 * Enter triggers in the key adapters.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogOkListener
  implements ActionListener
{
  DialogOkListener(OptionDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent event)
  {
    OptionDialog.carryOut(dialog);
  }

  final OptionDialog dialog;
}
