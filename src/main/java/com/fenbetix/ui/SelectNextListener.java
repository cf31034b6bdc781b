/*
 * Moves the selection in an ItemSelector's combo box forward by one item.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectNextListener
    implements ActionListener
{
    final ItemSelector owner;

    SelectNextListener(ItemSelector owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        ItemSelector object = owner;

        // When SimulatorMain.mode is 0, nothing happens at the last index: with 5 items and index
        // 4, 4 >= 5 - 1, so the method returns, while index 3 moves to 4.
        if (SimulatorMain.mode == 0)
        {
            if (ItemSelector.getCurrentIndex(object) >= ItemSelector.getItemBox(owner).getItemCount() - 1)
            {
                return;
            }

            object = owner;
        }

        ItemSelector.getItemBox(object).setSelectedIndex(ItemSelector.getCurrentIndex(owner) + 1);
    }
}
