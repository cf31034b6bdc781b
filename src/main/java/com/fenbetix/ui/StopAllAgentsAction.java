/*
 * A menu action labeled "Stop All Agents" that calls stopAllAgents on the container panel from
 * SimulatorMain.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StopAllAgentsAction extends AbstractAction
{
  public StopAllAgentsAction()
  {
    super("Stop All Agents");
  }

  public void actionPerformed(ActionEvent event)
  {
    SimulatorMain.getSimulatorContainerPanel().stopAllAgents();
  }
}
