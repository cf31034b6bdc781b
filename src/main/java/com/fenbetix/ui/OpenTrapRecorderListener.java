/*
 * Opens a modal TrapRecordDialog titled Record Snmp Trap Data, sized by pack and centered on
 * screen; setVisible blocks until the dialog is closed.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.selnorel.WindowUtils;

class OpenTrapRecorderListener
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        TrapRecordDialog trapDialog = new TrapRecordDialog(SimulatorMain.getFrameForPackage(),
            "Record Snmp Trap Data", true);
        trapDialog.pack();
        WindowUtils.centerOnScreen(trapDialog);
        trapDialog.setVisible(true);
    }
}
