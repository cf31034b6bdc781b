/*
 * A popup menu action that opens an AgentTypePanel dialog listing the data file names of the
 * menu's agent. The superclass first records the popup menu. In mode 0 the action stops if none
 * was recorded. The agent's LineBuffer of names is turned into an array for the dialog, which is
 * packed, sized, centered on the main frame and shown.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

import com.fenbetix.util.SnmpDevice;
import com.fenbetix.util.LineBuffer;
import com.selnorel.WindowUtils;

class OpenDataFilesAction extends PopupMenuAction
{
  OpenDataFilesAction(AgentPopupMenu menu, String name)
  {
    super(name);
    this.menu = menu;
  }

  public void actionPerformed(ActionEvent event) {
    super.actionPerformed(event);
    JPopupMenu popupMenu = this._popupMenu;
    if (SimulatorMain.mode == 0) {
      if (popupMenu == null)
        return;
      popupMenu = this._popupMenu;
    }
    SnmpDevice agent = ((AgentPopupMenu)popupMenu).getAgent();
    LineBuffer fileNames = agent.getDataFileNames();
    Object[] names = fileNames.toArray();
    AgentTypePanel agentTypeDialog = new AgentTypePanel(SimulatorMain.getFrame(), names, agent);
    agentTypeDialog.pack();
    // Because the size is set after pack, the fixed 720 by 200 size replaces the packed size.
    agentTypeDialog.setSize(720, 200);
    // Centering comes after sizing, so it uses the final 720 by 200 bounds.
    WindowUtils.centerOnFrame(SimulatorMain.getFrame(), agentTypeDialog);
    agentTypeDialog.setVisible(true);
  }

  final AgentPopupMenu menu;
}
