package com.fenbetix.ui;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Search and filter over agents, the parts that run without an agent (SnmpDevice runs the licence
 * window check when built).
 */
public class AgentViewTest {

    @BeforeClass
    public static void headless() {
        // Set before any AWT class loads, so the panels are built without a display and a dialog
        // throws instead of showing.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * New projects number their agents on consecutive addresses, carrying into higher octets.
     */
    @Test
    public void suggestNextIP() {
        // Only the last octet is bumped here; the next cases show the carry and the inputs left as
        // they are.
        assertEquals("10.0.0.2", SimulatorContainerPanel.suggestNextIP("10.0.0.1"));
        assertEquals("10.0.1.0", SimulatorContainerPanel.suggestNextIP("10.0.0.255"));
        assertEquals("0.0.0.0", SimulatorContainerPanel.suggestNextIP("255.255.255.255"));
        assertEquals("router.example", SimulatorContainerPanel.suggestNextIP("router.example"));
        assertEquals("10.0.0.300", SimulatorContainerPanel.suggestNextIP("10.0.0.300"));
    }

    /**
     * Start is offered unless the agent runs, stop while it runs or is paused, pause only while it
     * runs.
     */
    @Test
    public void menuItemsFollowTheAgentState() {
        AgentInfo info = new AgentInfo();
        JMenuItem start = new JMenuItem();
        JMenuItem stop = new JMenuItem();
        JMenuItem pause = new JMenuItem();
        info.register(start, 1);
        info.register(stop, 2);
        info.register(pause, 3);

        // By the asserts, state 1 is running, 3 paused and 2 stopped; each item's enabled flag
        // follows the state it was registered with.
        info.changeState(1);
        assertEquals("false true true", start.isEnabled() + " " + stop.isEnabled() + " " + pause.isEnabled());
        info.changeState(3);
        assertEquals("true true false", start.isEnabled() + " " + stop.isEnabled() + " " + pause.isEnabled());
        info.changeState(2);
        assertEquals("true false false", start.isEnabled() + " " + stop.isEnabled() + " " + pause.isEnabled());
    }

    /**
     * Enter in the filter field filters the agents and remembers the text, so that a longer text
     * next time narrows the result; the page selector follows.
     */
    @Test
    public void filterOnEnter() throws Exception {
        SideRightPanel right = new SideRightPanel();
        // The filter reaches the panel through this static field, so it is set here and cleared in
        // finally to keep it from leaking into other tests.
        java.lang.reflect.Field f = SimulatorMain.class.getDeclaredField("sideRightPanel");
        f.setAccessible(true);
        f.set(null, right);
        try {
            FilterPanel panel = right.getFilterPanel();
            FilterPanel.getFilterField(panel).setText("10.0");
            // The first key listener is called directly, because headless no event queue delivers
            // the key press.
            FilterPanel.getFilterField(panel).getKeyListeners()[0].keyPressed(new KeyEvent(FilterPanel.getFilterField(panel),
                KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            assertEquals("10.0", FilterPanel.getLastFilter(panel));
            // No agents are loaded, so nothing matches, yet the page count stays 1 ("Page 1 of
            // 1"), never 0.
            assertEquals(0, right.getSimulatorContainer().getShownAgents().size());
            assertEquals(1, right.getSimulatorContainer().getTotalPageNums());
            assertEquals("Page 1 of 1", ItemSelector.getItemBox((ItemSelector) panel.getComponent(1)).getSelectedItem());
        } finally {
            f.set(null, null);
        }
    }
}
