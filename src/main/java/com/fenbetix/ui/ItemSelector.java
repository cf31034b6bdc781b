/*
 * Keeps a combo box of page labels in step with the container's paging. When the user picks a
 * page, showPage is called with its zero-based index. setPages rebuilds the list under the
 * updating flag, so its own changes never call showPage.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Page selector: previous and next buttons around a box of the page numbers. Choosing a page
 * shows it in the agent container.
 */
class ItemSelector extends JPanel
{
    private JComboBox itemBox = new JComboBox();
    /**
     * True while setPages rebuilds the box. removeAllItems and setSelectedIndex fire action events
     * that would otherwise call showPage.
     */
    private boolean updating = false;

    ItemSelector()
    {
        JButton previous = new JButton("<");
        previous.addActionListener(new SelectPreviousListener(this));
        JButton next = new JButton(">");
        next.addActionListener(new SelectNextListener(this));
        add(previous);
        add(itemBox);
        add(next);
        itemBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!updating && itemBox.getSelectedIndex() >= 0)
                    SimulatorMain.getSimulatorContainerPanel().showPage(itemBox.getSelectedIndex());
            }
        });
        // Starts with one page, selected.
        setPages(1, 0);
    }

    void setPages(int total, int current)
    {
        updating = true;
        itemBox.removeAllItems();
        // Example: total 3 gives "Page 1 of 3" through "Page 3 of 3". Because current is
        // zero-based, current 2 selects the last entry.
        for (int i = 1; i <= total; i++)
        {
            itemBox.addItem("Page " + i + " of " + total);
        }
        itemBox.setSelectedIndex(current);
        updating = false;
    }

    static int getCurrentIndex(ItemSelector selector)
    {
        return selector.itemBox.getSelectedIndex();
    }

    static JComboBox getItemBox(ItemSelector selector)
    {
        return selector.itemBox;
    }
}
