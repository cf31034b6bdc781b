/*
 * Static hub of a Swing SNMP agent simulator that builds the main window and manages XML project
 * files. main sets up log4j, the system look and feel and the license limit, builds the window and
 * then starts a SimulatorThread. The window has a split pane with the device library on the left
 * and the simulator container on the right, plus menus, toolbars and a status bar. newProject
 * writes a project file and passes it to openProject, which records it as "prevProject" in
 * AppConfig, and saveProject rewrites it from a Project. All state lives in static fields shared
 * by every method, and many branches depend on the static int mode, where 0 takes the interactive
 * path.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.apache.log4j.Category;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;

import com.selnorel.DeviceLibraryPanel;
import com.selnorel.EastToolBar;
import com.selnorel.HelpButton;
import com.selnorel.ItemButton;
import com.selnorel.MainWindow;
import com.selnorel.NorthToolBar;
import com.selnorel.StatusBar;
import com.selnorel.TitleBar;
import com.selnorel.WindowUtils;
import com.fenbetix.protocol.snmp.SnmpTypes;
import com.fenbetix.protocol.snmp.SimulatorAgent;
import com.fenbetix.util.SnmpDevice;
import com.fenbetix.util.Device;
import com.fenbetix.util.DeviceLibrary;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.ResourceLoader;
import com.fenbetix.util.TextAreaAppender;
import com.fenbetix.util.XmlWriter;
import com.fenbetix.util.license.LicenseVerifier;

/**
 * Every member is static, so the class acts as a single global registry; the window-building
 * methods must run before anything that reads frame or sideRightPanel.
 */
public class SimulatorMain
{
    /**
     * Used as the base window title: openProject appends " - " and the project path, and
     * unloadProject restores this plain value.
     */
    public static final String FRAME_TITLE = "Examplesoft SNMP Agent Simulator";
    /**
     * Assigned in createMainFrame before the window contents are built, so builders such as
     * createHelpMenu already see a non-null frame.
     */
    private static MainWindow frame = null;
    /**
     * Each element is a JMenu.
     */
    private static Hashtable menusByKey = new Hashtable();
    /**
     * Made invisible by createHelpMenu after the help button is added, so help is reached through
     * the menu.
     */
    private static NorthToolBar toolBar = new NorthToolBar();
    private static EastToolBar sideToolBar = new EastToolBar();
    /**
     * Filled by the TextAreaAppender that configureLogging attaches to the log4j root category.
     */
    private static JTextArea logArea = new JTextArea();
    /**
     * Assigned only in mode 0 by createDeviceLibraryPanel; createMainSplitPane then adds
     * sideLeftPanel into it.
     */
    private static JPanel deviceLibraryPanel;
    private static File currentProjectFile = null;

    private static SideRightPanel sideRightPanel = null;
    private static SideLeftPanel sideLeftPanel = null;
    /**
     * Cached result of getAppHomeDirectory; it stays null until that method first succeeds.
     */
    static String appHomeDirectory;
	/**
	 * One instance is shared by the Help menu item and the toolbar help button, so both trigger
	 * the same action.
	 */
	private static HelpListener2 helpListener = new HelpListener2();
	//when a simulator project is openned, there will be one project
	//file associated with it. currentProjectFile is the file for
	//the current simulator project.
	//currentProjectFile == null means no simulator project is opened.

    static RecordAgentDialog projectState = null;

	static{
		//route Derby's error stream through disableDerbyLogFile()
		System.setProperty("derby.stream.error.method", "com.fenbetix.ui.SimulatorMain.disableDerbyLogFile");
	}
	/**
	 * Derby finds this method through the class and method name set in the static block above, so
	 * both names must stay as written and the method must stay public static; each call returns a
	 * new DerbyLogStream.
	 */
	public static OutputStream disableDerbyLogFile()
	{
		return new DerbyLogStream();
	}

