/*
 * Popup menu action labeled Pause Agent: after the base handling, it takes the agent from the
 * AgentPopupMenu that showed it and passes it with the value 3 to the container panel's activate
 * method.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.JPopupMenu;

import com.fenbetix.util.SnmpDevice;

class PauseAgentAction
    extends PopupMenuAction
{
    public PauseAgentAction()
    {
        super("Pause Agent");
    }

    public void actionPerformed(ActionEvent e)
    {
        super.actionPerformed(e);

        JPopupMenu menu = _popupMenu;
        // When SimulatorMain.mode is 0 and no popup menu is set, the action does nothing.
        if (SimulatorMain.mode == 0)
        {
            if (menu == null)
            {
                return;
            }

            menu = _popupMenu;
        }

        SnmpDevice agent = ( (AgentPopupMenu)menu).getAgent();
        SimulatorMain.getSimulatorContainerPanel().activate(agent, 3);
    }
}
