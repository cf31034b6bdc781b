/*
 * Selects a file button in the editor and opens the XML file at path. In mode 0, the previously
 * selected button gets the normal background back and loses its "<html><b>" bold prefix. This
 * button then becomes the selected one, gets the selected background and the prefix if it lacks
 * it, and the file at path opens.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class OpenFileListener
  implements ActionListener
{
  OpenFileListener(JButton button, String path)
  {
    label = button;
    this.path = path;
  }

  public void actionPerformed(ActionEvent event)
  {
    int i = SimulatorMain.mode;
    JButton button = EditorManager.getSelectedButton();
    String str;
    boolean bold;
    String s;
    marked: {
      if (i == 0) {
        // drop the bold marker from the previously selected button
        if (button != null) {
          EditorManager.getSelectedButton().setBackground(EditorManager.getNormalBackground());
          str = EditorManager.getSelectedButton().getText();
          bold = str.startsWith("<html><b>");
          if (i != 0) break marked;
          if (bold) {
            // substring(9) removes exactly the 9-character "<html><b>" prefix, e.g.
            // "<html><b>agent.xml" becomes "agent.xml".
            String plain = str.substring(9);
            EditorManager.getSelectedButton().setText(plain);
          }
        }
        EditorManager.setSelectedButton(label);
        label.setBackground(EditorManager.getSelectedBackground());
        button = label;
      }
      str = button.getText();
      s = str;
      if (i != 0) {
        EditorManager.openXmlFile(s);
        return;
      }
      bold = s.startsWith("<html><b>");
    }
    // The old selection is stripped first, so clicking the already selected button still ends with
    // a single prefix.
    if (!bold) {
      label.setText("<html><b>" + str);
    }

    s = path;
    EditorManager.openXmlFile(s);
  }

  final JButton label;
  final String path;
}
