package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

import com.fenbetix.util.Device;
import com.fenbetix.util.DeviceGroup;
import com.fenbetix.util.DeviceLibrary;

/**
 * Holds the device library tree and builds its nodes: the root, one node per group and one
 * icon node per device.
 */
class DeviceTreePanel extends JPanel
{
    private ProjectTree tree;

    DeviceTreePanel()
    {
        super(new BorderLayout());
        tree = new ProjectTree(this);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /**
     * Groups and devices keep library order. A group without devices still gets an empty node.
     */
    DefaultMutableTreeNode createRoot()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Devices");
        List groups = DeviceLibrary.getDeviceLibrary();
        for (int i = 0; i < groups.size(); i++)
        {
            DeviceGroup group = (DeviceGroup) groups.get(i);
            DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(group);
            List devices = group.getDevices();
            for (int j = 0; j < devices.size(); j++)
            {
                groupNode.add(createDeviceNode((Device) devices.get(j)));
            }
            root.add(groupNode);
        }
        return root;
    }

    /**
     * BMP icons, which ImageIcon cannot read, are loaded through ImageIO.
     */
    private FileIconNode createDeviceNode(Device device)
    {
        String icon = device.getIconFile();
        // The extension test ignores case, so ".BMP" and ".bmp" both take this path. A null icon
        // gets a plain node.
        if (icon != null && icon.toLowerCase().endsWith(".bmp"))
            return new ImageFileIconNode(this, device, device);
        return new FileIconNode(this, device);
    }
}
