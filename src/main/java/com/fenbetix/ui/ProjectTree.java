package com.fenbetix.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.fenbetix.util.Device;
import com.fenbetix.util.DeviceGroup;
import com.fenbetix.util.NodeTreeCellRenderer;

/**
 * The device library tree. A right click selects the node under the mouse and shows the root,
 * group or device menu.
 */
class ProjectTree extends JTree
{
    final DeviceTreePanel panel;
    private TreeContextMenu menu;

    ProjectTree(DeviceTreePanel panel)
    {
        this.panel = panel;
        setCellRenderer(new NodeTreeCellRenderer());
        ToolTipManager.sharedInstance().registerComponent(this);
        menu = new TreeContextMenu(this);
        reload();
        // Both press and release are passed on, since which one is the popup trigger depends on
        // the platform; showMenu drops the other.
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                showMenu(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showMenu(e);
            }
        });
    }

    /**
     * Rebuilds the nodes from the device library, all groups expanded.
     */
    void reload()
    {
        setModel(new DefaultTreeModel(panel.createRoot()));
        // getRowCount grows as rows expand, so groups nested inside expanded ones are expanded
        // too.
        for (int i = 0; i < getRowCount(); i++)
        {
            expandRow(i);
        }
    }

    private void showMenu(MouseEvent e)
    {
        if (!e.isPopupTrigger()) return;
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path == null) return;
        // The clicked node is selected first, so menu actions that read the selection act on it.
        setSelectionPath(path);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
        // The node's user object picks the menu: device, group, or anything else as root.
        if (node.getUserObject() instanceof Device) menu.createDeviceMenu();
        else if (node.getUserObject() instanceof DeviceGroup) menu.createGroupMenu();
        else menu.createRootMenu();
        menu.setTreeNode(node);
        menu.show(this, e.getX(), e.getY());
    }

    /**
     * @return the selected node, or null
     */
    DefaultMutableTreeNode getSelectedNode()
    {
        TreePath path = getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    /**
     * @return the group of the selected group or device node, or null
     */
    String getSelectedGroupName()
    {
        DefaultMutableTreeNode node = getSelectedNode();
        if (node == null) return null;
        Object o = node.getUserObject();
        if (o instanceof DeviceGroup) return ((DeviceGroup) o).getGroupName();
        if (o instanceof Device) return ((Device) o).getGroupName();
        return null;
    }

    /**
     * @return the device of the selected node, or null
     */
    Device getSelectedDevice()
    {
        DefaultMutableTreeNode node = getSelectedNode();
        return node != null && node.getUserObject() instanceof Device ? (Device) node.getUserObject() : null;
    }
}
