/*
 * Action listener that forwards every event to SimulatorMain.newProject, ignoring the event
 * itself.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewProjectListener
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        SimulatorMain.newProject();
    }
}
