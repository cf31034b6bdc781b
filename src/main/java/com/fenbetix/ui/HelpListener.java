package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import com.selnorel.WindowUtils;

/**
 * The help link of the record dialog: the field descriptions in a window over the main frame.
 */
class HelpListener
    implements ActionListener
{
    final RecordAgentDialog dialog;

    HelpListener(RecordAgentDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // The help window is owned by the record dialog, so it stays above that dialog, and it is
        // modeless, so both stay usable.
        JDialog help = new JDialog(dialog, "Help - Record SNMP Agent Data");
        help.getContentPane().add(RecordAgentDialog.buildHelpPane(dialog));
        help.setSize(600, 450);
        // Without an owner frame, the help window keeps its default location.
        if (RecordAgentDialog.getOwnerFrame(dialog) != null)
            WindowUtils.centerOnFrame(RecordAgentDialog.getOwnerFrame(dialog), help);
        help.setVisible(true);
    }
}
