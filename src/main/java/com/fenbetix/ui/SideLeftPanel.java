package com.fenbetix.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Left side of the main window: the device library tree.
 */
public class SideLeftPanel extends JPanel
{
    private DeviceTreePanel treePanel = new DeviceTreePanel();

    public SideLeftPanel()
    {
        super(new BorderLayout());
        // The tree fills the whole left side.
        add(treePanel, BorderLayout.CENTER);
    }
}
