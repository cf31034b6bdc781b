/*
 * Parses a project file into a Project of SnmpDevice agents off the event thread, then builds the
 * agent view on the event thread, then initializes the simulators. A failure in any of these steps
 * is logged and shown in red in the status line.
 */
package com.fenbetix.ui;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.dom4j.Element;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.LineBuffer;
import com.fenbetix.util.SnmpDevice;
import com.fenbetix.util.XmlUtil;

/**
 * Reads a project file (a Networks element with one Simulator element per agent), shows its
 * agents and starts them. File names not absolute are taken relative to the project's folder.
 */
class ProjectOpenerThread implements Runnable
{
    final String prjFile;

    ProjectOpenerThread(String prjFile)
    {
        this.prjFile = prjFile;
    }

    public void run()
    {
        try
        {
            // The file is parsed before any UI work, so a malformed project leaves the current
            // view untouched.
            final Project project = readProject(prjFile);
            // invokeAndWait blocks until the tiles exist, which ensures initializeSimulator runs
            // only after the view is loaded.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    SimulatorMain.getSimulatorContainerPanel().loadNetwork(project);
                    SimulatorMain.getSideRightPanel().updateStatus();
                }
            });
            SimulatorMain.initializeSimulator(project);
        }
        catch (Exception e)
        {
            ErrorLog.error("Cannot open project " + prjFile, e);
            SimulatorMain.setStatusMessage("<html><font color=red>Cannot open project: " + e.getMessage());
        }
    }

    static Project readProject(String prjFile) throws Exception
    {
        // Relative file names are resolved against this folder, not the working directory.
        File dir = new File(prjFile).getAbsoluteFile().getParentFile();
        Element root = XmlUtil.read(prjFile).getRootElement();
        Project project = new Project(prjFile);
        project.setNetworkName(root.attributeValue("name"));
        for (Iterator it = root.elements("Simulator").iterator(); it.hasNext();)
        {
            Element sim = (Element) it.next();
            Element device = sim.element("device");
            // A missing port attribute gives SnmpDevice.DEFAULT_PORT. A non-numeric port throws
            // NumberFormatException, which aborts the whole project.
            String port = sim.attributeValue("port");
            SnmpDevice agent = new SnmpDevice(sim.attributeValue("ipAddress"),
                port == null ? SnmpDevice.DEFAULT_PORT : Integer.parseInt(port.trim()),
                device == null ? null : device.attributeValue("name"));
            agent.setName(sim.attributeValue("name"));
            // Only the exact, case-sensitive value "down" starts an agent down, so "Down" or a
            // missing attribute leaves it up.
            agent.setInitState(!"down".equals(sim.attributeValue("initialState")));
            agent.setConfigFileName(fileName(dir, sim.element("configFile")));
            agent.setTrapFileName(fileName(dir, sim.element("trapFile")));
            agent.setDataFileNames(fileNames(dir, sim, "dataFile"));
            agent.setMibFileNames(fileNames(dir, sim, "mibFile"));
            String description = sim.elementText("description");
            // An empty description leaves the agent's own default in place.
            if (description != null && description.length() > 0) agent.setDescription(description);
            project.addItem(agent);
        }
        return project;
    }

    /**
     * @return the element's name attribute as a path, or null when there is none
     */
    static String fileName(File dir, Element e) throws IOException
    {
        String name = e == null ? null : e.attributeValue("name");
        // A blank or missing name yields null, which callers treat as no file.
        if (name == null || name.trim().length() == 0) return null;
        File f = new File(name.trim());
        // For example, "data/a.snap" in project /nets/lab.prj resolves to /nets/data/a.snap.
        if (!f.isAbsolute()) f = new File(dir, name.trim());
        return f.getCanonicalPath();
    }

    /**
     * Elements without a name (newProject writes an empty mibFile) are skipped.
     */
    private static LineBuffer fileNames(File dir, Element sim, String tag) throws IOException
    {
        LineBuffer names = new LineBuffer();
        for (Iterator it = sim.elements(tag).iterator(); it.hasNext();)
        {
            String name = fileName(dir, (Element) it.next());
            if (name != null) names.add(name);
        }
        return names;
    }
}
