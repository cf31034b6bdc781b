/*
 * A menu action that opens the Search Device dialog centered on the main frame. Because the dialog
 * is modal, this call returns only after it closes.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.selnorel.WindowUtils;

class SearchDeviceListener
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        OptionDialog dialog = new OptionDialog(SimulatorMain.getFrameForPackage());
        dialog.pack();
        WindowUtils.centerOnFrame(SimulatorMain.getFrameForPackage(), dialog);
        dialog.setVisible(true);
    }
}
