/*
 * Dialog that records an SNMP agent's data to a file and can also run a local simulator on the
 * recorded file. The form panel comes from getCenterPane and the button row from getConfirmPane;
 * the constructor then fills the form from an agent, if one is given. Record Now validates the
 * form and then runs an SnmpWalkRecorderTask on a new thread while a RecordProgressDialog is
 * shown. Simulate It and the help link are handled by SimulateListener and HelpListener. Static
 * accessors at the end give other classes in the package access to private state such as the form,
 * the simulator, the owner frame and the walker.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.bounce.LinkButton;

import com.fenbetix.protocol.snmp.SnmpRecorder;
import com.fenbetix.protocol.snmp.SimulatorAgent;
import com.fenbetix.util.SnmpDevice;
import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.ResourceLoader;
import com.fenbetix.util.SnmpConfig;
import com.fenbetix.util.SnmpConfigFiles;
import com.fenbetix.util.SnmpUser;
import com.fenbetix.util.SnmpV3Config;

public class RecordAgentDialog
    extends BaseDialog
{
    private SnmpDevice agent;
    private RecordFormPanel formPanel;
    /**
     * Set and read in this class only through the static setWalker and getWalker accessors.
     */
    private SnmpRecorder walker;
    private JFrame frame;
    /**
     * The simulator started by Simulate It; it is kept so it can be stopped when a start fails or
     * is retried.
     */
    private SimulatorAgent simulator;
    private JButton simulateButton;
    /**
     * Set when starting the simulator throws, and cleared after a start succeeds; while it is set,
     * the next start stops the newly built simulator and builds another one.
     */
    private boolean simulatorFailed = false;

    public RecordAgentDialog(JFrame frame, String title, boolean modal)
    {
        // The public constructor passes no agent, so when SimulatorMain.mode is 0 populateFields
        // returns at once and the form keeps the values it was created with.
        this(frame, title, modal, null);
    }

    private RecordAgentDialog(JFrame frame, String title, boolean modal, SnmpDevice agent)
    {
        super(frame, title, modal);
        this.frame = frame;
        this.agent = agent;
        populateFields();
        // Cancel is relabeled Close; here doCancel only disposes the dialog.
        _cancelButton.setText("Close");
    }

    /**
     * When SimulatorMain.mode is 0 and an agent was given, the agent's address and port are copied
     * into the form and those fields are locked. A missing SNMP config is loaded from the agent's
     * config file name and stored on the agent; if there is still no config, the method stops.
     * Version 2 fills and locks the community field. Version 3 selects 3 in the version box and
     * copies the first user's details. Other versions leave these fields untouched.
     */
    private void populateFields()
    {
        int flag = SimulatorMain.mode;
        SnmpDevice object = agent;

        if (flag == 0)
        {
            if (object == null)
            {
                return;
            }

            // formPanel is created in getCenterPane, so this line depends on that method having
            // run before the constructor calls populateFields.
            this.formPanel.ipField.setText(agent.getIPAddress());
            this.formPanel.ipField.setEnabled(false);
            this.formPanel.portField.setValue(agent.getPort());
            this.formPanel.portField.setEnabled(false);

            object = agent;
        }

        SnmpConfig config = object.getSnmpConfig();
        SnmpConfig object2 = config;

        if (flag == 0)
        {
            if (object2 == null)
            {
                config = SnmpConfigFiles.getConfig(agent.getConfigFileName());
                agent.setSnmpConfig(config);
            }

            object2 = config;
        }

        if (flag == 0)
        {
            if (object2 == null)
            {
                return;
            }

            object2 = config;
        }

        int version = object2.getVersion();

        int object4 = version;
        int expectedVersion = 2;

        if (flag == 0)
        {
            if (object4 == expectedVersion)
            {
                this.formPanel.communityField.setText(config.getReadCommunity());
                this.formPanel.communityField.setEnabled(false);

                if (flag == 0)
                {
                    return;
                }
            }

            object4 = version;
            expectedVersion = 3;
        }

        if (object4 == expectedVersion)
        {
            // A version 3 config must be an SnmpV3Config; any other type fails this cast with
            // ClassCastException.
            SnmpV3Config snmpV3Config = (SnmpV3Config) config;

            this.formPanel.versionBox.setSelectedItem("3");
            SnmpUser users[] = snmpV3Config.getUsers();

            // Only the first user is shown: its name, auth protocol and auth password, then its
            // privacy password. A null or empty user list leaves the version 3 fields unchanged.
            if (users != null && users.length > 0)
            {
                if (flag == 0)
                {
                    this.formPanel.userNameField.setText(users[0].getName());
                    this.formPanel.authProtocolBox.setSelectedItem(users[0].getAuth());
                    this.formPanel.authPasswordField.setText(users[0].getAuthPassword());
                }

                this.formPanel.privPasswordField.setText(users[0].getPrivPassword());
            }
        }
    }

    /**
     * formPanel is null until this method runs; the same panel object is returned to the caller
     * and kept for populateFields and the accessors.
     */
    protected JPanel getCenterPane()
    {
        formPanel = new RecordFormPanel(this, this);
        return formPanel;
    }

    /**
     * Builds a scrollable, read-only HTML table that explains each form field; setting the caret
     * to 0 keeps the view at the top.
     */
    private JPanel createHelpPane()
    {

        JPanel panel = new JPanel();

        JEditorPane helpText = new JEditorPane();
        helpText.setEditable(false);
        helpText.setContentType("text/html");

        StringBuffer buf = new StringBuffer();
        buf.append("<table cellspacing=5>");
        buf.append("<tr><th nowrap valign=top align=left>Agent IP:</th><td valign=top>Agent's IP address or host name.</td></tr>" +
                   "<tr><th nowrap valign=top align=left>Save to File:</th><td valign=top>Fully qualified file name for storing " +
                   "agent data.</td></tr>" +
                   "<tr><th nowrap valign=top align=left>Agent Port Number:</th><td valign=top>Port number of SNMP agent.</td></tr>" +
                   "<tr><th nowrap valign=top align=left>Community:</th>" +
                   "<td valign=top>Read community string of SNMP agent.</td></tr>" +
                   "<tr><th nowrap valign=top align=left>Starting OID:</th><td valign=top>Starting object identifiers for recording. " +
                   ".1.3 by default. Or MIB node name if MIB loaded.</td></tr>" +
                   "<tr><th nowrap valign=top align=left>Ending OID:</th><td valign=top>The last OID for recording.</td></tr>" +
                   "<tr><th nowrap valign=top align=left>Number of Data Sets:</th><td valign=top>Number of SNMP walks when doing" +
                   " continuous recording. For instance, if number of data sets are 3 and interval is 5 minutes, then simulator" +
                   " will use the first data after startup, switch to the second data set at fifth minute, the third data set " +
                   "at 10th minute.</td></tr>" +
                   "<tr><th nowrap valign=top align=left>Interval:</th><td valign=top>Sleep time (in seconds) between recording data " +
                   "sets. This value matters only when number of data sets are greater than 1.</td></tr><tr><th nowrap valign=top align=left>SNMP Version:</th><td valign=top>SNMP version number of the agent.</td></tr><tr><th nowrap valign=top align=left>Simulate It:</th><td valign=top>Start a simple simulator for testing purpose, using the recorded data, with socket bound to localhost and community name being 'public'. The 'Save to File' field must be pointed to a valid data file. Free edition only simulates the first 100 instances.</td></tr></table>");

        helpText.setText(buf.toString());
        helpText.setCaretPosition(0);

        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(helpText), "Center");

        return panel;
    }

    /**
     * The simulator is bound to localhost on the given port, configured from the SnmpSimulator.xml
     * resource, and given a one-element array with the data file's absolute path. A port that is
     * not a number makes parseInt throw NumberFormatException, which startSimulator catches.
     */
    private SimulatorAgent createSimulator(String port, File file)
        throws Exception
    {
        String file1 = file.getAbsolutePath();

        return new SimulatorAgent("localhost", Integer.parseInt(port),
                                      ResourceLoader.getResourceAsStream("SnmpSimulator.xml"),
                                      new String[]
                                      {
                                      file1}

                              , null, null);
    }

    private void startSimulator()
    {
        // A blank file name or a file that does not exist is reported to the user and nothing is
        // started; otherwise the user is asked for a port, with 161 suggested, and cancelling that
        // prompt returns null and does nothing.
        String fileName = formPanel.fileField.getText().trim();

        if (fileName != null && fileName.length() != 0)
        {
            File file = new File(fileName);

            if (!file.exists())
            {
                JOptionPane.showMessageDialog(this, "Data file does not exist.", "Message",
                                              JOptionPane.INFORMATION_MESSAGE);

                return;
            }

            try
            {
                String port = JOptionPane.showInputDialog("Port Number:", "161");

                if (port != null)
                {
                    // After an earlier failed attempt, the freshly built simulator is stopped and
                    // a second one is created in its place; on success the button changes to Stop
                    // Simulator and the failure flag is cleared.
                    simulator = createSimulator(port, file);
                    if (simulatorFailed)
                    {
                        this.simulator.stop();
                        simulator = createSimulator(port, file);
                    }

                    simulateButton.setText("Stop Simulator");

                    if (SimulatorAgent.IS_FREE)
                    {
                        SimulatorMain.setStatusMessage(
                            "Free edition only simulates the first 100 instances.");
                    }

                    simulatorFailed = false;
                }
            }
            catch (Exception exception3)
            {
                // Any failure, including a non-numeric port, stops the simulator held in the field
                // if there is one, shows the message in red on the status bar, sets the failure
                // flag and logs the exception.
                if (simulator != null)
                {
                    simulator.stop();
                }

                SimulatorMain.setStatusMessage("<html><font color=red>" + exception3.getMessage());

                simulatorFailed = true;

                ErrorLog.error(exception3);
            }

            return;
        }

        JOptionPane.showMessageDialog(this,
                                      "No data file specified.", "Message", JOptionPane.INFORMATION_MESSAGE);
    }

    protected JPanel getConfirmPane()
    {

        // The OK button is renamed Record Now before the base pane is built; Simulate It is
        // appended to that pane, which then sits in the center of a BorderLayout panel with the
        // help link on the east.
        JButton button1 = getOKButton();
        button1.setText("Record Now");
        button1.setPreferredSize(new Dimension(100, 25));

        JPanel subPanel1 = super.getConfirmPane();

        JButton button2 = new JButton("Simulate It");
        // Kept in a field so getSimulateButton can reach it later.
        simulateButton = button2;

        button2.addActionListener(new SimulateListener(this));

        subPanel1.add(button2);

        JPanel subPanel = new JPanel();
        subPanel.setLayout(new BorderLayout());
        subPanel.add(subPanel1, "Center");

        LinkButton linkLabel = new LinkButton(SimulatorMain.getImage("help.gif"));
        JPanel subPanel2 = new JPanel();

        subPanel2.add(linkLabel);
        subPanel.add(subPanel2, "East");

        linkLabel.addActionListener(new HelpListener(this));

        return subPanel;
    }

    protected void doCancel()
    {
        dispose();
    }

    /**
     * Invalid input leaves the dialog open and starts nothing. The walk runs on its own thread so
     * the Swing event thread stays free to show the progress dialog.
     */
    protected void doOK()
    {
        if (!validateInput())
        {
            return;
        }

        final RecordProgressDialog progress = new RecordProgressDialog(this, frame);
        progress.pack();
        progress.setLocationRelativeTo(this);

        (new Thread(new SnmpWalkRecorderTask(this, progress))).start();
        progress.setVisible(true);
    }

    /**
     * Checks run in this order: a non-blank file name, a positive port, a non-blank IP address or
     * host, and, when more than one data set is requested, a positive interval. Each failed check
     * shows a message and returns false. With one data set or fewer the interval is not checked,
     * so 1 set with interval 0 passes while 3 sets with interval 0 fail. Any exception while
     * reading the fields also returns false.
     */
    private boolean validateInput()
    {
        int flag = SimulatorMain.mode;
        try
        {
            String fileName = formPanel.fileField.getText().trim();

            if (flag != 0)
            {
                return false;
            }

            if (fileName == null || fileName.length() == 0)
            {
                JOptionPane.showMessageDialog(this, "File required", "Message", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            int port = formPanel.portField.getValue();

            if (port <= 0)
            {
                JOptionPane.showMessageDialog(this, "Port must be a positive number.", "Message",
                                              JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            String ipAddress = formPanel.ipField.getText().trim();

            if (ipAddress == null || ipAddress.length() == 0)
            {
                JOptionPane.showMessageDialog(this, "IP Address", "Error", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            int interval = formPanel.intervalField.getValue();

            if (formPanel.dataSetsField.getValue() <= 1)
            {
                return true;
            }

            if (interval <= 0)
            {
                JOptionPane.showMessageDialog(this,
                                              "Interval must be a positive number when number of data sets are" +
                                              " greater than 1.", "Error", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }
        catch (Exception exception)
        {
            return false;
        }
        return true;
    }

    /**
     * Static accessors for other classes in the package that act on this dialog.
     */
    static JButton getSimulateButton(RecordAgentDialog dialog)
    {
        return dialog.simulateButton;
    }

    static void launchSimulator(RecordAgentDialog dialog)
    {
        dialog.startSimulator();
    }

    static JFrame getOwnerFrame(RecordAgentDialog dialog)
    {
        return dialog.frame;
    }

    static SimulatorAgent getSimulator(RecordAgentDialog dialog)
    {
        return dialog.simulator;
    }

    static JPanel buildHelpPane(RecordAgentDialog dialog)
    {
        return dialog.createHelpPane();
    }

    static RecordFormPanel getFormPanel(RecordAgentDialog dialog)
    {
        return dialog.formPanel;
    }

    /**
     * Returns the walker it stores so the caller can use it in the same expression.
     */
    static SnmpRecorder setWalker(RecordAgentDialog dialog, SnmpRecorder walker)
    {
        dialog.walker = walker;
        return walker;
    }

    static SnmpRecorder getWalker(RecordAgentDialog dialog)
    {
        return dialog.walker;
    }

}
