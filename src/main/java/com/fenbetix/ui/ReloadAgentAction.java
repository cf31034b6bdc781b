/*
 * Popup menu action labeled Reload Agent Settings: after the base handling, it takes the agent
 * from the AgentPopupMenu that showed it and asks the container panel to restart that device,
 * passing true.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

import com.fenbetix.util.SnmpDevice;

class ReloadAgentAction
    extends PopupMenuAction
{
    public ReloadAgentAction()
    {
        super("Reload Agent Settings");
    }

    public void actionPerformed(ActionEvent e)
    {
        super.actionPerformed(e);

        JPopupMenu menu = _popupMenu;
        // When SimulatorMain.mode is 0 and no popup menu is set, the action does nothing; a menu
        // of any other type fails the cast.
        if (SimulatorMain.mode == 0)
        {
            if (menu == null)
            {
                return;
            }

            menu = _popupMenu;
        }

        SnmpDevice agent = ( (AgentPopupMenu)menu).getAgent();
        SimulatorMain.getSimulatorContainerPanel().restartDevice(agent, true);
    }

}
