package com.fenbetix.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.fenbetix.protocol.snmp.SimulatorAgent;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.SnmpDevice;

/**
 * Shows the agents of the open project as pages of tiles and runs one simulator per agent. UI
 * states: 1 running, 2 stopped, 3 paused, SnmpDevice.SIMULATOR_ERROR on a failed start.
 */
public class SimulatorContainerPanel extends JPanel
{
    /**
     * Tiles per page.
     */
    static final int PAGE_SIZE = 40;

    private Project project;
    /**
     * Every agent of the project by "ip_port", in project order.
     */
    private Map agentMap = new LinkedHashMap();
    /**
     * The agents passing the current filter, the ones the pages show.
     */
    private List shown = new ArrayList();
    /**
     * The agents handled by the last run-all or refresh pass (ItemStateUpdater).
     */
    private List agentList = new ArrayList();
    /**
     * Hashtable is synchronized: setAgentState writes it from runLater worker threads and from the
     * event thread. It takes no null values.
     */
    private Map simulators = new Hashtable();
    private Map tiles = new HashMap();
    private int currentPage = 0;

    public SimulatorContainerPanel()
    {
        super(new FlowLayout(FlowLayout.LEFT, 8, 8));
        setBackground(Color.white);
    }

    /**
     * The address after the given one, carrying into the higher octets: "10.0.0.255" gives
     * "10.0.1.0". Anything that is not a dotted quad comes back unchanged.
     */
    public static String suggestNextIP(String ip)
    {
        String[] parts = ip.trim().split("\\.");
        // Anything other than four parts comes back as given. split drops a trailing empty part,
        // so "1.2.3.4." is still read as four octets.
        if (parts.length != 4) return ip;
        long value = 0;
        try
        {
            for (int i = 0; i < 4; i++)
            {
                int octet = Integer.parseInt(parts[i]);
                if (octet < 0 || octet > 255) return ip;
                // The four octets are packed into a long, so a first octet of 128 or more does not
                // turn negative.
                value = (value << 8) | octet;
            }
        }
        catch (NumberFormatException e)
        {
            return ip;
        }
        value = (value + 1) & 0xffffffffL;
        return (value >> 24) + "." + ((value >> 16) & 255) + "." + ((value >> 8) & 255) + "." + (value & 255);
    }

    public Project getSimulatorProject()
    {
        return project;
    }

    /**
     * Shows the agents of the project; ProjectOpenerThread calls it on the event thread before
     * the agents are started.
     */
    void loadNetwork(Project prj)
    {
        // Stops and forgets the previous project's simulators and tiles first.
        unloadNetwork();
        project = prj;
        for (int i = 0; i < prj.getItems().size(); i++)
        {
            SnmpDevice agent = (SnmpDevice) prj.getItems().get(i);
            // An agent with the same key as an earlier one replaces it in the map, so only the
            // later one is shown and counted.
            agentMap.put(agent.toString(), agent);
            AgentViewPanel tile = new AgentViewPanel(agent);
            tiles.put(agent, tile);
            agent.changeState(2);
        }
        // Runs on the calling thread, not through runLater, so the pass ends before the tiles are
        // shown.
        new ItemStateUpdater(this, true).run();
        // The filter is reset: every agent is shown, in project order.
        shown.addAll(agentMap.values());
        showPage(0);
    }

    /**
     * Shows an agent just added to the project and starts it on a worker thread.
     */
    void addAgent(final SnmpDevice agent)
    {
        agentMap.put(agent.toString(), agent);
        tiles.put(agent, new AgentViewPanel(agent));
        agent.changeState(2);
        // A new agent is shown whatever the current filter.
        shown.add(agent);
        runLater(new Runnable()
        {
            public void run()
            {
                // Add is false: the new agent is not put in agentList.
                setAgentState(SimulatorContainerPanel.this, agent, 1, false);
            }
        });
    }

    /**
     * Stops every simulator and empties the view.
     */
    public void unloadNetwork()
    {
        // Must run before agentMap is cleared, because it walks that map.
        stopAllAgents();
        // Clearing this makes the next start build new simulators.
        simulators.clear();
        agentMap.clear();
        agentList.clear();
        shown.clear();
        tiles.clear();
        project = null;
        showPage(0);
    }

