/*
 * An action listener that forwards every action to RecordFormPanel.performAction for its panel and
 * ignores the event itself.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener
  implements ActionListener
{
  ForwardingActionListener(RecordFormPanel panel)
  {
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent event)
  {
    RecordFormPanel.performAction(panel);
  }

  final RecordFormPanel panel;
}
