package com.fenbetix.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenuItem;

import com.fenbetix.util.LineBuffer;

/**
 * What a project file says about one simulated agent: its name, address, port, files and
 * initial state. Menu items registered under ids 1 (start), 2 (stop) and 3 (pause) are enabled
 * or disabled as the agent changes state.
 */
public class AgentInfo
{
    String name;
    String ipAddress;
    int port;
    String configFileName;
    String trapFileName;
    LineBuffer dataFileNames = new LineBuffer();
    LineBuffer mibFileNames = new LineBuffer();
    /**
     * Agents start with their project unless the project file says otherwise.
     */
    boolean initState = true;
    /**
     * Keyed by the id given to register. Registering a second item under the same id replaces the
     * first.
     */
    private Map menuItems = new HashMap();

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getIPAddress()
    {
        return ipAddress;
    }

    public void setIPAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public String getConfigFileName()
    {
        return configFileName;
    }

    public void setConfigFileName(String configFileName)
    {
        this.configFileName = configFileName;
    }

    public String getTrapFileName()
    {
        return trapFileName;
    }

    public void setTrapFileName(String trapFileName)
    {
        this.trapFileName = trapFileName;
    }

    public LineBuffer getDataFileNames()
    {
        return dataFileNames;
    }

    public void setDataFileNames(LineBuffer dataFileNames)
    {
        this.dataFileNames = dataFileNames;
    }

    public LineBuffer getMibFileNames()
    {
        return mibFileNames;
    }

    public void setMibFileNames(LineBuffer mibFileNames)
    {
        this.mibFileNames = mibFileNames;
    }

    /**
     * @return true when the agent starts as soon as its project is opened
     */
    public boolean getInitState()
    {
        return initState;
    }

    public void setInitState(boolean initState)
    {
        this.initState = initState;
    }

    /**
     * Ids 1, 2 and 3 stand for start, stop and pause. changeState treats any id other than 1 and 2
     * like pause.
     */
    public void register(JMenuItem item, int id)
    {
        menuItems.put(Integer.valueOf(id), item);
    }

    /**
     * State 1 (running) leaves stop and pause enabled, 2 (stopped) only start, 3 (paused) start
     * and stop.
     */
    public void changeState(int state)
    {
        // Only registered items change, so an agent with no items ignores the call.
        for (Iterator it = menuItems.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            int id = ((Integer) e.getKey()).intValue();
            boolean enabled;
            if (id == 1)
            {
                enabled = state != 1;
            }
            else if (id == 2)
            {
                enabled = state == 1 || state == 3;
            }
            else
            {
                enabled = state == 1;
            }
            ((JMenuItem) e.getValue()).setEnabled(enabled);
        }
    }
}
