/*
 * A popup menu action that opens, in the editor, the configuration file of the agent held by the
 * AgentPopupMenu it was invoked from.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

import com.fenbetix.util.SnmpDevice;

class EditConfigAction extends PopupMenuAction
{
  public EditConfigAction()
  {
    super("Edit SNMP Agent Config File");
  }

  public void actionPerformed(ActionEvent event) {
    // The superclass records the enclosing popup menu. In mode 0 nothing happens if none was
    // recorded, and the menu is cast to AgentPopupMenu.
    super.actionPerformed(event);
    JPopupMenu menu = this._popupMenu;
    if (SimulatorMain.mode == 0) {
      if (menu == null)
        return;
      menu = this._popupMenu;
    }
    SnmpDevice agent = ((AgentPopupMenu)menu).getAgent();
    EditorManager.createAndShowUI(agent.getConfigFileName());
  }
}
