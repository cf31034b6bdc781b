package com.fenbetix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fenbetix.util.XmlUtil;
import com.fenbetix.util.config.ConfigFileManagerBase;

/**
 * Project files without agents: agents (SnmpDevice) run the licence window check when built.
 */
public class ProjectFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void headless() {
        // Set before any AWT class loads; the project icon is read without a display.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * A new project gets config/SnmpSimulator.xml and data/trap.dat beside its file, copied from
     * the bundled templates; files already there are kept as they are.
     */
    @Test
    public void configAndTrapFilesBesideTheProject() throws Exception {
        File dir = tmp.newFolder("lab");
        // The .prj file itself is never written; only its folder decides where config/ and data/
        // go.
        String prj = new File(dir, "lab.prj").getAbsolutePath();

        String config = SimulatorMain.createConfigFile(prj);
        String trap = SimulatorMain.createTrapFile(prj);
        assertEquals(new File(dir, "config/SnmpSimulator.xml").getAbsolutePath(), config);
        assertEquals(new File(dir, "data/trap.dat").getAbsolutePath(), trap);
        // The config copied from the template has content, so it is not just an empty file.
        assertTrue(new String(Files.readAllBytes(new File(config).toPath())).trim().length() > 0);
        assertTrue(new File(trap).exists());

        // Own contents are written over the copy; the second create call must return the same path
        // and leave them as they are.
        FileWriter w = new FileWriter(config);
        w.write("<mine/>");
        w.close();
        assertEquals(config, SimulatorMain.createConfigFile(prj));
        assertEquals("<mine/>", new String(Files.readAllBytes(new File(config).toPath())));
    }

    /**
     * saveProject writes the network name on the Networks element, and opening the file gives
     * it back (the name is not taken from the file name).
     */
    @Test
    public void saveAndOpenKeepTheNetworkName() throws Exception {
        // p.prj differs from the network name, so a match shows the name comes from the Networks
        // element.
        String prj = new File(tmp.getRoot(), "p.prj").getAbsolutePath();
        Project project = new Project(prj);
        project.setNetworkName("Lab Network");
        SimulatorMain.saveProject(project);

        Project opened = ProjectOpenerThread.readProject(prj);
        assertEquals("Lab Network", opened.getNetworkName());
        assertEquals(prj, opened.getFileName());
        assertTrue(opened.getItems().isEmpty());
    }

    /**
     * The shipped sample project opens without Open Sample Project: the config file and trap file
     * it names are there and read.
     */
    @Test
    public void sampleProjectFilesAreShipped() throws Exception {
        // Relative to the working directory, so the test must run from the project root where
        // apphome lies.
        File dir = new File("apphome/networks/sample");
        Element sim = XmlUtil.read(new File(dir, "sample.prj").getPath()).getRootElement().element("Simulator");
        assertNotNull(ConfigFileManagerBase.readFile(ProjectOpenerThread.fileName(dir, sim.element("configFile"))));
        assertNotNull(XmlUtil.read(ProjectOpenerThread.fileName(dir, sim.element("trapFile"))).getRootElement());
    }

    /**
     * A data file named relative to the project, as the sample names the device library's, is
     * given as its canonical path, the form DataXmlEditor compares with the devices/data folder.
     */
    @Test
    public void relativeFileNamesAreCanonical() throws Exception {
        File dir = tmp.newFolder("networks", "sample");
        // Two levels up from networks/sample is the temp root:
        // root/networks/sample/../../devices/data/R/R.xml becomes root/devices/data/R/R.xml.
        Element e = DocumentHelper.createElement("dataFile").addAttribute("name", "../../devices/data/R/R.xml");
        // The expected path is canonical too, so a temp folder reached through a symbolic link
        // still compares equal.
        assertEquals(new File(tmp.getRoot(), "devices/data/R/R.xml").getCanonicalPath(), ProjectOpenerThread.fileName(dir, e));
    }

    /**
     * The chooser shows directories and .prj files in any case; a project file is named by its
     * network (the name without .prj) and has the project icon, other files have neither.
     */
    @Test
    public void projectFileFilterAndView() throws Exception {
        ProjectFileFilter filter = new ProjectFileFilter(null);
        ProjectFileView view = new ProjectFileView(null);
        // The upper-case extension shows the match ignores case; the name "net" shows the view
        // gives it lower-cased.
        File prj = tmp.newFile("Net.PRJ");
        File other = tmp.newFile("net.xml");

        assertTrue(filter.accept(tmp.getRoot()));
        assertTrue(filter.accept(prj));
        assertTrue(!filter.accept(other));

        assertEquals("net", view.getName(prj));
        assertNull(view.getName(other));
        assertNotNull(view.getIcon(prj));
        assertNull(view.getIcon(other));
        // Directories are accepted by the filter but get no project icon.
        assertNull(view.getIcon(tmp.getRoot()));
    }
}