    public void stopAllAgents()
    {
        // Walks a copy of the values, so changes to agentMap during the loop cannot break the
        // iteration.
        for (Iterator it = new ArrayList(agentMap.values()).iterator(); it.hasNext();)
        {
            setAgentState(this, (SnmpDevice) it.next(), 2, false);
        }
        updateStatus();
    }

    /**
     * Starts every agent that is not running, on a worker thread.
     */
    void runAllAgents()
    {
        // The updater is built on the calling thread and run on the worker.
        final ItemStateUpdater updater = new ItemStateUpdater(this, false);
        runLater(new Runnable()
        {
            public void run()
            {
                updater.run();
                int started = 0;
                // Counts the agents of the pass that ended up running (state 1).
                for (int i = 0; i < agentList.size(); i++)
                {
                    if (((SnmpDevice) agentList.get(i)).getState() == 1) started++;
                }
                SimulatorMain.setStatusMessage(started + " of " + agentList.size() + " stopped agents started.");
            }
        });
    }

    List getShownAgents()
    {
        return shown;
    }

    void pauseAllAgents()
    {
        for (Iterator it = new ArrayList(agentMap.values()).iterator(); it.hasNext();)
        {
            SnmpDevice agent = (SnmpDevice) it.next();
            // Only running agents are paused; setAgentState also returns unless the simulator is
            // STATE_RUNNING.
            if (agent.getState() == 1) setAgentState(this, agent, 3, false);
        }
        updateStatus();
    }

    void restartAllAgents()
    {
        // The copy is taken before the worker starts, so agents added later are not restarted.
        final List agents = new ArrayList(agentMap.values());
        runLater(new Runnable()
        {
            public void run()
            {
                for (int i = 0; i < agents.size(); i++)
                {
                    restartDevice((SnmpDevice) agents.get(i), true);
                }
            }
        });
    }

    /**
     * Moves one agent to the given UI state (1 run, 2 stop, 3 pause).
     */
    public void activate(SnmpDevice agent, int state)
    {
        setAgentState(this, agent, state, false);
        updateStatus();
    }

    /**
     * Stops the agent and starts it again; with reload the simulator is built anew, so changed
     * files and settings are read again.
     */
    public void restartDevice(SnmpDevice agent, boolean reload)
    {
        // Without reload, step 1 below calls start() on the same stopped simulator. With reload,
        // it is removed, so a new one is built.
        setAgentState(this, agent, 2, false);
        if (reload)
        {
            simulators.remove(agent);
            agent.setSnmpConfig(null);
        }
        setAgentState(this, agent, 1, false);
        updateStatus();
    }

    SimulatorAgent getSimulator(SnmpDevice agent)
    {
        return (SimulatorAgent) simulators.get(agent);
    }

    /**
     * Keeps the agents whose field matches the filter (case ignored): 0 name, 1 IP address, 2 any
     * of name, address, port and device. Narrow filters the agents shown now, otherwise all.
     */
    public void doFilter(String filter, int field, boolean narrow)
    {
        // A copy is needed because shown is cleared before the loop.
        List source = narrow ? new ArrayList(shown) : new ArrayList(agentMap.values());
        // Null counts as empty, and empty keeps every agent.
        String text = filter == null ? "" : filter.trim().toLowerCase();
        shown.clear();
        for (int i = 0; i < source.size(); i++)
        {
            SnmpDevice agent = (SnmpDevice) source.get(i);
            if (matches(agent, text, field)) shown.add(agent);
        }
        showPage(0);
    }

    private static boolean matches(SnmpDevice agent, String text, int field)
    {
        if (text.length() == 0) return true;
        String name = agent.getName() == null ? "" : agent.getName().toLowerCase();
        String ip = agent.getIPAddress() == null ? "" : agent.getIPAddress().toLowerCase();
        // Any field other than 0 and 1 is treated as 2.
        if (field == 0) return name.indexOf(text) >= 0;
        if (field == 1) return ip.indexOf(text) >= 0;
        return name.indexOf(text) >= 0 || ip.indexOf(text) >= 0
            || (ip + ":" + agent.getPort()).indexOf(text) >= 0
            || agent.getDeviceName().toLowerCase().indexOf(text) >= 0;
    }

