/*
 * Button handler that clears a flag: it calls FlagPanel.setFlag on its owner panel with the
 * panel's first target and false.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearFlagListener
    implements ActionListener
{
    final FlagPanel owner;

    ClearFlagListener(FlagPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        FlagPanel.setFlag(owner, FlagPanel.getFirstTarget(owner), false);
    }
}