    /**
     * Evaluation builds skip the check entirely. Otherwise the license is read from
     * simulator_license.dat in the app home directory, and a missing file shows a dialog and ends
     * the JVM with status 1.
     */
    static void checkLicense()
    {
        if (ErrorLog.IS_EVAL) return;
        String dataDir ;
        dataDir = SimulatorMain.getAppHomeDirectory();

        String licFile = dataDir + File.separator + "simulator_license.dat";
        ErrorLog.debug("License file:" + licFile);

        File f = new File(licFile);
        if(! f.exists())
        {
            JOptionPane.showMessageDialog(null, "License file ( " + f.getAbsolutePath() + " ) does not exist." , "Error",  JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }

        try{
            Properties p = new Properties();
            // A failed verification goes through showFatalError, whose RuntimeException is caught
            // below and wrapped again, so the caller sees a RuntimeException carrying the message
            // text.
            if(! LicenseVerifier.verify(licFile, p))
            {
                showFatalError("License file ( " + f.getAbsolutePath() + " ) is corrupted." );
            }
            if(! LicenseVerifier.verfiyProperties(p, true))
            {
                showFatalError("License file ( " + f.getAbsolutePath() + " ) is not correct." );
            }
            // The agentCount property sets the global agent limit, so agentCount=50 makes
            // MAX_AGENT_COUNT 50; a missing or non-numeric value throws NumberFormatException,
            // which is wrapped like the other failures.
            int maxAgents = Integer.parseInt(p.getProperty("agentCount"));
            SimulatorAgent.MAX_AGENT_COUNT = maxAgents;
            ErrorLog.info("Maximum number of agents:" + maxAgents);
        }catch(Exception e){
            // Only the exception's toString text is kept, not the original exception as cause.
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Shows the message, logs it as fatal and then throws, so the caller never continues past the
     * call.
     */
    private static void showFatalError(String msg)
    {
            JOptionPane.showMessageDialog(null, msg, "Error",  JOptionPane.ERROR_MESSAGE);
            ErrorLog.fatal(msg);
            throw new RuntimeException(msg);
    }

    public static MainWindow getFrame()
    {
        return frame;
    }

    public static void setFrame(MainWindow frame1)
    {
        SimulatorMain.frame = frame1;
    }

    /**
     * Main method to start the simulator.
     * @param args command-line args
     */
    public static void main(String[] args)
    {
        try{
            // Only mode 0 on a non-free build goes on. Mode 0 with a free build exits with status
            // 0, and any other mode exits with status 1 if free and 0 otherwise.
            boolean free = SimulatorAgent.IS_FREE ;
            int mode = SimulatorMain.mode;

            if(mode == 0)
            {
                if(free)
                {
                    System.exit(0);
                }
            }else{
                System.exit(free?1:0);
            }

            // Logging is set up first so that the license check and frame creation log through
            // log4j and into the log text area.
            configureLogging();
            // Use system L&F
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // Runs before the window is built; a license exception jumps to the catch below, so no
            // window is ever shown.
            checkLicense();
            // Create the frame
            frame = createMainFrame();

            // Started only after frame and the side panels exist, because other methods of this
            // class read them.
            new SimulatorThread().start();
        }catch(Exception e)
        {
            // Every startup failure ends here: it is logged and main returns without rethrowing.
            ErrorLog.error(e);
        }
    }

    /**
     * Loads images from the /images/ folder on the classpath; a null name returns null rather than
     * an icon.
     */
    public static ImageIcon getImage(String filename)
    {
          if (filename == null) return null;
          return new ImageIcon(SimulatorMain.class.getResource("/images/" + filename));
    }

    /**
     * Depends on sideRightPanel, which is set only when createMainSplitPane runs during window
     * construction.
     */
    public static SimulatorContainerPanel getSimulatorContainerPanel()
    {
        return sideRightPanel.getSimulatorContainer();
    }

    public static SideRightPanel getSideRightPanel()
    {
        return sideRightPanel;
    }

    public static SideLeftPanel getSideLeftPanel()
    {
        return sideLeftPanel;
    }

    /**
     * Returns the key unchanged, so every label and every menusByKey lookup uses the literal
     * string passed in.
     */
    public static String getString(String key)
    {
        //I18N
        return key;
    }
    /**
     * Outside mode 0 there is no null check, so frame must already be built before this is called.
     */
    public static void setStatusMessage(String msg)
    {
        if(SimulatorMain.mode == 0)
        {
            if(frame == null) return;
        }

        frame.setStatusMessage(msg);
    }



     /**
     * The log file is put in app.home/log directory
     * the config file is put in <app.home>/config directory
     */
    private static void configureLogging()
    {
        boolean isNormal = SimulatorMain.mode == 0;
        String pattern = "%d %-5p [%t] - %m%n";
        String appHome = SimulatorMain.getAppHomeDirectory();
        String configFile = appHome + File.separator + "config" + File.separator + "gui.properties";
        String logFile = appHome + File.separator + "log" + File.separator + "log.txt";
        String defaultLevel = "INFO";
        Properties p = new Properties();

        p.put("log4j.rootLogger", defaultLevel + ", A1");
        p.put("log4j.appender.A1","org.apache.log4j.RollingFileAppender");
        p.put("log4j.appender.A1.layout","org.apache.log4j.PatternLayout");
        p.put("log4j.appender.A1.layout.ConversionPattern", pattern);
        p.put("log4j.appender.A1.File", logFile);
        p.put("log4j.appender.A1.MaxFileSize", "10240KB");
        try{
            p.load(new FileInputStream(configFile));
        }catch(IOException e)
        {
            // ok, no config file
        }

        // In mode 0 a non-empty loggingLevel is upper-cased and used, so "debug" becomes "DEBUG";
        // an empty value keeps INFO.
        String value = p.getProperty("loggingLevel");
        if(isNormal && value != null)
        {
            value = value.toUpperCase();
            if(value.length() > 0) defaultLevel = value;
        }

        // In mode 0 this replaces any rootLogger read from the file, giving for example "DEBUG,
        // A1", or "INFO, A1" when no loggingLevel is set.
        if(isNormal)
                p.put("log4j.rootLogger", defaultLevel + ", A1");

        PropertyConfigurator.configure(p);

        //also send log output to the log text area
        TextAreaAppender a = new TextAreaAppender(logArea, new PatternLayout(pattern), "Debug");
        Category.getRoot().addAppender(a);
        ErrorLog.setUseLog4j(true);
        ErrorLog.setLevel(defaultLevel);
    }

    /**
     * The window is 800x600 and centred before it is shown; in mode 0 it also gets a close
     * listener and, in evaluation builds, a notice dialog.
     */
    private static MainWindow createMainFrame() throws Exception
    {
        MainWindow result = new MainWindow();
        // Set before buildSimulatorContainer so that menu builders such as AboutMenuItem receive
        // the real window.
        frame = result;
        buildSimulatorContainer(frame);
        frame.setSize(800, 600);
        frame.centerOnScreen();
        result.setVisible(true);
        if(SimulatorMain.mode == 0)
        {
            result.addWindowListener(new WindowCloseListener());
            if(ErrorLog.IS_EVAL)
            {
                JOptionPane.showMessageDialog(result, "You are using an evaluation edition. \n" +
                            "The limitations of eval edition:\n" +
                            "1. Agents only respond to the first 1000 instances.\n" +
                            "2. The application is going to be closed in 30 minutes. ", "Evaluation", JOptionPane.INFORMATION_MESSAGE);
            }

        }
        return result;
    }

    /**
     * Adds the status bar to the specified frame.
     * @param mainFrame  frame for the status bar to be added
     */
    public static void addStatusBar(MainWindow mainFrame)
    {

        JComponent components[] = new JComponent[] {
            StatusBar.INDICATOR_STATUS,
            StatusBar.SEPARATOR,
            StatusBar.INDICATOR_JVM
        };
        mainFrame.addStatusBar(new StatusBar(components, true));
    }
    /**
     * The content pane ends up with the split pane in the centre, toolBar to the north and
     * sideToolBar to the east. The menu bar is created after the split pane, so the side panels
     * already exist when the menus are built.
     */
    private static void buildSimulatorContainer(MainWindow contentFrame) throws Exception
    {
                contentFrame.setTitle(FRAME_TITLE);
                contentFrame.setIconImage(SimulatorMain.getImage("app.gif").getImage());
                ErrorLog.info("start creating frame");
                JPanel monitorContentPane1 = new JPanel();
                monitorContentPane1.setLayout(new BorderLayout());
                contentFrame.getContentPane().add(monitorContentPane1,
                        BorderLayout.CENTER);
                addStatusBar(contentFrame);
                monitorContentPane1.add(createMainSplitPane(), BorderLayout.CENTER);
                contentFrame.setJMenuBar(createMenuBar());
                JPanel toolBarPanel = new JPanel();
                toolBarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                toolBarPanel.add(toolBar, BorderLayout.NORTH);
                toolBarPanel.add(sideToolBar, BorderLayout.SOUTH);

                // The toolbars copy a fresh JButton's background colour so they match the buttons,
                // and they are fixed in place.
                toolBar.setBackground( (new JButton()).getBackground());
                toolBar.setFloatable(false);
                sideToolBar.setBackground( (new JButton()).getBackground());
                sideToolBar.setFloatable(false);

                contentFrame.getContentPane().add(toolBar, BorderLayout.NORTH);
                contentFrame.getContentPane().add(sideToolBar, BorderLayout.EAST);

                ErrorLog.info("frame created");
    }

    /**
     * Puts the device library on the left and sideRightPanel on the right, with the divider at 220
     * pixels and 8 pixels wide. Any exception during construction is printed and makes the method
     * return null.
     */
    private static JPanel createMainSplitPane()
    {
        JPanel mainRoot = new JPanel(new BorderLayout());

        try
        {

            JSplitPane splitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            splitPane1.setDividerSize(8);

            sideLeftPanel = new SideLeftPanel();
            splitPane1.add(createDeviceLibraryPanel());
                   // Device Library Panel
            deviceLibraryPanel.add(sideLeftPanel);

            sideRightPanel = new SideRightPanel();
            splitPane1.add(sideRightPanel);
            splitPane1.setDividerLocation(220);
            mainRoot.add(splitPane1, BorderLayout.CENTER);


        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            return null;
        }

        return mainRoot;
    }

    /**
     * The title is HTML so it shows two spaces of indentation and bold text. In mode 0 the first
     * mouse listener on the title bar is removed and the close button is hidden, so the panel
     * stays docked.
     */
    private static JPanel createDeviceLibraryPanel() throws Exception
    {
        final String title = "<html>&nbsp;&nbsp;<b>" +"Device Library" + "</b>";

        DeviceLibraryPanel panel = new DeviceLibraryView(new JPanel(), getString(title), null, false);
        TitleBar tb = panel.getTitleBar();

        MouseListener[] listeners = tb.getMouseListeners();
        if(SimulatorMain.mode == 0)
        {
            // Only the first registered listener is removed; an empty or null array leaves the
            // title bar as it is.
            if(listeners != null && listeners.length > 0)
                tb.removeMouseListener(listeners[0]);
            deviceLibraryPanel = panel;
            hideCloseButton(panel);
        }

        return panel;
    }
    /**
     * The close button is both disabled and hidden, so it can neither be seen nor fired.
     */
    private static void hideCloseButton(DeviceLibraryPanel p)
    {
        ItemButton closeButton = p.getTitleBar().getCloseWindowButton();
        closeButton.setEnabled(false);
        closeButton.setVisible(false);
    }

    /**
     * Passes the AgentInfo fields to the SimulatorAgent constructor in this order: address, port,
     * config file, data files, trap file, MIB files.
     */
    static SimulatorAgent buildSimulator(AgentInfo db) throws Exception
    {
		// The list arguments are converted with toArray into String arrays.
		SimulatorAgent simulator = new SimulatorAgent(db.ipAddress, db.port,
					db.configFileName, db.dataFileNames.toArray(), db.trapFileName, db.mibFileNames.toArray());
		return simulator;
    }


    /**
     * Starts an InitThread for the given project.
     * @param pr the project
     * @throws Exception
     */
    public static void initializeSimulator(Project pr) throws Exception
    {
        (new InitThread(pr)).start();
    }

    /**
     * A new workspace here is just the current project unloaded.
     */
    private static void resetWorkspace()
    {
        unloadProject();
    }

    /**
     * All five menus are registered in menusByKey before any createXxxMenu call, because each of
     * those fills its menu by looking up its key.
     */
    private static JMenuBar createMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();

        JMenu menu = menuBar.add(new JMenu(getString("File")));
        menusByKey.put("file", menu);

        menu = menuBar.add(new JMenu(getString("Edit")));
         menusByKey.put("edit", menu);

        menu = menuBar.add(new JMenu(getString("Tools")));
        menusByKey.put("tools", menu);

        menu = menuBar.add(new JMenu(getString("Run")));
        // This key is capitalised, unlike the others; createRunMenu looks it up as "Run".
        menusByKey.put("Run", menu);

        menu = menuBar.add(new JMenu(getString("Help")));
        menusByKey.put("help", menu);

        createFileMenu();
        createEditMenu();
        createToolsMenu();
        createRunMenu();
        createHelpMenu();

        return menuBar;
    }
    /**
     * The separator added here divides the sample item from the Exit item that follows it.
     */
    private static void addOpenSampleItem(JMenu fileMenu)
    {
        JMenuItem open = createMenuItem(fileMenu, getString("Open Sample Project"), null);
        open.addActionListener(new OpenSampleListener());
        fileMenu.addSeparator();
    }

    /**
     * New, Open and Close Project, with Ctrl+N, Ctrl+O and Ctrl+W, are always added. Only mode 0
     * adds Open Recent, Open Sample and Exit (Ctrl+Q).
     */
    private static void createFileMenu()
    {
        int mode = SimulatorMain.mode;
        JMenu fileMenu = (JMenu)menusByKey.get("file");

        JMenuItem item = createMenuItem(fileMenu, getString("New Project"), null);
        item.setMnemonic('N');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK, false));
        item.addActionListener(new NewProjectListener());

        item = createMenuItem(fileMenu, getString("Open Project"), null);
        item.setMnemonic('O');
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK, false));
        item.addActionListener(new OpenProjectListener());

        item = createMenuItem(fileMenu, getString("Close Project"), null);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK, false));
        item.addActionListener(new CloseProjectListener());

        fileMenu.addSeparator();

        // prevProject is the last path saved by openProject; the recent item is built once, when
        // the menu is created.
        Properties config = AppConfig.getConfig();
        String prevProject = config.getProperty("prevProject");

        if(mode == 0)
        {
            if(prevProject != null)
            {
                File proj = new File(prevProject);

                // A stale path to a deleted project produces no Open Recent item.
                if(proj.exists())
                {
                    item = createMenuItem(fileMenu, getString("<html><b>Open Recent: </b>")
                        + proj.getName(), null);
                    item.addActionListener(new OpenRecentListener(prevProject));

                    fileMenu.addSeparator();
                }
            }

            addOpenSampleItem(fileMenu);

            item = createMenuItem(fileMenu, getString("Exit"), null);
            item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK));
            item.addActionListener(new ExitListener());
        }
    }

    /**
     * The file chooser allows files only. In mode 0 a cancelled dialog returns here, and any error
     * from opening is printed rather than shown.
     */
    private static void showOpenProjectDialog()
    {
        try
        {
            Project2 openDialog = new Project2(frame);


            openDialog.open(JFileChooser.FILES_ONLY);

            File selected = openDialog.getFile();

            if (SimulatorMain.mode == 0 && selected == null) return;

            openProject(selected.getAbsolutePath());

        } catch (Exception exp)
        {
            exp.printStackTrace();
        }
    }
    /**
     * The directory is everything before the last separator, so for /a/b/net.prj the file is
     * /a/b/config/SnmpSimulator.xml. An existing file is kept, otherwise the bundled resource is
     * copied line by line, and an IOException is logged and yields null.
     */
    public static String createConfigFile(String prjFile)
    {
        try
        {
            String dir = prjFile.substring(0, prjFile.lastIndexOf(File.separator));
            String myDir = dir + File.separator + "config";
            File f = new File(myDir);
            // mkdir creates only the last level, which is enough because the project directory
            // already exists.
            f.mkdir();

            String configFile = myDir + File.separator + "SnmpSimulator.xml";
            File f1 = new File(configFile);
            if(f1.exists()) return configFile;

            BufferedReader reader = (BufferedReader)ResourceLoader.getResourceAsReader("SnmpSimulator.xml");
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(configFile)));
            String line = null;
            while((line = reader.readLine()) != null)
            {
                pw.println(line);
            }
            reader.close();
            pw.close();

            return configFile;
        }catch(IOException e)
        {
            ErrorLog.error(e);
            return null;
        }

    }
    /**
     * Works like createConfigFile but writes data/trap.dat next to the project file. If the
     * bundled resource cannot be opened, an empty trap file is still created.
     */
    public static String createTrapFile(String prjFile)
    {
        try
        {
            String dir = prjFile.substring(0, prjFile.lastIndexOf(File.separator));
            String dataDir = dir + File.separator + "data";
            File f = new File(dataDir);
            f.mkdir();

            String trapFile = dataDir + File.separator + "trap.dat";
            f = new File(trapFile);
            if(f.exists()) return trapFile;

            BufferedReader reader = (BufferedReader)ResourceLoader.getResourceAsReader("trap.dat");
            String line;
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(trapFile)));
           if(reader != null)
           {
            while((line = reader.readLine()) != null)
            {
                pw.println(line);
            }
            reader.close();
           }
            pw.close();
            return trapFile;
        }catch(IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Needs both frame and sideRightPanel to be built; it also clears currentProjectFile, so no
     * project counts as open afterwards.
     */
    private static void unloadProject()
    {
            getFrame().setTitle(FRAME_TITLE);
            sideRightPanel.getSimulatorContainer().unloadNetwork();
            currentProjectFile = null;
    }

    /**
     * Returns false if the dialog is cancelled, the project directory already exists, the device
     * type is unknown, or an exception is logged. Returns true only after the new file has been
     * written and opened.
     */
    public static boolean newProject()
    {
        try
        {
            NewProjectDialog dlg = new NewProjectDialog(frame,
                                                  "Create New Project",
                                                  true);

            dlg.pack();
            WindowUtils.centerOnScreen(dlg);
            dlg.setVisible(true);
            if(!dlg.isOk()) return false;

            String path = dlg.getSaveToPath();
            // An empty save path falls back to the networks folder under the app home directory.
            if (path == null || path.length() == 0)
            {
                path = SnmpTypes.getAppHomeDirectory() + "/networks";
            }

            String nwName = dlg.getNetworkName();
            path = path + "/" + nwName;

            File dir = new File(path);
            if(dir.exists()){
                JOptionPane.showMessageDialog(null, "Project with name " +
                                              nwName +" already exists",
                                              "Message",
                                              JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            //create the home directory for the project
            dir.mkdirs();

            String port = String.valueOf(dlg.getSnmpPort());
            String nodeName = dlg.getSnmpAgentName();
            String ipAddr = dlg.getIpAddress();
            String deviceName = dlg.getDeviceType();
            int count = dlg.getNumDevices();

            Device device =
                   DeviceLibrary.getDeviceByName(deviceName);

            if (path == null || device == null) return false;

            // With the path /x/networks and the name lab, this gives /x/networks/lab/lab.prj, with
            // config/SnmpSimulator.xml and data/trap.dat inside /x/networks/lab.
            String autoProjFile = dir.getAbsolutePath() + File.separator + nwName + ".prj";
            String autoConfigFile = createConfigFile(autoProjFile);
            String autoTrapFile = createTrapFile(autoProjFile);

            //now create the project file
            XmlWriter writer = new XmlWriter(autoProjFile);
            writer.startDoc();
            writer.setAttribute("name", nwName);
            writer.printElement("Networks");
            writer.goDown();
            // Writes count Simulator elements that all share the port, agent name, data file, trap
            // file and config file, and differ only by IP. If the device's data file does not
            // exist, no elements are written.
            for (int i = 0; i < count; i++)
            {
                File dataFile = new File(device.getDataFiles());


                if (dataFile.exists())
                {
                    writer.setAttribute("initialState", "up");
                    writer.setAttribute("port", port);
                    writer.setAttribute("name", nodeName);
                    writer.setAttribute("ipAddress", ipAddr);
                    // The IP is advanced after it is written, so the first agent gets the address
                    // typed in the dialog and each later one gets the next suggested address.
                    ipAddr = SimulatorContainerPanel.suggestNextIP(ipAddr);
                    writer.printElement("Simulator");
                    writer.goDown();
                    writer.printEmptyElement("mibFile");
                    writer.setAttribute("name", dataFile.getAbsolutePath());
                    writer.printElement("dataFile");
                    writer.setAttribute("name", autoTrapFile);
                    writer.printElement("trapFile");
                    writer.setAttribute("name", autoConfigFile);
                    writer.printElement("configFile");
                    writer.setAttribute("name", deviceName);
                    writer.printElement("device");
                    writer.goUp();

                }
            }

            // The writer is closed before opening, so the opener thread reads a complete file; the
            // network name is stored after the open has started.
            writer.close();
            unloadProject();
            openProject(autoProjFile);
            new Project(autoProjFile).setNetworkName(nwName);

            return true;

        }
        catch (Exception exp)
        {
            ErrorLog.error(exp);
        }
        return false;
    }


    /**
     * In mode 0 this compares the project with the one already open, unloads the old one, updates
     * the title and loads the file on a new thread. The path is then saved as prevProject in every
     * mode.
     */
    public static void openProject(String prjFile) throws Exception
    {
        int mode = SimulatorMain.mode;

        //if there is openned project, check whether we should close it
        //firstly.
        Project prevPrj = sideRightPanel.getSimulatorContainer().getSimulatorProject();
        String openedFile;
        if(mode == 0)
        {
            openedFile = prevPrj == null ? null : prevPrj.getFileName();
        }else{
            openedFile = prevPrj.getFileName();
        }

        if(mode == 0){
            if(openedFile != null)
            {
                File f = new File(openedFile);
                File f1 = new File(prjFile);
                // Comparing absolute paths makes a relative path and an absolute path to the same
                // file count as the same project.
                if(f != null && f.getAbsolutePath().equals(f1.getAbsolutePath()))
                {
                    JOptionPane.showMessageDialog(null, "Project already openned.",
                      "Message", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

            }

            unloadProject();
            File f = new File(prjFile);
            currentProjectFile = f;
            getFrame().setTitle(FRAME_TITLE +  " - " + currentProjectFile.getAbsolutePath());
            // Loading runs on its own thread, so this method returns before the project is fully
            // loaded.
            new Thread(new ProjectOpenerThread(prjFile)).start();
        }
        // Saving the path here is what feeds the Open Recent item the next time the File menu is
        // built.
        Properties config = AppConfig.getConfig();
        config.setProperty("prevProject", prjFile);
        AppConfig.saveConfig(config);
    }

    /**
     * In mode 0 each item becomes a Simulator element holding its name, IP, port and initial state
     * ("up" or "down"). It contains configFile, trapFile, every dataFile, every mibFile, the
     * device and a CDATA description when one is non-empty.
     */
    public static void saveProject(Project prj) throws IOException
    {
        int mode = SimulatorMain.mode;

        String fileName = prj.fileName;
        XmlWriter writer = new XmlWriter(fileName);
        writer.startDoc();
        writer.setAttribute("name", prj.getNetworkName());
        writer.printElement("Networks");
        writer.goDown();
        for (int i = 0; i < prj.items.size(); i++)
        {
            SnmpDevice item = (SnmpDevice) prj.items.get(i);

            writer.setAttribute("name", item.getName());
            writer.setAttribute("ipAddress", item.getIPAddress());
            if(mode == 0)
            {
                writer.setAttribute("port", item.getPort());
                if(item.getInitState())
                {
                    writer.setAttribute("initialState", "up");
                }else{
                    writer.setAttribute("initialState", "down");
                }
            }else{
                writer.setAttribute("port", "down");
            }


            writer.printElement("Simulator");
            writer.goDown();
            writer.setAttribute("name", item.getConfigFileName());
            writer.printEmptyElement("configFile");
            writer.setAttribute("name", item.getTrapFileName());
            writer.printEmptyElement("trapFile");
            int j = 0;
            while(j < item.getDataFileNames().size())
            {
                writer.setAttribute("name", item.getDataFileNames().get(j));
                writer.printEmptyElement("dataFile");
                j++;
                if(mode != 0) break;
            }
            // In mode 0 the data-file loop has moved j to the end of that list, so it is reset to
            // make the MIB loop start at the first MIB file.
            if(mode == 0) j = 0;

            // outside mode 0 the device element is skipped once a MIB file is written
            boolean mibLoopStopped = false;
            while(j < item.getMibFileNames().size())
            {
                writer.setAttribute("name", item.getMibFileNames().get(j));
                writer.printEmptyElement("mibFile");
                j++;
                if(mode != 0)
                {
                    mibLoopStopped = true;
                    break;
                }
            }

            if(!mibLoopStopped)
            {
                writer.setAttribute("name", item.getDeviceName());
                writer.printEmptyElement("device");
            }

            String description = item.getDescription();
            if(mode == 0)
            {
                if(description != null && description.length() > 0)
                {
                    writer.printElement("description");
                    writer.printCdata(description);
                }
                // Returns to the Networks level, so the next item's Simulator element becomes a
                // sibling rather than a child.
                writer.goUp();
            }else{
                break;
            }
        }

        writer.close();


    }


    /**
     * @return the decoded location of the simulator's code source
     */
    static String getCodeLocation()
    {
        try{
            String dir = SimulatorMain.class.getProtectionDomain().getCodeSource().getLocation().getFile();

            return URLDecoder.decode(dir, "UTF-8");
        }catch(Exception e)
        {
            ErrorLog.error(e);
            return null;
        }
    }



    /**
     * The app home is two levels above the code location: /opt/sim/lib/sim.jar gives /opt/sim. A
     * failure is logged, the field stays null, and the lookup is tried again on the next call.
     */
    public static String getAppHomeDirectory()
    {
        if(appHomeDirectory == null)
        {
            try
            {
                String dir = getCodeLocation();
                File d = new File(dir);
                appHomeDirectory = d.getParentFile().getParentFile()
                                    .getCanonicalPath();
            }catch(Exception e)
            {
                ErrorLog.error(e);
            }
        }
        return appHomeDirectory;
    }

    private static void createRunMenu()
    {
        JMenuItem item = null;
        JMenu runMenu = (JMenu) menusByKey.get("Run");

        item = createMenuItem(runMenu, getString("Run All Agents"), null);
        item.addActionListener(new RunAllListener());
        runMenu.add(item);

	    item = createMenuItem(runMenu, getString("Pause All Agents"), null);
	    item.addActionListener(new PauseAllListener());
	    runMenu.add(item);

	    item = createMenuItem(runMenu, getString("Stop All Agents"), null);
	    item.addActionListener(new StopAllAgentsAction());
	    runMenu.add(item);

	    runMenu.addSeparator();

	    item = createMenuItem(runMenu, getString("Restart All Agents"), null);
        item.addActionListener(new RestartAllListener());
        runMenu.add(item);
    }
    /**
     * The toolbar button shares the menu item's listener, but the toolbar is hidden, so help is
     * reached through the menu. The About item is given the already assigned frame.
     */
    private static void createHelpMenu()
    {
        JMenu helpMenu = (JMenu)menusByKey.get("help");

        JMenuItem item = createMenuItem(helpMenu, getString("Help"), "help.gif");
		item.addActionListener(helpListener);
		HelpButton helpButton = new HelpButton(getImage("help.gif"));
		toolBar.add(helpButton);
		toolBar.setVisible(false);
		helpButton.addActionListener(helpListener);
		helpButton.setToolTipText(getString("Help"));

        helpMenu.addSeparator();

        helpMenu.add(new AboutMenuItem(frame));
    }



    /**
     * The only item is Search Device, with Ctrl+F and find.gif; the menu is found through
     * getString("edit"), which is the raw key.
     */
    private static void createEditMenu()
    {
        final String key = "edit";
        String menuKey = getString(key);
        JMenu editMenu = (JMenu) menusByKey.get(menuKey);

        JMenuItem item = null;
        JMenu graphMenu = null;

        item = createMenuItem(editMenu, getString("Search Device"), "find.gif");
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false));
        item.addActionListener(new SearchDeviceListener());
    }

    /**
     * These items are built directly as JMenuItem instead of through createMenuItem, so they get
     * no icon and no alignment changes; a separator sets Manage Virtual IPs apart.
     */
    private static void createToolsMenu()
    {
        JMenu toolMenu = (JMenu) menusByKey.get(getString("tools"));

        JMenuItem item = new JMenuItem(getString("Record SNMP Agent Data"));
        toolMenu.add(item);
        item.addActionListener(new RecordSnmpDataListener());

        item = new JMenuItem(getString("Generate Data From MIBs"));
        toolMenu.add(item);
        item.addActionListener(new ShowMainUiListener());

        item = new JMenuItem(getString("Record Trap Data"));
        toolMenu.add(item);
        item.addActionListener(new OpenTrapRecorderListener());

        item = new JMenuItem("Manage Virtual IPs");
        toolMenu.addSeparator();
        toolMenu.add(item);
        item.addActionListener(new ManageVirtualIpsListener());
    }


    /**
     * The item is added to parent before it is returned. In mode 0 an image gives an icon with the
     * text on its right; with no image, or in any other mode, the text is placed left and no icon
     * is set. Alignment is always left.
     */
    public static JMenuItem createMenuItem(JMenu parent, String menuKey, String image)
    {
        int mode = SimulatorMain.mode;

         JMenuItem menu = parent.add(new JMenuItem(getString(menuKey)));

         if(mode == 0)
         {
            if(image != null)
            {
                 menu.setIcon(getImage(image));
                 menu.setHorizontalTextPosition(SwingConstants.RIGHT);
            }else{
                 menu.setHorizontalTextPosition(SwingConstants.LEFT);
                 menu.setHorizontalAlignment(SwingConstants.LEFT);
                 return menu;
            }
         }
         if(mode != 0)
         {
             menu.setHorizontalTextPosition(SwingConstants.LEFT);
         }

         menu.setHorizontalAlignment(SwingConstants.LEFT);

         return menu;
    }
	/**
	 * Package-level wrappers that let other classes in this package use the private frame, panel
	 * and project operations.
	 */
	static void resetWorkspaceExternally()
	{
		resetWorkspace();
	}
	static MainWindow getFrameForPackage()
	{
		return frame;
	}
	static SideRightPanel getRightPanelForPackage()
	{
		return sideRightPanel;
	}
	static void openProjectFromDialog()
	{
		showOpenProjectDialog();
	}
	static void closeProject()
	{
		unloadProject();
	}
    static File getCurrentProjectFile() {
        return currentProjectFile;
    }

    /**
     * Starts at 0, the default for a static int. Mode 0 enables the close listener, the extra File
     * items, the duplicate-open check and the loggingLevel override.
     */
    public static int mode;
}
