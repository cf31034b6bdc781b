package com.fenbetix.ui;

/**
 * Device tree menu item "Add Device" of the device menu: a new device in the same group, as the
 * group menu's item does.
 */
class DeviceAddAction extends GroupMenuAction
{
    /**
     * Adds no behaviour of its own. The tree goes to GroupMenuAction unchanged.
     */
    DeviceAddAction(ProjectTree tree)
    {
        super(tree);
    }
}
