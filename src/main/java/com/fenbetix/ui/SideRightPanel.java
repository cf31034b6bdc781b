/*
 * Assembles the right side of the main window and owns the agent container, the filter panel and
 * the status label. Other code reaches the container and the filter panel through the getters and
 * calls updateStatus after state changes, so the counts and the page selector stay current.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.fenbetix.util.SnmpDevice;

/**
 * Right side of the main window: filter and page selector, the agent tiles, and a status line
 * with the agent counts by state.
 */
public class SideRightPanel extends JPanel
{
    private SimulatorContainerPanel container = new SimulatorContainerPanel();
    private FilterPanel filterPanel = new FilterPanel();
    private JLabel statusLabel = new JLabel(" ");

    public SideRightPanel()
    {
        super(new BorderLayout());
        add(filterPanel, BorderLayout.NORTH);
        // The scroll pane lets a page of tiles larger than the visible area scroll.
        add(new JScrollPane(container), BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(statusLabel, BorderLayout.CENTER);
        south.add(new FlagPanel(), BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
    }

    public SimulatorContainerPanel getSimulatorContainer()
    {
        return container;
    }

    FilterPanel getFilterPanel()
    {
        return filterPanel;
    }

    /**
     * Counts the project's agents by state and refreshes the page selector.
     */
    public void updateStatus()
    {
        // All agents of the project are counted, not only the ones the filter shows.
        int running = 0, paused = 0, stopped = 0, failed = 0;
        for (Iterator it = SimulatorContainerPanel.getAgentMap(container).values().iterator(); it.hasNext();)
        {
            int state = ((SnmpDevice) it.next()).getState();
            // State 1 counts as running, 3 as paused and SIMULATOR_ERROR as an error; anything
            // else, including 2, counts as stopped.
            if (state == 1) running++;
            else if (state == 3) paused++;
            else if (state == SnmpDevice.SIMULATOR_ERROR) failed++;
            else stopped++;
        }
        statusLabel.setText(" Agents: " + (running + paused + stopped + failed) + "  Running: " + running
                            + "  Paused: " + paused + "  Stopped: " + stopped + "  Errors: " + failed);
        // The page count comes from the filtered list, so a search with 45 matches and PAGE_SIZE
        // 40 gives 2 pages.
        filterPanel.setPageIndex(container.getTotalPageNums(), container.getCurrentPageIndex());
    }
}
