/*
 * A menu action that opens the Record SNMP Agent Data dialog, centered on screen.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.selnorel.WindowUtils;

class RecordSnmpDataListener
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        RecordAgentDialog dialog = new RecordAgentDialog(SimulatorMain.getFrameForPackage(),
            "Record SNMP Agent Data", false);
        // pack comes first so the dialog has its final size when it is centered.
        dialog.pack();
        WindowUtils.centerOnScreen(dialog);
        dialog.setVisible(true);
    }
}
