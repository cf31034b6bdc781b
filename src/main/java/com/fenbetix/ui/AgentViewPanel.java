/*
 * Builds one agent's tile from a DeviceNodePanel in the centre and an AgentStatusPanel below, and
 * registers the tile on the agent through setAgentPanel. activate passes a state to both
 * subpanels, and a popup trigger on the tile shows the AgentPopupMenu made for the same agent.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.fenbetix.util.SnmpDevice;

/**
 * The tile of one agent: device icon and name over its address line, with the agent popup menu.
 */
public class AgentViewPanel extends JPanel
{
    /**
     * These colours are static and shared by every tile, so changing one affects all tiles.
     */
    public static Color foregroundColorActive = new Color(0, 128, 0);
    public static Color forgroundColorPause = new Color(204, 122, 0);
    public static Color contentForegroundColor = Color.gray;
    public static Color bottomForegroundColor = Color.red;
    static Dimension ICON_SIZE = new Dimension(48, 40);

    private DeviceNodePanel nodePanel;
    private AgentStatusPanel statusPanel;
    private AgentPopupMenu popupMenu;

    public AgentViewPanel(SnmpDevice agent)
    {
        super(new BorderLayout());
        nodePanel = new DeviceNodePanel(this, agent);
        statusPanel = new AgentStatusPanel(this, agent);
        popupMenu = new AgentPopupMenu(agent);
        add(nodePanel, BorderLayout.CENTER);
        add(statusPanel, BorderLayout.SOUTH);
        setBorder(BorderFactory.createEtchedBorder());
        setBackground(Color.white);
        setToolTipText(agent.getName());
        // Both press and release are checked because platforms differ in which of them is the
        // popup trigger.
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e)
            {
                showPopup(e);
            }
        });
        agent.setAgentPanel(this);
    }

    private void showPopup(MouseEvent e)
    {
        if (e.isPopupTrigger()) popupMenu.show(this, e.getX(), e.getY());
    }

    /**
     * The tile is always 150 by 100 pixels, whatever its content.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(150, 100);
    }

    public void activate(int state)
    {
        nodePanel.activate(state);
        statusPanel.activate(state);
    }
}
