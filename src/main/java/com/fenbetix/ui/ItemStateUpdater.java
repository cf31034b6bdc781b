/*
 * A Runnable that clears the container's agent list and then goes through every agent in its agent
 * map. In mode 0 with selectAll set, each agent is refreshed and the right side panel's status is
 * updated after each one. Without selectAll, every agent not already in state 1 is set to state 1.
 * The panel's static accessors give access to its list and map.
 */
package com.fenbetix.ui;

import java.util.Collection;

import com.fenbetix.util.SnmpDevice;

class ItemStateUpdater implements Runnable
{
  public ItemStateUpdater(SimulatorContainerPanel panel, boolean selectAll)
  {
    this.panel = panel;
    this.selectAll = false;

    this.selectAll = selectAll;
  }

  public void run() {
    updateItems();
  }

  private void updateItems()
  {
    int i = SimulatorMain.mode;

    // The list is emptied before the loop.
    SimulatorContainerPanel.getAgentList(panel).clear();
    for (SnmpDevice agent : (Collection<SnmpDevice>) SimulatorContainerPanel.getAgentMap(panel).values())
    {
      // The flag starts as the selectAll choice, e.g. 1 when selectAll is true.
      int flag = this.selectAll ? 1 : 0;
      handled: {
        if (i == 0) {
          if (flag != 0) {
            SimulatorContainerPanel.refreshAgent(panel, agent, true);

            SimulatorMain.getSideRightPanel().updateStatus();
            if (i == 0) break handled;
          }
          // the flag now holds the agent's state
          flag = agent.getState();
        }
        // agents already in state 1 are left as they are
        if ((flag == 1) && (i == 0)) continue;
        // This is reached in mode 0 only for agents whose state is not 1.
        SimulatorContainerPanel.setAgentState(panel, agent, 1, true);
      }
      // Only in modes other than 0 does the loop stop after the first agent.
      if (i != 0) break;
    }
  }

  private boolean selectAll;
  final SimulatorContainerPanel panel;
}
