/*
 * Moves the selection in an ItemSelector's combo box back by one item.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectPreviousListener
    implements ActionListener
{
    final ItemSelector owner;

    SelectPreviousListener(ItemSelector owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        ItemSelector object = owner;

        // When SimulatorMain.mode is 0, an index of 0 or below stops the move, so index 0 stays
        // where it is and index 2 goes to 1; without this check, setSelectedIndex(-1) would clear
        // the selection.
        if (SimulatorMain.mode == 0)
        {
            if (ItemSelector.getCurrentIndex(object) <= 0)
            {
                return;
            }

            object = owner;
        }

        ItemSelector.getItemBox(object).setSelectedIndex(ItemSelector.getCurrentIndex(owner) - 1);
    }

}
