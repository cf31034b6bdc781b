/*
 * Popup menu for a project tree that rebuilds its items for a root, group or device node on
 * request. The six reusable actions are built once in the constructor, each around the tree. When
 * SimulatorMain.mode is 0, each create method skips the rebuild if the menu already has that type,
 * and otherwise clears the items and adds its own set. _menuType records which set is shown; it
 * starts at -1, so the first create call always builds. setTreeNode stores the selected node for
 * other code to read.
 */
package com.fenbetix.ui;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeContextMenu
    extends JPopupMenu
{
    public final static int ROOT_MENU = 0;
    public final static int GROUP_MENU = 1;
    public final static int DEVICE_MENU = 2;

    /**
     * -1 matches none of the three menu constants.
     */
    protected int _menuType = -1;
    protected DefaultMutableTreeNode _treeNode;

    private RootMenuAction rootMenuItem;
    private GroupMenuAction groupMenuItem;
    private GroupDeleteAction groupMenuAction;
    private DeviceAddAction deviceMenuItem;
    private DeviceEditAction deviceMenuAction;
    private DeviceDeleteAction deviceMenuDelete;

    final ProjectTree tree;

    public TreeContextMenu(ProjectTree tree)
    {

        super();

        this.tree = tree;

        rootMenuItem = new RootMenuAction(tree);
        groupMenuItem = new GroupMenuAction(tree);
        groupMenuAction = new GroupDeleteAction(tree);
        deviceMenuItem = new DeviceAddAction(tree);
        deviceMenuAction = new DeviceEditAction(tree);
        deviceMenuDelete = new DeviceDeleteAction(tree);

    }

    public void createRootMenu()
    {
        TreeContextMenu object = this;

        if (SimulatorMain.mode == 0)
        {
            if (object._menuType == ROOT_MENU)
            {
                return;
            }

            removeAll();
            add(rootMenuItem);

            object = this;
        }

        object._menuType = ROOT_MENU;
    }

    public void createGroupMenu()
    {

        TreeContextMenu object = this;

        if (SimulatorMain.mode == 0)
        {
            if (object._menuType == GROUP_MENU)
            {
                return;
            }

            removeAll();
            add(groupMenuItem);
            addSeparator();
            add(groupMenuAction);

            object = this;
        }

        object._menuType = GROUP_MENU;
    }

    /**
     * A new AddAgentAction is made on each rebuild, while the other items are reused; the
     * separators split the two add entries from edit, and edit from delete.
     */
    public void createDeviceMenu()
    {

        TreeContextMenu object = this;

        if (SimulatorMain.mode == 0)
        {
            if (object._menuType == DEVICE_MENU)
            {
                return;
            }

            removeAll();
            add(new AddAgentAction(this, "Add Agent to Project"));
            add(deviceMenuItem);
            addSeparator();
            add(deviceMenuAction);
            addSeparator();
            add(deviceMenuDelete);

            object = this;
        }

        object._menuType = DEVICE_MENU;
    }

    /**
     * Changes _menuType without touching the items, so setting a menu's constant makes its create
     * method skip the rebuild and keep whatever items are showing.
     */
    public void setType(int type)
    {
        _menuType = type;
    }

    public int getType()
    {
        return _menuType;
    }

    public void setTreeNode(DefaultMutableTreeNode node)
    {
        _treeNode = node;
    }

    public DefaultMutableTreeNode getTreeNode()
    {
        return _treeNode;
    }
}
