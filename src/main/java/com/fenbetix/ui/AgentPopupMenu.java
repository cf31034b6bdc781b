package com.fenbetix.ui;

import javax.swing.JPopupMenu;

import com.fenbetix.util.SnmpDevice;

/**
 * Popup menu of an agent tile. The pause item is registered on the agent under id 3, so it is
 * enabled only while the agent runs.
 */
class AgentPopupMenu extends JPopupMenu
{
    private SnmpDevice agent;

    AgentPopupMenu(SnmpDevice agent)
    {
        this.agent = agent;
        add(new EditConfigAction());
        add(new OpenDataFilesAction(this, "Edit Data Files"));
        addSeparator();
        // Only the pause item is registered, so the other items of this menu stay enabled in every
        // state.
        agent.register(add(new PauseAgentAction()), 3);
        add(new ReloadAgentAction());
        addSeparator();
        add(new ShowErrorAction());
    }

    SnmpDevice getAgent()
    {
        return agent;
    }
}
