/*
 * Keeps a process-wide map from network name to Project, loaded once at class initialization from
 * networks_config.xml in the projects/networks directory under the application home, and written
 * back by saveNetworksConfig. The root element's lastID attribute seeds a counter that nextID
 * advances and updateID rolls back, and each child Network element names a project file through
 * its Path child. If the file is absent, a default with lastID 1 is written, but the counter stays
 * 0 until a later load. Mutators are synchronized on the class, and the map is a Hashtable.
 */
package com.fenbetix.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import com.fenbetix.protocol.snmp.SnmpTypes;
import com.fenbetix.protocol.snmp.TrapPduBase;
import com.fenbetix.ui.Project;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class NetworkRegistry
{

    private static Logger log = Logger.getLogger(NetworkRegistry.class.getName());

    private static String configFileName = "networks_config.xml";

    private static String configFilePath = null;

    private static int currentID = 0;

    private static Map networks = new Hashtable();

    /**
     * Runs on first use of the class, so every static member sees the already loaded map.
     */
    static
    {
        loadNetworks();
    }

    private static void loadNetworks()
    {
        String home = SnmpTypes.getAppHomeDirectory();
        String networkDir = home + "/projects" + "/networks";
        File f = new File(networkDir);
        // Creates the networks directory when it is absent so that a default config can be written
        // into it; the return value is ignored.
        f.mkdir();
        configFilePath = networkDir + "/" + configFileName;
        File cfgFile = new File(configFilePath);
        if (cfgFile.exists())
        {
            try
            {
                Document doc = XmlUtil.read(configFilePath);
                Element rootElm = doc.getRootElement();
                String id = XmlUtil.getAttributeValue(rootElm, "lastID");
                // A config without lastID starts the counter at 0.
                if (id == null)
                {
                    currentID = 0;
                }
                else
                {
                    currentID = Integer.parseInt(id);
                }
                // Each child element is read as a network. A later element with the same name
                // replaces the earlier Project in the map.
                Iterator itr = rootElm.elements().iterator();
                while (itr.hasNext())
                {
                    Element elm = (Element) itr.next();
                    String netName = XmlUtil.getAttributeValue(elm, "name");
                    Element child = elm.element("Path");
                    String fileName = XmlUtil.getAttributeValue(child, "name");
                    Project p = new Project(fileName);
                    p.setNetworkName(netName);
                    networks.put(netName, p);
                }
            }
            catch (Exception ex)
            {
                // A parse failure only prints the trace and keeps whatever networks were loaded
                // before it.
                ex.printStackTrace();
            }
        }
        else
        {
            writeDefaultConfig(configFilePath);
        }
    }

    public static Map getAllNetworks()
    {
        // Returns the live shared map, not a copy, so callers see later additions and removals.
        return networks;
    }

    public synchronized static void addSimulatorProject(Project p)
    {
        // The first project registered under a name wins, and later ones with that name are
        // ignored.
        Object prjects = networks.get(p.getNetworkName());
        if (TrapPduBase.checkFlag == 0 && prjects == null)
        {
            networks.put(p.getNetworkName(), p);
        }
    }

    public synchronized static void removeSimulatorProject(String networkName)
    {
        // A null name is skipped because Hashtable.remove throws NullPointerException on a null
        // key.
        if (TrapPduBase.checkFlag == 0 && networkName != null)
        {
            networks.remove(networkName);
        }
    }

    public static boolean exists(String name)
    {
        Object obj = networks.get(name);
        if (obj != null)
        {
            Project p = (Project) obj;
            // A registered network counts as existing only while its project file is still on
            // disk.
            return (new File(p.getFileName())).exists();
        }
        return false;
    }

    private static void writeDefaultConfig(String defaultConfigFilePath)
    {
        try
        {
            XmlWriter xmlWriter = new XmlWriter(defaultConfigFilePath);
            xmlWriter.startDoc();
            xmlWriter.setAttribute("lastID", "1");
            xmlWriter.printElement("NetworksConfig");
            xmlWriter.close();
        }
        catch (FileNotFoundException e)
        {
            log.error("Write defalt networks config", e);
        }
        catch (IOException e)
        {
            log.error("Close xml writer", e);
        }
    }

    public static void saveNetworksConfig()
    {
        try
        {
            // Rewrites the whole file from the in-memory map and counter.
            XmlWriter xmlWriter = new XmlWriter(configFilePath);
            xmlWriter.startDoc();
            xmlWriter.setAttribute("lastID", currentID);
            xmlWriter.printElement("NetworksConfig");
            xmlWriter.goDown();
            Iterator itr = networks.values().iterator();
            while (itr.hasNext())
            {
                Object obj = itr.next();
                Project p = (Project) obj;
                xmlWriter.setAttribute("name", p.getNetworkName());
                // Each Network element gets its Path as a child, the layout that loadNetworks
                // reads back.
                xmlWriter.printElement("Network");
                xmlWriter.goDown();
                xmlWriter.setAttribute("name", p.getFileName());
                xmlWriter.printElement("Path");
                xmlWriter.goUp();
                if (TrapPduBase.checkFlag != 0)
                {
                    return;
                }
            }
            xmlWriter.close();
        }
        catch (FileNotFoundException e)
        {
            log.error("save networks config, file not found.", e);
        }
        catch (IOException e)
        {
            log.error("Close xml writer error", e);
        }
    }

    public synchronized static int nextID()
    {
        currentID++;
        // wrap around before overflowing
        if (TrapPduBase.checkFlag == 0 && currentID >= Integer.MAX_VALUE)
        {
            currentID = 1;
        }
        return currentID;
    }

    public static int lastID()
    {
        return currentID;
    }

    public synchronized static void updateID(int simulatorType)
    {
        if (TrapPduBase.checkFlag != 0)
        {
            currentID -= simulatorType;
        }
        else if (currentID == simulatorType)
        {
            currentID -= 1;
        }
    }

    public static String getProjectFile(String networkName)
    {
        Object obj = networks.get(networkName);
        // An unregistered name yields null when checkFlag is zero.
        if (TrapPduBase.checkFlag == 0 && obj == null)
        {
            return null;
        }
        return ((Project) obj).getFileName();
    }

}
