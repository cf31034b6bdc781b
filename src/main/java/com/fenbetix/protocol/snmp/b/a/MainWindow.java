/*
 * Builds and runs the agent builder window. main loads the builder settings through w.loadConfig,
 * logging an IOException as a first run, then constructs MainWindow and calls createWindow on the
 * Swing event thread. The constructor makes the shared static frame, and createWindow creates the
 * w dialog, places its panel, builds the menus and shows the frame. Every menu item except Exit
 * sends its action command to that dialog. Exit and the window's close button both go through
 * exit, which stops the agent, saves the settings and ends the JVM.
 */
package com.fenbetix.protocol.snmp.b.a;

import com.fenbetix.util.ErrorLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The agent builder's main window: a frame with the project, agent and tools menus around the
 * builder dialog. Every menu item is handled by the dialog.
 */
public class MainWindow
  extends JPanel
{
  public static boolean flag = false;
  /** Menu action commands; they differ from every button label of the dialog. */
  public static final String NEW_PROJECT = "newProject";
  public static final String OPEN_PROJECT = "openProject";
  public static final String SAVE_PROJECT = "saveProject";
  public static final String GEN_CODE = "generateCode";
  public static final String COMPILE = "compileAgent";
  public static final String RUN_AGENT = "runAgent";
  public static final String STOP_AGENT = "stopAgent";
  public static final String WIN_AGENT = "windowsAgent";
  public static final String MIB_BROWSER = "mibBrowser";
  /**
   * Static so getFrame can hand it out without an instance; it stays null until the first
   * MainWindow is constructed, and a later construction replaces it.
   */
  static JFrame frame;
  w dialog;

  public MainWindow()
  {
    super(new BorderLayout());
    frame = new JFrame("Agent Builder");
    // Closing is left to the window listener added in createWindow, so the close button runs exit
    // instead of hiding the frame.
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  }

  public static JFrame getFrame()
  {
    return frame;
  }

  /**
   * Creates the dialog, the menus and the frame; the frame takes the size saved at the last exit.
   */
  void createWindow()
  {
    // The dialog must exist before the first addItem call, because each item registers it as its
    // ActionListener.
    dialog = new w(this);
    add(dialog.getPanel(), BorderLayout.CENTER);
    // Size comes from the saved settings: a "width" of "800" gives 800. A missing or non-numeric
    // value makes Integer.parseInt throw NumberFormatException, which falls back to 720 wide or
    // 640 high.
    setPreferredSize(new Dimension(getSize("width", 720), getSize("height", 640)));

    JMenuBar menuBar = new JMenuBar();
    JMenu projectMenu = new JMenu("Project");
    addItem(projectMenu, "New Project", NEW_PROJECT);
    addItem(projectMenu, "Open Project...", OPEN_PROJECT);
    addItem(projectMenu, "Save Project...", SAVE_PROJECT);
    // A stored last project gets its own item whose label and action command are both that value,
    // so the dialog receives the value itself as the command.
    String lastProject = w.getConfig("lastProject");
    if ((lastProject != null) && (lastProject.trim().length() > 0))
    {
      projectMenu.addSeparator();
      addItem(projectMenu, lastProject, lastProject);
    }
    projectMenu.addSeparator();
    JMenuItem exitItem = new JMenuItem("Exit");
    exitItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        exit();
      }
    });
    projectMenu.add(exitItem);
    menuBar.add(projectMenu);

    JMenu agentMenu = new JMenu("Agent");
    addItem(agentMenu, "Generate Code", GEN_CODE);
    addItem(agentMenu, "Compile", COMPILE);
    addItem(agentMenu, "Run Agent", RUN_AGENT);
    addItem(agentMenu, "Stop Agent", STOP_AGENT);
    menuBar.add(agentMenu);

    JMenu toolsMenu = new JMenu("Tools");
    addItem(toolsMenu, "Windows Agent...", WIN_AGENT);
    addItem(toolsMenu, "MIB Browser...", MIB_BROWSER);
    menuBar.add(toolsMenu);

    frame.setJMenuBar(menuBar);
    frame.getContentPane().add(this, BorderLayout.CENTER);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        exit();
      }
    });
    frame.pack();
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  private void addItem(JMenu menu, String label, String command)
  {
    JMenuItem item = new JMenuItem(label);
    item.setActionCommand(command);
    item.addActionListener(dialog);
    menu.add(item);
  }

  private static int getSize(String key, int defaultSize)
  {
    try
    {
      return Integer.parseInt(w.getConfig(key));
    }
    catch (NumberFormatException e)
    {
      return defaultSize;
    }
  }

  /**
   * Stops a running agent and saves the window size and last project before leaving.
   */
  void exit()
  {
    // The agent is stopped and the settings saved before System.exit, which ends the JVM and would
    // skip anything after it.
    w.stopAgent();
    dialog.saveConfig();
    System.exit(0);
  }

  public static void main(String[] args)
  {
    try
    {
      // Settings load before the window is built because createWindow reads the size and the last
      // project from them.
      w.loadConfig();
    }
    catch (IOException e)
    {
      // first run: there is no mibgen.prop yet
      ErrorLog.info("No builder settings yet: " + e.getMessage());
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        new MainWindow().createWindow();
      }
    });
  }
}
