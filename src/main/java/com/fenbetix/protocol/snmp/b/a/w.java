/*
 * Swing dialog that gathers the settings of an SNMP agent project, stores them in project property
 * files, and drives generating, compiling, running and stopping the agent from the main window's
 * commands. Project settings live in the text fields, radio buttons and checkboxes. loadProject
 * and saveProject move them to and from projectProperties, and saveConfig keeps the window size
 * and last project path in a per-user config file. actionPerformed first passes a license check
 * and then dispatches on the event source or action command. Compile and run depend on the static
 * sourceDirectory, which setSourceDirectory fills from the directory and package fields, so a
 * project must be loaded or compiled before running. Many layout and behaviour branches take
 * effect only while MainWindow.flag is false.
 */
package com.fenbetix.protocol.snmp.b.a;

import com.fenbetix.protocol.snmp.b.SourceLocator;
import com.fenbetix.util.Bootstrap;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.FileChoosers;
import com.fenbetix.util.FileUtil;
import com.fenbetix.util.MibUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.SystemUtil;
import com.fenbetix.util.Tokenizer;
import com.fenbetix.util.license.LicenseVerifier;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to its own browse buttons and to the main window's project and agent commands; the key
 * and change listener methods are empty.
 */
public class w
  extends BaseDialog
  implements ChangeListener, ActionListener, KeyListener
{
  /**
   * These key strings equal the literals that loadProject and saveProject use for project entries,
   * so a key renamed in one place must be renamed in the other.
   */
  public static final String PKG_NAME = "packageName";
  public static final String DIRECTORY = "directory";
  public static final String COMPILER_DIRECTORY = "compilerOutputdirectory";
  public static final String OBJECTNAME_DOMAIN = "objectNameDomain";
  public static final String MIB_FILES = "mibFiles";
  public static final String JAR_FILES = "jarFiles";
  public static final String AGENT_TYPE = "agentType";
  public static final String PREFIX = "prefix";
  public static final String MERGE = "merge";
  public static final String PRESET = "preset";
  public static final String ADD_PDU = "addPdu";
  public static final String SNMP_DATA_TYPE = "snmpType";
  public static final String EXCLUDED_CLASSES = "excludedClasses";
  public static final String YES = "yes";
  public static final String NO = "no";
  public static final String FENBETIX = "ExampleCo";
  public static final String VERSION = "4.1";
  public static final Font FONT = new Font("Courier New", 0, 12);
  /**
   * One border instance is reused as the inner padding of several compound borders.
   */
  EmptyBorder border = new EmptyBorder(5, 5, 5, 5);
  
  PathField packageNameField = new PathField();
  PathField directoryField = new PathField();
  PathField compilerOutputField = new PathField();
  PathField objectNameDomainField = new PathField();
  PathField mibFilesField = new PathField();
  PathField jarFilesField = new PathField();
  /**
   * Filled from the comma-separated excludedClasses project entry and written back by saveProject;
   * loadProject and resetFields clear it first.
   */
  private HashSet excludedClasses = new HashSet();
  /**
   * Index order matters: getAgentType returns the index of the selected button and loadProject
   * selects by the stored index, so 0 is standard, 1 master/sub and 2 subagent-only.
   */
  JRadioButton[] agentTypeButtons = { new JRadioButton(getString("MibGenDlg.standard")), new JRadioButton(getString("MibGenDlg.master_sub")), new JRadioButton(getString("MibGenDlg.subagent_only")) };
  JCheckBox prefixCheck = new JCheckBox(getString("MibGenDlg.prefix"));
  JCheckBox mergeCheck = new JCheckBox(getString("MibGenDlg.merge"));
  JCheckBox presetCheck = new JCheckBox(getString("MibGenDlg.preset"));
  JCheckBox snmpDataTypeCheck = new JCheckBox(getString("MibGenDlg.snmpDataType"));
  JCheckBox addPduCheck = new JCheckBox(getString("MibGenDlg.addPdu"));
  /**
   * Shows generator, compiler and agent messages; setText replaces the previous content instead of
   * appending.
   */
  TextArea resultArea = new TextArea();
  /**
   * Evaluated once when the class loads, then used to choose fonts and title styles while the
   * dialog is built.
   */
  static boolean isWindows = SystemUtil.isWindows();
  static boolean isNotWindows = !SystemUtil.isWindows();
  JButton browseMibButton = new JButton(getString("MibGenDlg.browse"));
  JButton browseJarButton = new JButton(getString("MibGenDlg.browse"));
  /**
   * Belongs to the instance and is cleared only by loadProject, so saveProject writes back any
   * extra keys that the last loaded file held.
   */
  Properties projectProperties = new Properties();
  /**
   * Set by both loadProject and saveProject; saveConfig then stores it as the lastProject entry
   * for the next start.
   */
  static String lastProjectPath;
  /**
   * Shared by all instances; it stays empty until loadConfig reads mibgen.prop, so getConfig
   * returns null for every key before that.
   */
  static Properties configProperties = new Properties();
  /**
   * Directory holding Agent.java; compileAgent and runAgent both build paths from it, so it must
   * be set through setSourceDirectory before either one runs.
   */
  static String sourceDirectory = ".";
  /**
   * The process destroyed by stopAgent; this class only clears it, never assigns it.
   */
  static Process agentProcess;
  /**
   * Prefix of the class path entry that contains snmpagent.jar; it stays empty when no entry
   * matches.
   */
  static String baseDirectory = "";
  /**
   * Starts as this JVM's class path and is widened in the constructor; buildClassPath uses it as
   * the base of every compile and run class path.
   */
  static String classPath = System.getProperty("java.class.path");
  /**
   * Per-user folder for mibgen.prop; it is also the base for relative project paths in
   * resolvePath.
   */
  static String configDirectory = System.getProperty("user.home") + File.separator + ".mibgen";
  
  static Frame mainFrame;
  
  static String homeDirectory;
  
  /**
   * Caches a successful license check so that isLicensed does not read the license file again.
   */
  public static boolean _isLicensed = false;
  
  /**
   * Appended only to the missing-license message, after a line break.
   */
  public static final String USE_APPLY_LICENSE = "\n" + getString("MibGenDlg.useApplyLicenseMenu");
  /**
   * javac is loaded on first use from tools.jar and then reused, so later compiles skip the class
   * loading.
   */
  private Object javacInstance;
  private Method javacCompileMethod;
  static Class selfClass;
  static Class frameClass;
  
  /**
   * Creates the config folder at class load, so saveConfig can write its file without creating the
   * folder itself.
   */
  static
  {
    new File(configDirectory).mkdirs();
  }
  
  /**
   * Builds the dialog and then registers a "mibs" folder next to the install folder with MibUtil.
   * addDlg runs before mainFrame is assigned, so on first construction any message box opened
   * while the last project loads has no parent frame.
   */
  public w(MainWindow uiApp)
  {
    super(uiApp, "com.fenbetix.protocol.snmp.b.a.w", "toolbar/JButton.gif");
    
    // Must run before the mibs path below is computed, because it is what sets baseDirectory.
    classPath = addUiJarToClassPath(classPath);
    
    getHomeDirectory();
    
    JPanel p = getPanel();
    p.setLayout(new BoxLayout(p, 1));
    
    JPanel dlg = addDlg();
    
    p.add(dlg, "Center");
    
    mainFrame = getMainFrame();
    
    // Worked example: with baseDirectory "/opt/app/lib/", the absolute path "/opt/app/lib" is cut
    // after its last separator to "/opt/app/", which gives "/opt/app/mibs".
    String absoluteFilePath = new File(baseDirectory).getAbsolutePath();
    int separatorPos = absoluteFilePath.lastIndexOf(File.separator);
    
    // A trailing separator is removed first so that lastIndexOf finds the parent folder's
    // separator and not the final character.
    if ((!MainWindow.flag) && (separatorPos == absoluteFilePath.length() - 1)) {
      absoluteFilePath = absoluteFilePath.substring(0, absoluteFilePath.length() - 1);
      
      separatorPos = absoluteFilePath.lastIndexOf(File.separator);
    }
    
    // With no separator past index 0 the path is kept whole, and "mibs" is appended straight onto
    // it.
    if (separatorPos > 0) {
      absoluteFilePath = absoluteFilePath.substring(0, separatorPos + 1);
    }
    
    String mibsDir = absoluteFilePath + "mibs";
    ErrorLog.debug("MIBs: " + mibsDir);
    MibUtil.addMibDirectory(mibsDir);
  }
  
  /**
   * Expects license.dat directly in the home directory resolved by getHomeDirectory.
   */
  static boolean checkLicense()
  {
    String homeDirectory = getHomeDirectory();
    
    String licenseFile = homeDirectory + File.separator + "license.dat";
    
    return verifyLicenseFile(licenseFile);
  }
  
  /**
   * Returns true at once in an evaluation build. Otherwise the file must exist, pass
   * LicenseVerifier.verify, and have properties that pass verfiyProperties. Each of these failures
   * shows an error box, while an exception during the checks returns false with no message.
   */
  static boolean verifyLicenseFile(String licenseFile)
  {
    if (ErrorLog.IS_EVAL)
    {
      return true;
    }
    ErrorLog.debug("License file:" + licenseFile);
    File f = new File(licenseFile);
    if (f.exists())
    {
      try
      {
        Properties licenseProperties = new Properties();
        boolean valid = LicenseVerifier.verify(licenseFile, licenseProperties);
        if (!valid)
        {
          ErrorLog.info("License file ( " + f.getAbsolutePath() + " ) is corrupted.");
          JOptionPane.showMessageDialog(mainFrame, "License file ( " + f.getAbsolutePath() + " ) is corrupted.", "Error", 0);
          return false;
        }
        valid = LicenseVerifier.verfiyProperties(licenseProperties);
        if (valid)
        {
          return true;
        }
        ErrorLog.info("License file ( " + f.getAbsolutePath() + " ) is not correct.");
        JOptionPane.showMessageDialog(mainFrame, "License file ( " + f.getAbsolutePath() + " ) is not correct.", "Error", 0);
        return false;
      }
      catch (Exception e)
      {
        return false;
      }
    }
    JOptionPane.showMessageDialog(mainFrame, "License file ( " + f.getAbsolutePath() + " ) does not exist." + USE_APPLY_LICENSE, "Error", 0);
    return false;
  }
  
  /**
   * A positive result is reused only while MainWindow.flag is false; otherwise the license file is
   * checked again on every call. While the flag is true the result is always false.
   */
  private static boolean isLicensed()
  {
    if ((!MainWindow.flag) && (_isLicensed)) return true;
    _isLicensed = checkLicense();
    if ((MainWindow.flag) || (!_isLicensed))
    {
      return false;
    }
    return true;
  }
  
  /**
   * Computed once and cached. It takes the location of the code source that holds this class and
   * moves up through FileUtil.getParentFile and then getParentFile. If resolving fails, the error
   * is logged, homeDirectory stays null and null is returned, so the next call tries again.
   */
  public static String getHomeDirectory()
  {
    if (homeDirectory != null)
    {
      return homeDirectory;
    }
    try
    {
      // The code source location is a URL path, so escapes such as %20 are decoded before the text
      // is used as a file name.
      String jarFileName = URLDecoder.decode((selfClass == null ? (selfClass = loadClassByName("com.fenbetix.protocol.snmp.b.a.w")) : selfClass).getProtectionDomain().getCodeSource().getLocation().getFile());
      

      File jarFile = new File(jarFileName);
      File homeFile = FileUtil.getParentFile(jarFile).getParentFile();
      homeDirectory = homeFile.getCanonicalPath();
      ErrorLog.info("app home:" + homeDirectory);
    }
    catch (Exception e)
    {
      ErrorLog.error("Can't resolve home directory");
    }
    return homeDirectory;
  }
  
  /**
   * Finds the class path entry that contains snmpagent.jar and appends a ui.jar entry from the
   * same folder. Example: "/opt/app/lib/snmpagent.jar" sets baseDirectory to "/opt/app/lib/" and
   * appends "/opt/app/lib/ui.jar". If several entries match, the last one wins.
   */
  private static String addUiJarToClassPath(String classPath) {
    String uiJarFile = "";
    String[] pathElements = Tokenizer.parse(classPath, File.pathSeparator.charAt(0));
    
    for (int i = 0; i < pathElements.length; i++)
    {
      String pathElement = pathElements[i];
      if (pathElement.indexOf("snmpagent.jar") >= 0)
      {
        int index = pathElements[i].indexOf("snmpagent.jar");
        baseDirectory = pathElements[i].substring(0, index);
        uiJarFile = baseDirectory + "ui.jar";
      }
    }

    classPath = classPath + File.pathSeparator + uiJarFile;
    return classPath;
  }
  
  /**
   * Throws if mibgen.prop does not exist yet, for example on first use, so callers must handle the
   * IOException.
   */
  public static void loadConfig() throws IOException
  {
    File configPropertiesFile = new File(configDirectory, "mibgen.prop");
    
    FileInputStream in = new FileInputStream(configPropertiesFile);
    configProperties.load(in);
    in.close();
  }
  
  /**
   * Stores the main window size as strings and the last project path, when known, into the shared
   * configProperties, then writes the whole set; a failed write is only logged.
   */
  public void saveConfig()
  {
    Dimension size = getUIApp().getSize();
    configProperties.put("width", "" + size.width);
    configProperties.put("height", "" + size.height);
    
    if ((!MainWindow.flag) && (lastProjectPath != null)) {
      configProperties.put("lastProject", lastProjectPath);
    }
    try {
      File configPropertiesFile = new File(configDirectory, "mibgen.prop");
      
      FileOutputStream out = new FileOutputStream(configPropertiesFile);
      configProperties.store(out, "config");
    }
    catch (IOException e)
    {
      ErrorLog.error(e);
    }
  }
  
  /**
   * Returns null for keys that are absent or not yet loaded.
   */
  public static String getConfig(String key) {
    return configProperties.getProperty(key);
  }
  
  public String getName()
  {
    return "MibGenDlg.name";
  }
  
  /**
   * Puts the field in a horizontal box with a trailing gap, so every plain row lines up with the
   * browse rows, which end in a gap too.
   */
  private static void addFieldRow(JPanel panel, JTextField inputField)
  {
    JPanel inputFieldPanel = new JPanel();
    inputFieldPanel.setLayout(new BoxLayout(inputFieldPanel, 0));
    
    inputFieldPanel.add(inputField);
    
    inputFieldPanel.add(Box.createRigidArea(HGAP5));
    panel.add(inputFieldPanel);
  }
  
  /**
   * Builds the options panel and the results panel and returns them as one vertical panel. Labels
   * and fields sit in two separate one-column grids placed side by side, so they line up only
   * while both get the same rows in the same order. It ends by loading the last project, so all
   * fields must exist before that call.
   */
  public JPanel addDlg()
  {
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new BoxLayout(mainPanel, 1));
    mainPanel.setBorder(border);
    

    JPanel upperPanel = new JPanel();
    // TitledBorder justification 1 is LEFT and position 2 is TOP; on Windows the title also gets
    // the Courier font.
    TitledBorder attrBorder = (TitledBorder)(isNotWindows ? new TitledBorder(null, getString("MibGenDlg.options"), 1, 2) : new TitledBorder(null, getString("MibGenDlg.options"), 1, 2, FONT));
    upperPanel.setBorder(new CompoundBorder(attrBorder, border));
    upperPanel.setLayout(new BoxLayout(upperPanel, 1));
    


    JPanel bottomPane = createHorizontalPanel(false);
    TitledBorder resultBorder = (TitledBorder)(isNotWindows ? new TitledBorder(null, getString("MibGenDlg.results"), 1, 2) : new TitledBorder(null, getString("MibGenDlg.results"), 1, 2, FONT));
    
    bottomPane.setBorder(new CompoundBorder(resultBorder, border));
    

    mainPanel.add(upperPanel);
    mainPanel.add(Box.createRigidArea(VGAP30));
    mainPanel.add(bottomPane);
    

    mainPanel.setAlignmentX(0.0F);
    upperPanel.setAlignmentX(0.0F);
    
    JPanel labelPanel = new JPanel();
    labelPanel.setAlignmentX(0.0F);
    labelPanel.setLayout(new GridLayout(0, 1));
    // This label order must match the order in which field rows are added to fieldPanel below:
    // package, directory, MIB files, jar files, output directory, domain.
    addLabeledRow(labelPanel, "MibGenDlg.packageName");
    addLabeledRow(labelPanel, "MibGenDlg.directory");
    addLabeledRow(labelPanel, "MibGenDlg.mibFiles");
    addLabeledRow(labelPanel, "MibGenDlg.jarFiles");
    addLabeledRow(labelPanel, "MibGenDlg.compilerdirectory");
    addLabeledRow(labelPanel, "MibGenDlg.objectNameDomain");
    

    JPanel fieldPanel = new JPanel();
    fieldPanel.setLayout(new GridLayout(0, 1));
    
    addFieldRow(fieldPanel, packageNameField);
    addFieldRow(fieldPanel, directoryField);
    



    JPanel mibfilesField = new JPanel();
    mibfilesField.setLayout(new BoxLayout(mibfilesField, 0));
    mibfilesField.add(mibFilesField);
    mibfilesField.add(Box.createRigidArea(HGAP5));
    mibfilesField.add(browseMibButton);
    mibfilesField.add(Box.createRigidArea(HGAP5));
    browseMibButton.addActionListener(this);
    if (!MainWindow.flag)
    {
      if (isWindows) browseMibButton.setFont(FONT);
      mibfilesField.setAlignmentX(0.0F);
      fieldPanel.add(mibfilesField);
    }
    
    JPanel jarfilesField = new JPanel();
    jarfilesField.setLayout(new BoxLayout(jarfilesField, 0));
    jarfilesField.add(jarFilesField);
    jarfilesField.add(Box.createRigidArea(HGAP5));
    jarfilesField.add(browseJarButton);
    jarfilesField.add(Box.createRigidArea(HGAP5));
    browseJarButton.addActionListener(this);
    if (!MainWindow.flag)
    {
      if (isWindows) browseJarButton.setFont(FONT);
      jarfilesField.setAlignmentX(0.0F);
      fieldPanel.add(jarfilesField);
    }
    
    addFieldRow(fieldPanel, compilerOutputField);
    addFieldRow(fieldPanel, objectNameDomainField);
    
    // Uses the same default domain that resetFields and loadProject fall back to.
    objectNameDomainField.setText("ExampleCo");
    
    packageNameField.setToolTipText(getString("MibGenDlg.packageNameTip"));
    directoryField.setToolTipText(getString("MibGenDlg.directoryTip"));
    mibFilesField.setToolTipText(getString("MibGenDlg.mibFilesTip"));
    jarFilesField.setToolTipText(getString("MibGenDlg.jarFilesTip"));
    compilerOutputField.setToolTipText(getString("MibGenDlg.compilerdirectoryTip"));
    objectNameDomainField.setToolTipText(getString("MibGenDlg.objectNameDomainTip"));
    




    JPanel row = new JPanel();
    row.setLayout(new BoxLayout(row, 0));
    
    row.add(labelPanel);
    row.add(Box.createRigidArea(HGAP5));
    row.add(fieldPanel, "West");
    row.setAlignmentX(0.0F);
    
    upperPanel.add(row);
    upperPanel.add(Box.createRigidArea(VGAP10));
    


    JPanel attrPane = new JPanel();
    attrPane.setLayout(new BoxLayout(attrPane, 1));
    

    // The ButtonGroup makes the three agent types exclusive, and standard is the default, as in
    // resetFields.
    agentTypeButtons[0].setSelected(true);
    JPanel agentTypePanel = new JPanel();
    agentTypePanel.setLayout(new BoxLayout(agentTypePanel, 0));
    JLabel typeLabel = new JLabel(getString("MibGenDlg.agent_type"));
    if (!MainWindow.flag) {
      if (isWindows) typeLabel.setFont(FONT);
      typeLabel.setAlignmentX(0.0F);
      agentTypePanel.add(typeLabel);
    }
    
    ButtonGroup group = new ButtonGroup();
    // While MainWindow.flag is false, each button gets its own tooltip: index 0 the standard tip,
    // 1 the master/sub tip and 2 the subagent-only tip.
    for (int i = 0; i < agentTypeButtons.length; i++) {
      group.add(agentTypeButtons[i]);
      agentTypePanel.add(agentTypeButtons[i]);
      if (!MainWindow.flag) if (isWindows) agentTypeButtons[i].setFont(FONT);
      if ((!MainWindow.flag) && (i == 0)) {
        agentTypeButtons[i].setToolTipText(getString("MibGenDlg.standardTip"));
        
        if (!MainWindow.flag) continue;
        Bootstrap.counter++;
      }
      if ((i == 1) || (MainWindow.flag))
        agentTypeButtons[i].setToolTipText(getString("MibGenDlg.master_subTip"));
      if ((i == 2) || (MainWindow.flag)) {
        agentTypeButtons[i].setToolTipText(getString("MibGenDlg.subagent_onlyTip"));
      }
    }
    agentTypePanel.setAlignmentX(0.0F);
    if (isWindows) agentTypePanel.setFont(FONT);
    attrPane.add(agentTypePanel);
    attrPane.add(Box.createRigidArea(VGAP10));
    
    prefixCheck.setAlignmentX(0.0F);
    // These defaults (prefix on, the rest off) match those that resetFields restores for a new
    // project.
    prefixCheck.setSelected(true);
    if (!MainWindow.flag)
    {
      if (isWindows) prefixCheck.setFont(FONT);
      attrPane.add(prefixCheck);
      attrPane.add(mergeCheck);
      mergeCheck.setSelected(false);
    }
    
    if (!MainWindow.flag)
    {
      if (isWindows) mergeCheck.setFont(FONT);
      attrPane.add(presetCheck);
      presetCheck.setSelected(false);
    }
    
    if (!MainWindow.flag)
    {
      if (isWindows) presetCheck.setFont(FONT);
      presetCheck.setToolTipText(getString("MibGenDlg.presetTip"));
      attrPane.add(addPduCheck);
      addPduCheck.setSelected(false);
    }
    
    if (!MainWindow.flag)
    {
      if (isWindows) addPduCheck.setFont(FONT);
      addPduCheck.setToolTipText(getString("MibGenDlg.addPduTip"));
      attrPane.add(snmpDataTypeCheck);
      snmpDataTypeCheck.setSelected(false);
    }
    
    if (!MainWindow.flag)
    {
      if (isWindows) snmpDataTypeCheck.setFont(FONT);
      snmpDataTypeCheck.setToolTipText(getString("MibGenDlg.snmpDataTypeTip"));
      attrPane.setAlignmentX(0.0F);
      upperPanel.setAlignmentX(0.0F);
      upperPanel.add(attrPane);
      upperPanel.add(Box.createRigidArea(VGAP10));
    }
    
    bottomPane.add(resultArea);
    resultArea.setEditable(false);
    if (!MainWindow.flag) if (isWindows) resultArea.setFont(FONT);
    // The evaluation notice is shown before loadLastProject, which may replace the text if loading
    // reports anything.
    if (ErrorLog.IS_EVAL)
    {
      resultArea.setText("You are using an Evaluation version of Agent Builder");
    }
    
    loadLastProject();
    
    return mainPanel;
  }
  
  /**
   * Puts every control back to its default for a new project, including the excluded class set,
   * which has no field of its own.
   */
  private void resetFields()
  {
    prefixCheck.setSelected(true);
    mergeCheck.setSelected(false);
    presetCheck.setSelected(false);
    snmpDataTypeCheck.setSelected(false);
    addPduCheck.setSelected(false);
    agentTypeButtons[0].setSelected(true);
    excludedClasses.clear();
    
    mibFilesField.setText("");
    jarFilesField.setText("");
    
    packageNameField.setText("");
    directoryField.setText("");
    compilerOutputField.setText("");
    objectNameDomainField.setText("ExampleCo");
  }
  
  /**
   * The tooltip key is the label key with "Tip" appended, such as "MibGenDlg.packageNameTip".
   */
  private void addLabeledRow(JPanel panel, String key)
  {
    JLabel label = new JLabel(getString(key));
    label.setToolTipText(getString(new StringBuffer().append(key).append("Tip").toString()));
    if (!MainWindow.flag)
    {
      if (isWindows) label.setFont(FONT);
      panel.add(label);
    }
  }
  
  /**
   * Dialog type 0 is JFileChooser.OPEN_DIALOG, so this always shows an open dialog with the
   * default title.
   */
  static File chooseFile()
  {
    File result = showFileChooser(null, 0);
    return result;
  }
  
  /**
   * Type 0 opens an open dialog over the main frame; any other type opens a save dialog with no
   * parent. Returns null when the user cancels or closes the dialog.
   */
  static File showFileChooser(String dialogTitle, int dialogType)
  {
    JFrame frame = MainWindow.getFrame();
    JFileChooser fc = FileChoosers.createJFileChooser();
    if (!MainWindow.flag)
    {
      if (dialogTitle != null) fc.setDialogTitle(dialogTitle);
      fc.setDialogType(dialogType);
    }
    int option = JFileChooser.APPROVE_OPTION;
    if (!MainWindow.flag)
    {
      if (dialogType == 0) option = fc.showOpenDialog(frame); else
        option = fc.showSaveDialog(null);
    }
    File file = option == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
    return file;
  }
  
  /**
   * Every action, including the browse buttons, requires a passing license check first.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (!isLicensed()) return;
    Object src = e.getSource();
    String actionCmd = e.getActionCommand();
    if (src == browseMibButton)
    {
      File file = chooseFile();
      // MIB paths are joined with ", ", which forms a readable list that is not used as a class
      // path.
      if ((file != null) && (file.exists())) {
        String mibFiles = mibFilesField.getText();
        if (mibFiles.trim().length() == 0) {
          mibFilesField.setText(file.getAbsolutePath());
        } else {
          mibFiles = mibFiles + ", " + file.getAbsolutePath();
          mibFilesField.setText(mibFiles);
        }
      }
    }
    if (src == browseJarButton)
    {
      File file = chooseFile();
      if ((file != null) && (file.exists())) {
        String jarFiles = jarFilesField.getText();
        if (jarFiles.trim().length() == 0) {
          jarFilesField.setText(file.getAbsolutePath());
        } else {
          // Jar paths are joined with the platform path separator because buildClassPath appends
          // this text directly to the class path.
          jarFiles = jarFiles + File.pathSeparator + file.getAbsolutePath();
          jarFilesField.setText(jarFiles);
        }
      }
    }
    else if (actionCmd.equals(MainWindow.SAVE_PROJECT))
    {
      // Dialog type 1 selects the save dialog; cancelling writes nothing.
      File file = showFileChooser("Save project", 1);
      if (file != null)
      {
        saveProject(file);
      }
      getUIApp().repaint();
    }
    else if (actionCmd.equals(MainWindow.NEW_PROJECT))
    {
      resetFields();
    }
    else if (actionCmd.equals(MainWindow.OPEN_PROJECT))
    {
      File file = chooseFile();
      if ((file != null) && (file.exists()))
      {
        loadProject(file);
      }
      getUIApp().repaint();
    }
    else if (actionCmd.equals(MainWindow.GEN_CODE))
    {
      stopAgent();
      
      runGenerateCode();
    }
    else if (actionCmd.equals(MainWindow.COMPILE))
    {
      stopAgent();
      compileAgent();
    }
    else if (actionCmd.equals(MainWindow.RUN_AGENT))
    {
      stopAgent();
      runAgent();
    }
    else if (actionCmd.equals(MainWindow.STOP_AGENT))
    {
      stopAgent();
    }
    else if (actionCmd.equals(getConfig("lastProject")))
    {
      loadLastProject();
    } else if (actionCmd.equals(MainWindow.WIN_AGENT))
    {
      new WinAgentDialog(mainFrame).setVisible(true);
    } else if (actionCmd.equals(MainWindow.MIB_BROWSER))
    {
      JPanel panel = new JPanel();
      JButton closeButton = new JButton("Close");
      panel.add(closeButton);
      
      try
      {
        // The MIB browser is found by name at run time and opened through its static
        // createMainFrame(Frame, boolean), with the main frame and false as arguments.
        Class clsMainFrame = Class.forName("com.fenbetix.app.mibbrowser.MainFrame");
        

        Class[] formalArgTypes = new Class[2];
        if (frameClass == null) { frameClass = loadClassByName("java.awt.Frame");
        }
        formalArgTypes[0] = frameClass;
        formalArgTypes[1] = Boolean.TYPE;
        Method m = clsMainFrame.getMethod("createMainFrame", formalArgTypes);
        Object[] args = new Object[2];
        args[0] = MainWindow.getFrame();
        args[1] = Boolean.FALSE;
        m.invoke(null, args);

      }
      catch (Exception ee)
      {

        System.err.println(ee);
        ee.printStackTrace();
        ErrorLog.error(ee);
      }
    }
  }
  
  public void keyPressed(KeyEvent e) {}
  
  /**
   * Code generation runs on its own thread so that the event thread stays free while it works.
   */
  private void runGenerateCode() {
    CodeGenThread codeGenThread = new CodeGenThread(this, this);
    codeGenThread.start();
  }
  
  // Absolute and drive-letter paths are returned as is; other paths are taken relative to the config directory.
  private String resolvePath(String path) {
    // A null path becomes "." and an empty one also becomes "." before it is resolved, so both end
    // up as the config directory itself. A leading "~" is replaced with user.home only on
    // non-Windows systems. Example: "proj/src" resolves to "<user.home>/.mibgen/proj/src".
    if (path == null) return ".";
    path = path.trim();
    int len = path.length();
    if (path.startsWith(File.separator)) return path;
    if ((path.startsWith("~")) && (!SystemUtil.isWindows()))
    {
      return StringUtil.replaceString(path, "~", System.getProperty("user.home"));
    }
    if ((len > 1) && (path.charAt(1) == ':')) return path;
    if (len == 0) path = ".";
    File f = new File(configDirectory + File.separator + path);
    return f.getAbsolutePath();
  }
  
  /**
   * Compiles by calling com.sun.tools.javac.Main.compile in this JVM and shows the outcome in
   * resultArea. The compiler class is loaded from tools.jar next to the JDK that contains
   * javac.exe.
   */
  private void compileSources(String[] javacArgs) throws Exception
  {
    resultArea.setText("Start compiling ...");
    
    // Cursor type 3 is WAIT_CURSOR; the finally block restores type 0 (DEFAULT) even after an
    // early return.
    mainFrame.setCursor(new Cursor(3));
    try
    {
      if (javacInstance == null)
      {
        String javacPath = SystemUtil.getProgramPath("javac.exe");
        // Parses Windows paths by backslash. Example: "C:\jdk\bin\javac.exe" gives bin
        // "C:\jdk\bin", home "C:\jdk\" and library "C:\jdk\lib\tools.jar".
        String binPath = javacPath.substring(0, javacPath.lastIndexOf("\\"));
        String homePath = binPath.substring(0, binPath.lastIndexOf("\\") + 1);
        String libPath = homePath + "lib\\tools.jar";
        File libFile = new File(libPath);
        if (!libFile.exists())
        {
          String tip = "tools.jar not found. If javac.exe is located at foo\\bin directory, tools.jar should be at foo\\lib directory.\n Compile can't continue...";
          ErrorLog.error(tip);
          resultArea.setText(tip);
          return;
        }
        URL[] urls = { libFile.toURL() };
        URLClassLoader urlLoader = new URLClassLoader(urls);
        Class compilerClass = urlLoader.loadClass("com.sun.tools.javac.Main");
        javacInstance = compilerClass.newInstance();
        javacCompileMethod = compilerClass.getMethod("compile", new Class[] { javacArgs.getClass() });
      }
      
      ByteArrayOutputStream errStream = new ByteArrayOutputStream();
      // The compiler writes its messages to System.err, so err is redirected into a buffer to
      // catch the text shown on failure.
      System.setErr(new PrintStream(errStream));
      Object[] args = { javacArgs };
      Integer ret = (Integer)javacCompileMethod.invoke(javacInstance, args);
      
      // A non-zero return code means compile errors; while MainWindow.flag is false the method
      // returns here so that the success message below does not overwrite them.
      if (ret.intValue() != 0)
      {
        String errMsg = new String(errStream.toByteArray());
        if ((!MainWindow.flag) && (errMsg.indexOf("class file has wrong version") >= 0))
        {
          errMsg = errMsg + "\n\nIt appears that the version of javac.exe is different from that of java.exe!";
        }
        resultArea.setText(errMsg);
        if (!MainWindow.flag) {
          return;
        }
      }
      resultArea.setText("Compile finished successfully!");
    }
    catch (Throwable ex)
    {
      resultArea.setText("Compile failed.\nError:\n" + ex.toString());
    }
    finally
    {
      mainFrame.setCursor(new Cursor(0));
    }
  }
  
  /**
   * Compiles Agent.java from the package's source folder into the output directory, or into the
   * source directory when no output directory is given. The class path is this JVM's class path
   * plus the project jars.
   */
  private void compileAgent()
  {
    try
    {
      String packageName = packageNameField.getText().trim();
      String sourceDir = directoryField.getText().trim();
      // Updates the static sourceDirectory, which the Agent.java path below is built from.
      setSourceDirectory(sourceDir, packageName);
      

      String dest = compilerOutputField.getText().trim();
      if (dest.length() == 0)
      {
        dest = directoryField.getText().trim();
      }
      dest = resolvePath(dest);
      File destDir = new File(dest);
      // The output folder is created if missing, since javac needs the -d target to exist.
      if (!destDir.exists()) { destDir.mkdirs();
      }
      String src = resolvePath(directoryField.getText().trim());
      // Left unquoted because on Windows each argument goes to javac as its own array element,
      // with no command line parsing in between.
      String cp = buildClassPath(null, false);
      
      // On Windows javac is run in-process through tools.jar; elsewhere it runs as an external command.
      int argNum = SystemUtil.isWindows() ? 7 : 0;
      String[] cmds = new String[argNum];
      if (!MainWindow.flag) if (SystemUtil.isWindows()) {
          cmds[0] = "-classpath";
          cmds[1] = cp;
          cmds[2] = "-d";
          cmds[3] = dest;
          cmds[4] = "-sourcepath";
          cmds[5] = src;
          cmds[6] = (sourceDirectory + File.separator + "Agent.java");
          compileSources(cmds);
          if (!MainWindow.flag) return;
        }
      // Elsewhere the whole call is a single command string carried out by CommandThread, with the
      // same arguments as the Windows array.
      String cmd = "javac -classpath " + cp + " -d " + dest + " -sourcepath " + src + " " + sourceDirectory + File.separator + "Agent.java";
      
      CommandThread cmdThread = new CommandThread(this, this, "Compile", cmd);
      cmdThread.start();
    }
    catch (Exception e)
    {
      ErrorLog.error(e);
    }
  }
  
  /**
   * Removes every trailing backslash. Example: "C:\app\lib\\" becomes "C:\app\lib", so a closing
   * quote added afterward never directly follows a backslash.
   */
  private static String stripTrailingBackslash(String fileName)
  {
    while (fileName.endsWith("\\")) {
      fileName = fileName.substring(0, fileName.length() - 1);
      if (MainWindow.flag) { break;
      }
    }
    
    return fileName;
  }
  
  /**
   * Joins this JVM's class path, the optional extra entry and the project jars with the path
   * separator. Example on Windows: "a.jar;b.jar" plus "C:\out" plus "x.jar" gives
   * "a.jar;b.jar;C:\out;x.jar", which is wrapped in double quotes when windowsQuoted is set.
   */
  private String buildClassPath(String extraCp, boolean windowsQuoted) {
    String cp = null;
    String jarFiles = jarFilesField.getText().trim();
    

    if (SystemUtil.isWindows()) {
      cp = classPath + (extraCp == null ? "" : new StringBuffer().append(File.pathSeparator).append(extraCp).toString());
      
      if (jarFiles.length() > 0) {
        cp = cp + File.pathSeparator + jarFiles;
      }
      cp = stripTrailingBackslash(cp);
      if (windowsQuoted) {
        cp = "\"" + cp + "\"";
      }
    }
    else {
      cp = classPath + (extraCp == null ? "" : new StringBuffer().append(File.pathSeparator).append(extraCp).toString());
      if (jarFiles.length() > 0) {
        cp = cp + File.pathSeparator + jarFiles;
      }
    }
    
    return cp;
  }
  
  /**
   * Starts the compiled agent as a separate JVM through CommandThread. The output directory is put
   * on the class path so that the generated Agent class can be found.
   */
  private void runAgent() { try
    {
      stopAgent();
      resultArea.setText("");
      
      // Pauses half a second after stopping the previous agent before the new one is started.
      Thread.sleep(500L);
      
      String dest = compilerOutputField.getText().trim();
      if (dest.length() == 0)
      {
        dest = directoryField.getText().trim();
      }
      String cp = buildClassPath(resolvePath(dest), true);
      
      String packageName = packageNameField.getText().trim();
      // Example: package "com.acme" runs class "com.acme.Agent"; an empty package runs "Agent"
      // from the default package.
      String agentClass = packageName.length() == 0 ? "Agent" : packageName + ".Agent";
      
      // On Windows, javaw starts the JVM without a console window.
      String java = SystemUtil.isWindows() ? "javaw" : "java";
      String configDirOption = new StringBuffer().append("-Dcom.fenbetix.configDir=").append(sourceDirectory).append(File.separator).append("config").toString();
      // On Windows the config path is quoted so spaces survive the command line; trailing
      // backslashes are stripped first, as with the class path.
      if (SystemUtil.isWindows()) {
        String configDir = new StringBuffer().append(sourceDirectory).append(File.separator).append("config").toString();
        configDir = stripTrailingBackslash(configDir);
        configDirOption = new StringBuffer().append("-Dcom.fenbetix.configDir=\"").append(configDir).append("\"").toString();
      }
      String cmd = new StringBuffer().append(java).append(" -classpath ").append(cp).append(" ").append(configDirOption).append(" ").append(agentClass).toString();
      CommandThread cmdThread = new CommandThread(this, this, "Snmp Agent", cmd);
      cmdThread.start();
    }
    catch (Exception e)
    {
      ErrorLog.error(e);
    }
  }
  
  /**
   * No effect when no process is held or while MainWindow.flag is true; otherwise the process is
   * destroyed and the reference cleared, so a second call does nothing.
   */
  static void stopAgent()
  {
    if (MainWindow.flag) return;
    if (agentProcess == null) return;
    agentProcess.destroy();
    agentProcess = null;
  }
  
  /**
   * Loads the project named by the lastProject config entry, if that entry is non-blank and the
   * file exists, and always repaints unless it returned early.
   */
  void loadLastProject()
  {
    String projectFile = getConfig("lastProject");
    if ((MainWindow.flag) || (projectFile == null)) {
      return;
    }
    if (projectFile.trim().length() == 0) {
      return;
    }
    File f = new File(projectFile);
    if ((!MainWindow.flag) && (f != null) && (f.exists()))
      loadProject(f);
    getUIApp().repaint();
  }
  
  /**
   * Returns the index of the selected agent-type button, or 0 if none is selected; saveProject
   * stores this number as agentType.
   */
  private int getAgentType()
  {
    int type = 0;
    for (int i = 0; i < agentTypeButtons.length; i++)
    {
      if (agentTypeButtons[i].isSelected())
        return i;
      if (MainWindow.flag) {
        break;
      }
    }
    return type;
  }
  
  Frame getMainFrame() { return MainWindow.getFrame(); }
  
  /**
   * Fills every control from a project property file and then sets the source directory from the
   * loaded directory and package. lastProjectPath is recorded before reading, so it changes even
   * when the load fails.
   */
  void loadProject(File projectFile)
  {
    lastProjectPath = projectFile.getAbsolutePath();
    excludedClasses.clear();
    
    try
    {
      FileInputStream in = new FileInputStream(projectFile);
      // only this file's entries, so none of the previous project's is read as this one's
      projectProperties.clear();
      projectProperties.load(in);
      String version = projectProperties.getProperty("version");
      
      String packageName = projectProperties.getProperty("packageName");
      packageNameField.setText(packageName);
      
      String directory = projectProperties.getProperty("directory");
      directoryField.setText(directory);
      
      String compilerOutputdirectory = projectProperties.getProperty("compilerOutputdirectory");
      compilerOutputField.setText(compilerOutputdirectory);
      
      String objectNameDomain = projectProperties.getProperty("objectNameDomain");
      // A missing or blank domain falls back to the default domain, while other missing text
      // entries are passed to setText as null.
      if ((objectNameDomain == null) || (objectNameDomain.trim().length() == 0))
      {
        objectNameDomain = "ExampleCo";
      }
      objectNameDomainField.setText(objectNameDomain);
      
      String mibFiles = projectProperties.getProperty("mibFiles");
      mibFilesField.setText(mibFiles);
      
      String jarFiles = projectProperties.getProperty("jarFiles");
      jarFilesField.setText(jarFiles);
      



      String prefix = projectProperties.getProperty("prefix");
      // A missing prefix entry leaves the box unchecked, unlike the checked default of a new
      // project.
      prefixCheck.setSelected("yes".equals(prefix));
      
      String merge = projectProperties.getProperty("merge");
      mergeCheck.setSelected("yes".equals(merge));
      
      String preset = projectProperties.getProperty("preset");
      if (preset == null) {
        presetCheck.setSelected(false);
      } else {
        presetCheck.setSelected(preset.equals("yes"));
      }
      
      String snmpTypeStr = projectProperties.getProperty("snmpType");
      if (snmpTypeStr == null) {
        snmpDataTypeCheck.setSelected(false);
      } else {
        snmpDataTypeCheck.setSelected(snmpTypeStr.equals("yes"));
      }
      
      // Project files without a version predate the addPdu option and default it to on.
      String addPdu = projectProperties.getProperty("addPdu");
      if (addPdu != null)
      {
        addPduCheck.setSelected(addPdu.equals("yes"));
      } else {
        if (version == null)
        {
          addPduCheck.setSelected(true);
        }
        else
        {
          addPduCheck.setSelected(false);
        }
      }
      
      String agentType = projectProperties.getProperty("agentType");
      if (agentType != null) {
        // The stored value is used directly as an index into agentTypeButtons; a non-numeric value
        // raises NumberFormatException, which the catch below reports as a corrupt file.
        int t = Integer.parseInt(agentType);
        agentTypeButtons[t].setSelected(true);
      }
      
      String excludedClassesStr = projectProperties.getProperty("excludedClasses");
      if (excludedClassesStr != null)
      {
        // Entries are split on commas, so the ", " joiner used by saveProject reads back as the
        // same list.
        String[] classes = Tokenizer.parse(excludedClassesStr, ',', true);
        excludedClasses.addAll(Arrays.asList(classes));
      }
      
      in.close();
      setSourceDirectory(directory, packageName);
    } catch (Exception e) {
      // When MainWindow.flag is false, an IOException, such as a missing file, is reported as
      // "Project file not exist"; any other exception is reported as a corrupt file. Controls set
      // before the failure keep their new values.
      String msg = (e instanceof IOException) ? MainWindow.flag ? "Corrupt project file" : "Project file not exist" : "Corrupt project file";
      
      ErrorLog.error(e, msg);
    }
  }
  
  /**
   * Asks SourceLocator for the package's source folder under the resolved directory and makes it
   * absolute. While that gives null, the user is asked for another directory, which is copied into
   * the directory field and tried again by recursion; cancelling stops the loop and leaves
   * sourceDirectory null.
   */
  private void setSourceDirectory(String directory, String packageName) {
    sourceDirectory = SourceLocator.getSourceDirectory(resolvePath(directory), packageName);
    if (sourceDirectory != null) sourceDirectory = new File(sourceDirectory).getAbsolutePath();
    if ((MainWindow.flag) || (sourceDirectory == null)) {
      String dir = JOptionPane.showInputDialog(mainFrame, getString("MibGenDlg.directoryWithSpace"));
      
      if ((MainWindow.flag) || (dir == null))
        return;
      directoryField.setText(dir);
      setSourceDirectory(dir, packageName);
    }
  }
  
  /**
   * Writes every control into projectProperties and stores the file. Writing the version entry
   * makes loadProject read addPdu as given instead of applying the old-file default. An I/O
   * failure is only logged.
   */
  void saveProject(File projectFile) { lastProjectPath = projectFile.getAbsolutePath();
    
    try
    {
      FileOutputStream out = new FileOutputStream(projectFile);
      projectProperties.put("packageName", packageNameField.getText());
      projectProperties.put("directory", directoryField.getText());
      projectProperties.put("compilerOutputdirectory", compilerOutputField.getText());
      projectProperties.put("objectNameDomain", objectNameDomainField.getText());
      
      projectProperties.put("mibFiles", mibFilesField.getText());
      projectProperties.put("jarFiles", jarFilesField.getText());
      projectProperties.put("agentType", "" + getAgentType());
      projectProperties.put("prefix", prefixCheck.isSelected() ? "yes" : "no");
      projectProperties.put("merge", mergeCheck.isSelected() ? "yes" : "no");
      projectProperties.put("preset", presetCheck.isSelected() ? "yes" : "no");
      projectProperties.put("snmpType", snmpDataTypeCheck.isSelected() ? "yes" : "no");
      projectProperties.put("addPdu", addPduCheck.isSelected() ? "yes" : "no");
      projectProperties.put("version", "4.1");
      
      // Joins the excluded class names with ", "; HashSet iteration has no fixed order, so the
      // saved order can differ between saves.
      String excludedClassesStr = "";
      Iterator iter = excludedClasses.iterator();
      boolean first = true;
      while (iter.hasNext())
      {
        if ((!MainWindow.flag) && 
          (!first)) {
          excludedClassesStr = excludedClassesStr + ", " + iter.next();
        } else {
          excludedClassesStr = iter.next().toString();
        }
        first = false;
        if (MainWindow.flag) {
          break;
        }
      }
      projectProperties.put("excludedClasses", excludedClassesStr);
      
      projectProperties.store(out, "MibGen project file");
      out.close();
    } catch (IOException e) {
      ErrorLog.error(e);
    } }
  
  public void keyTyped(KeyEvent e) {}
  
  public void keyReleased(KeyEvent e) {}
  
  public void stateChanged(ChangeEvent e) {}
  
  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so it can be
   * used inside expressions in static code without a try block.
   */
  static Class loadClassByName(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
  
  /**
   * Static bridges that let code outside an instance reach this dialog's private path resolution,
   * excluded class set, agent type and source directory setup.
   */
  static String resolveAgentPath(w dialog, String path)
  {
    return dialog.resolvePath(path);
  }
  
  /**
   * Returns the live set itself, so changes made by the caller are what saveProject writes.
   */
  static HashSet getExcludedClasses(w dialog) {
    return dialog.excludedClasses;
  }
  
  static int getAgentTypeIndex(w dialog)
  {
    return dialog.getAgentType();
  }
  
  static void applySourceDirectory(w dialog, String directory, String packageName)
  {
    dialog.setSourceDirectory(directory, packageName);
  }
}
