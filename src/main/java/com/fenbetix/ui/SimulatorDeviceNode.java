/*
 * Tree node for a simulator device that starts in the down state, with down.gif and a tooltip to
 * match. Its popup menu holds Start, Stop and Pause items, a separator, then Rename and Delete.
 * Rename and Delete get their listeners here. Start, Stop and Pause get no listeners in this
 * class; instead they are registered with the AgentInfo under the values 1, 2 and 3.
 */
package com.fenbetix.ui;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

class SimulatorDeviceNode
    extends ImageNode
{
    /**
     * Receives the start, stop and pause items during construction.
     */
    AgentInfo menuRegistry;
    JMenuItem startItem;
    JMenuItem stopItem;
    JMenuItem pauseItem;

    public SimulatorDeviceNode(Object obj, String text, AgentInfo menuRegistry)
    {

        super(obj);

        this.menuRegistry = menuRegistry;
        _imageName = "down.gif";
        _tooltip = "Simulator is down";

        _popup = new JPopupMenu();

        startItem = new JMenuItem(SimulatorMain.getString("Start Simulator"));
        _popup.add(startItem);
        // Only Start is enabled at first, which matches the down state; Stop and Pause start
        // disabled.
        startItem.setEnabled(true);

        stopItem = new JMenuItem(SimulatorMain.getString("Stop Simulator"));
        _popup.add(stopItem);
        stopItem.setEnabled(false);

        pauseItem = new JMenuItem(SimulatorMain.getString("Pause Simulator"));
        _popup.add(pauseItem);

        _popup.add(new JSeparator());

        JMenuItem renameItem = new JMenuItem(SimulatorMain.getString("Rename"));
        renameItem.addActionListener(new RenameListener(this));
        _popup.add(renameItem);
        renameItem.setEnabled(true);

        JMenuItem deleteItem = new JMenuItem(SimulatorMain.getString("Delete"));
        deleteItem.addActionListener(new DeleteListener(this));
        _popup.add(deleteItem);
        deleteItem.setEnabled(true);

        pauseItem.setEnabled(false);
        menuRegistry.register(startItem, 1);
        menuRegistry.register(stopItem, 2);
        menuRegistry.register(pauseItem, 3);
    }
}
