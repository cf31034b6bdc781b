/*
 * Forwards a change in the owning AgentTypePanel's combo box to AgentTypePanel.applySelection,
 * passing the selected item as text.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener
    implements ActionListener
{
    final AgentTypePanel owner;

    ComboSelectionListener(AgentTypePanel owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // toString is called on the selected item, so this throws NullPointerException if the
        // combo box has nothing selected.
        String selection = owner.typeComboBox.getSelectedItem().toString();
        AgentTypePanel.applySelection(owner, selection);
    }
}
