/*
 * Button handler that sets a flag: it calls FlagPanel.setFlag on its owner panel with the panel's
 * second target and true.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetFlagListener
    implements ActionListener
{
    final FlagPanel owner;

    SetFlagListener(FlagPanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        FlagPanel.setFlag(owner, FlagPanel.getSecondTarget(owner), true);
    }
}
