/*
 * Collects the settings for a new network: a name and save folder, a device type from the library,
 * and how many agents to create starting from a first IP address, port and base name. doOK
 * validates the input and sets ok before disposing. The caller then reads isOk and the getters.
 * The text getters return trimmed text. The numeric getters parse the field on each call and throw
 * NumberFormatException on text that is not a number.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.fenbetix.util.Device;
import com.fenbetix.util.DeviceLibrary;

/**
 * File > New Project: network name, folder, and the agents to create (device type, count, first
 * IP address, port, name).
 */
class NewProjectDialog extends BaseDialog
{
    // Built in getCenterPane, which runs inside super(); initializers here would replace them.
    private JTextField nameField;
    private JTextField pathField;
    private JComboBox deviceBox;
    private NumberField countField;
    private JTextField ipField;
    private NumberField portField;
    private JTextField agentNameField;
    private boolean ok;

    NewProjectDialog(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        // Enter in any field presses OK, so validation always runs through doOK.
        getRootPane().setDefaultButton(_okButton);
    }

    protected JPanel getCenterPane()
    {
        nameField = new JTextField(20);
        pathField = new JTextField(20);
        deviceBox = new JComboBox();
        countField = new NumberField(1, 6);
        ipField = new JTextField("127.0.0.1", 15);
        portField = new NumberField(161, 6);
        agentNameField = new JTextField("agent", 15);
        // Device names are read once, when the dialog is built. With an empty library the box
        // stays empty and has no selection.
        for (int i = 0; i < DeviceLibrary.getDevices().size(); i++)
        {
            deviceBox.addItem(((Device) DeviceLibrary.getDevices().get(i)).getDeviceName());
        }
        // The default save folder is the "networks" directory under the application home.
        pathField.setText(SimulatorMain.getAppHomeDirectory() + File.separator + "networks");
        JButton browse = new JButton("...");
        browse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser chooser = new JFileChooser(pathField.getText());
                // Restricts the chooser to directories, since the field holds a folder.
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (chooser.showOpenDialog(NewProjectDialog.this) == JFileChooser.APPROVE_OPTION)
                    pathField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
        JPanel pathPanel = new JPanel(new BorderLayout());
        pathPanel.add(pathField, BorderLayout.CENTER);
        pathPanel.add(browse, BorderLayout.EAST);

        JPanel form = new JPanel(new GridLayout(0, 2, 5, 3));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.add(new JLabel("Network Name:"));
        form.add(nameField);
        form.add(new JLabel("Save to Folder:"));
        form.add(pathPanel);
        form.add(new JLabel("Device Type:"));
        form.add(deviceBox);
        form.add(new JLabel("Number of Agents:"));
        form.add(countField);
        form.add(new JLabel("First IP Address:"));
        form.add(ipField);
        form.add(new JLabel("Port Number:"));
        form.add(portField);
        form.add(new JLabel("Agent Name:"));
        form.add(agentNameField);
        return form;
    }

    protected void doOK()
    {
        String error = validateInput();
        if (error != null)
        {
            JOptionPane.showMessageDialog(this, error, "Message", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        ok = true;
        dispose();
    }

    /**
     * @return what is wrong with the input, or null when it can be used
     */
    private String validateInput()
    {
        // Checks run in this order and only the first failure is reported, so a blank name hides
        // any later problem.
        if (getNetworkName().length() == 0) return "Network name required";
        if (deviceBox.getSelectedItem() == null) return "The device library has no device";
        if (getIpAddress().length() == 0) return "IP address required";
        try
        {
            // Example: "abc" in the count field throws NumberFormatException, which is caught
            // below. "0" or "-3" fail the positivity check instead.
            if (getNumDevices() <= 0) return "Number of agents must be a positive number.";
            if (getSnmpPort() <= 0) return "Port must be a positive number.";
        }
        catch (NumberFormatException e)
        {
            return "Number of agents and port must be numbers.";
        }
        return null;
    }

    boolean isOk()
    {
        return ok;
    }

    String getSaveToPath()
    {
        return pathField.getText().trim();
    }

    String getNetworkName()
    {
        return nameField.getText().trim();
    }

    int getSnmpPort()
    {
        return portField.getValue();
    }

    String getSnmpAgentName()
    {
        return agentNameField.getText().trim();
    }

    String getIpAddress()
    {
        return ipField.getText().trim();
    }

    String getDeviceType()
    {
        // Null when the library has no devices, but validateInput rejects that case before ok is
        // set.
        return (String) deviceBox.getSelectedItem();
    }

    int getNumDevices()
    {
        return countField.getValue();
    }
}
