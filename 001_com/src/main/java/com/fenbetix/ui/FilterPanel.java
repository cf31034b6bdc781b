package com.fenbetix.ui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Filter field over the agents (applied on Enter by FilterKeyListener) and the page selector.
 */
class FilterPanel extends JPanel
{
    private JTextField filterField = new JTextField(20);
    private String lastFilter = null;
    private ItemSelector pageSelector = new ItemSelector();

    FilterPanel()
    {
        super(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel("Filter (name, IP, port, device):"));
        add(filterField);
        filterField.addKeyListener(new FilterKeyListener(this));
        add(pageSelector);
    }

    void setPageIndex(int total, int current)
    {
        pageSelector.setPages(total, current);
    }

    static JTextField getFilterField(FilterPanel panel)
    {
        return panel.filterField;
    }

    static String getLastFilter(FilterPanel panel)
    {
        return panel.lastFilter;
    }

    static void setLastFilter(FilterPanel panel, String filter)
    {
        panel.lastFilter = filter;
    }
}
