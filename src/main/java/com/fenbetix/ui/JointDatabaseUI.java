/*
 * Modal dialog used both to add and to edit a library device. The constructor fills the fields
 * from an existing device and locks its name. doOK accepts only when the name and data file are
 * non-blank. The static addDevice and editDevice methods show the dialog, read its fields after it
 * closes, push the result to DeviceLibrary and reload the project tree. The ok flag is the only
 * signal from the dialog to those methods. Blank display and icon fields become null through
 * text(), and a missing display name falls back to the device name.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import com.fenbetix.util.Device;
import com.fenbetix.util.DeviceLibrary;

/**
 * Add/edit dialog of a device of the library: name, display name, data file and icon.
 */
class JointDatabaseUI extends BaseDialog
{
    /**
     * Passed to ImageFileFilter for the icon chooser only. The data-file chooser gets no filter.
     */
    static final String[] IMAGE_EXTENSIONS = {".gif", ".png", ".jpg", ".jpeg", ".bmp"};

    // Built in getCenterPane, which runs inside super(); initializers here would replace them.
    private JTextField nameField;
    private JTextField displayField;
    private JTextField dataField;
    private JTextField iconField;
    private boolean ok;

    JointDatabaseUI(String title, Device device)
    {
        // Being modal, setVisible in addDevice and editDevice blocks until dispose, so their
        // fields are read only after the user has finished.
        super(SimulatorMain.getFrame(), title, true);
        if (device != null)
        {
            nameField.setText(device.getDeviceName());
            // The name stays read-only when editing. editDevice reuses it to build the snapshot of
            // the previous values.
            nameField.setEditable(false);
            displayField.setText(device.getDisplayName());
            dataField.setText(device.getDataFiles());
            iconField.setText(device.getIconFile());
        }
        pack();
        setLocationRelativeTo(getOwner());
    }

    protected JPanel getCenterPane()
    {
        nameField = new JTextField(20);
        displayField = new JTextField(20);
        dataField = new JTextField(25);
        iconField = new JTextField(25);
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 3));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.add(new JLabel("Device Name:"));
        form.add(nameField);
        form.add(new JLabel("Display Name:"));
        form.add(displayField);
        form.add(new JLabel("Data File:"));
        // A null filter leaves the chooser with its default filter.
        form.add(withBrowse(dataField, null));
        form.add(new JLabel("Icon File:"));
        form.add(withBrowse(iconField, new ImageFileFilter(this, IMAGE_EXTENSIONS)));
        return form;
    }

    protected void doOK()
    {
        // Only the name and data file are required, and whitespace alone counts as empty. Whether
        // the name is a duplicate and whether the data file exists are checked later in addDevice,
        // after the dialog has closed.
        if (nameField.getText().trim().length() == 0 || dataField.getText().trim().length() == 0)
        {
            JOptionPane.showMessageDialog(this, "Device name and data file required.",
                                          "Message", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // ok is set only here, so closing the dialog any other way leaves it false and the callers
        // return.
        ok = true;
        dispose();
    }

    private JPanel withBrowse(final JTextField field, final FileFilter filter)
    {
        JButton browse = new JButton("...");
        browse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The chooser opens at the path already typed; JFileChooser uses its default
                // directory when that path is not an existing directory.
                JFileChooser chooser = new JFileChooser(field.getText());
                if (filter != null) chooser.setFileFilter(filter);
                if (chooser.showOpenDialog(JointDatabaseUI.this) == JFileChooser.APPROVE_OPTION)
                    field.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(field, BorderLayout.CENTER);
        panel.add(browse, BorderLayout.EAST);
        return panel;
    }

    /**
     * Gives the trimmed text, or null when it is blank, so optional fields are stored as null
     * rather than as empty strings.
     */
    private static String text(JTextField field)
    {
        String s = field.getText().trim();
        return s.length() == 0 ? null : s;
    }

    /**
     * Adds a device to the group; its files are copied into the library.
     */
    static void addDevice(ProjectTree tree, String group)
    {
        // Without a group there is nowhere to add the device, so no dialog is shown.
        if (group == null) return;
        JointDatabaseUI ui = new JointDatabaseUI("Add Device", null);
        ui.setVisible(true);
        if (!ui.ok) return;
        String name = ui.nameField.getText().trim();
        if (DeviceLibrary.deviceExists(name))
        {
            JOptionPane.showMessageDialog(tree, "Device " + name + " already exists.", "Message",
                                          JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A relative path is resolved against the process's working directory.
        if (!new File(ui.dataField.getText().trim()).exists())
        {
            JOptionPane.showMessageDialog(tree, "Data file does not exist.", "Message", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Device device = new Device(name, group);
        // Example: with the display field blank and the name "router1", the display name stored is
        // "router1".
        device.setDisplayName(text(ui.displayField) == null ? name : text(ui.displayField));
        device.setDataFiles(ui.dataField.getText().trim());
        device.setIconFile(text(ui.iconField));
        DeviceLibrary.addDevice(device);
        tree.reload();
    }

    /**
     * The library's device takes the new values; DeviceLibrary.modifyDevice, given the previous
     * values, copies changed files into the library and saves it.
     */
    static void editDevice(ProjectTree tree, Device device)
    {
        JointDatabaseUI ui = new JointDatabaseUI("Edit Device", device);
        ui.setVisible(true);
        if (!ui.ok) return;
        // Snapshot taken before the setters below change device. The same object is edited in
        // place, so the old values survive only in this copy.
        Device previous = new Device(device.getDeviceName(), device.getGroupName());
        previous.setDisplayName(device.getDisplayName() == null ? device.getDeviceName() : device.getDisplayName());
        previous.setDataFiles(device.getDataFiles());
        previous.setIconFile(device.getIconFile());
        // A blank display field falls back to the device name, the same rule used for the snapshot
        // above.
        device.setDisplayName(text(ui.displayField) == null ? device.getDeviceName() : text(ui.displayField));
        device.setDataFiles(ui.dataField.getText().trim());
        device.setIconFile(text(ui.iconField));
        DeviceLibrary.modifyDevice(device, previous);
        tree.reload();
    }
}
