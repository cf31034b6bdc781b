/*
 * On any action, builds and shows the main UI through UiLauncher.createAndShowUI, parented to the
 * package's main frame.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowMainUiListener
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        UiLauncher.createAndShowUI(SimulatorMain.getFrameForPackage());
    }
}
