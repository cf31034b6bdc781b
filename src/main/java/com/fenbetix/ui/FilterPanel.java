/*
 * Lays out a left-aligned filter label and text field beside a page selector. It also holds the
 * last applied filter text, which other classes read and write only through the static accessors
 * that take the panel.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Filter field over the agents (applied on Enter by FilterKeyListener) and the page selector.
 */
class FilterPanel extends JPanel
{
    private JTextField filterField = new JTextField(12);
    /**
     * Null until setLastFilter is first called.
     */
    private String lastFilter = null;
    private ItemSelector pageSelector = new ItemSelector();

    FilterPanel()
    {
        super(new BorderLayout());
        JPanel filter = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filter.add(new JLabel("Filter:"));
        filter.add(filterField);
        filterField.addKeyListener(new FilterKeyListener(this));
        filterField.setToolTipText("Name, IP address, port or device; Enter applies");
        add(filter, BorderLayout.CENTER);
        add(pageSelector, BorderLayout.EAST);
    }

    /**
     * Forwards the page count and the zero-based current page to the selector, which rebuilds its
     * list.
     */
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
