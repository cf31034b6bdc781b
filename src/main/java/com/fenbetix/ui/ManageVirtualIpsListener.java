/*
 * Opens the virtual IP dialog over the main frame. It is sized to its contents with pack and
 * centred on the screen before being shown.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.selnorel.WindowUtils;

class ManageVirtualIpsListener
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        VirtualIpDialog dialog = new VirtualIpDialog(SimulatorMain.getFrameForPackage());
        dialog.pack();
        WindowUtils.centerOnScreen(dialog);
        dialog.setVisible(true);
    }
}