    public int getTotalPageNums()
    {
        // Rounds up: 0 or 40 agents give 1 page, 41 give 2.
        return Math.max(1, (shown.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    public int getCurrentPageIndex()
    {
        return currentPage;
    }

    /**
     * Lays out the tiles of the given page of the filtered agents.
     */
    void showPage(int index)
    {
        // Out-of-range indexes are clamped, e.g. after a filter shrinks the list.
        currentPage = Math.max(0, Math.min(index, getTotalPageNums() - 1));
        removeAll();
        // Example: page 1 of 85 agents shows 40 to 79.
        int end = Math.min(shown.size(), (currentPage + 1) * PAGE_SIZE);
        for (int i = currentPage * PAGE_SIZE; i < end; i++)
        {
            AgentViewPanel tile = (AgentViewPanel) tiles.get(shown.get(i));
            // Agents without a tile are skipped.
            if (tile != null) add(tile);
        }
        // Swing needs both after removeAll and add to lay out and redraw the tiles.
        revalidate();
        repaint();
    }

    private void runLater(final Runnable job)
    {
        // One new thread per call. The job runs off the event thread; the refresh is queued back
        // onto it. If the job throws, no refresh is queued.
        new Thread(new Runnable()
        {
            public void run()
            {
                job.run();
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Keeps the current page, which showPage clamps if pages were lost.
                        showPage(currentPage);
                        updateStatus();
                    }
                });
            }
        }).start();
    }

    private static void updateStatus()
    {
        // Does nothing while there is no side panel.
        if (SimulatorMain.getSideRightPanel() != null) SimulatorMain.getSideRightPanel().updateStatus();
    }

    static List getAgentList(SimulatorContainerPanel panel)
    {
        return panel.agentList;
    }

    static Map getAgentMap(SimulatorContainerPanel panel)
    {
        return panel.agentMap;
    }

    /**
     * Shows the agent's current state on its tile; with add it is counted in the pass.
     */
    static void refreshAgent(SimulatorContainerPanel panel, SnmpDevice agent, boolean add)
    {
        // The contains check keeps agentList free of duplicates.
        if (add && !panel.agentList.contains(agent)) panel.agentList.add(agent);
        agent.changeState(agent.getState());
    }

    /**
     * Runs, stops or pauses the agent's simulator. A failed start leaves the agent in
     * SnmpDevice.SIMULATOR_ERROR with the message as its error.
     */
    static void setAgentState(SimulatorContainerPanel panel, SnmpDevice agent, int state, boolean add)
    {
        if (add && !panel.agentList.contains(agent)) panel.agentList.add(agent);
        SimulatorAgent simulator = panel.getSimulator(agent);
        try
        {
            if (state == 1)
            {
                if (simulator == null)
                {
                    // First start: the simulator is built. A null result makes Hashtable throw,
                    // and the agent lands in SIMULATOR_ERROR.
                    panel.simulators.put(agent, SimulatorMain.buildSimulator(agent));
                }
                else if (simulator.getState() == SimulatorAgent.STATE_PAUSED)
                {
                    // A paused simulator is resumed rather than started again.
                    simulator.resume();
                }
                else
                {
                    simulator.start();
                }
                // The error is cleared only after a successful run.
                agent.setError(null);
            }
            else if (state == 3)
            {
                // Pausing works only from STATE_RUNNING; otherwise the UI state is left unchanged.
                if (simulator == null || simulator.getState() != SimulatorAgent.STATE_RUNNING) return;
                simulator.pause();
            }
            else if (simulator != null)
            {
                // The stopped simulator stays in the map, so the next run calls start() on it.
                simulator.stop();
            }
            else if (agent.getState() == SnmpDevice.SIMULATOR_ERROR)
            {
                // An agent that never got a simulator keeps its error state, so the failure stays
                // visible.
                return;
            }
            // Reached only when the simulator call did not throw.
            agent.changeState(state);
        }
        catch (Exception e)
        {
            ErrorLog.error("Agent " + agent + " failed to start", e);
            // A null message falls back to toString, so a failed agent always has error text.
            agent.setError(e.getMessage() == null ? e.toString() : e.getMessage());
            agent.changeState(SnmpDevice.SIMULATOR_ERROR);
        }
    }
}
