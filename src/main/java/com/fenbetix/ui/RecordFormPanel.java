/*
 * Lays out the record dialog's inputs as a two-column GridBagLayout, with one label and field per
 * row. The record dialog reads the fields directly as package-visible members. performAction fills
 * the file field from a save chooser.
 */
package com.fenbetix.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The fields of the record dialog. Each label is tied to its field (setLabelFor); the labels are
 * the names the dialog's help text uses. The v3 fields matter only with version 3.
 */
class RecordFormPanel extends JPanel
{
    JTextField ipField = new JTextField(20);
    JTextField fileField = new JTextField(20);
    NumberField portField = new NumberField(161, 6);
    /**
     * The JTextField arguments are the initial text and the width in columns.
     */
    JTextField communityField = new JTextField("public", 12);
    JTextField startOidField = new JTextField(".1.3", 20);
    JTextField endOidField = new JTextField(20);
    NumberField dataSetsField = new NumberField(1, 6);
    NumberField intervalField = new NumberField(300, 6);
    /**
     * The version entries are the strings shown to the user; index 1 ("2c") is preselected in the
     * constructor.
     */
    JComboBox versionBox = new JComboBox(new String[] {"1", "2c", "3"});
    JTextField userNameField = new JTextField(12);
    JComboBox authProtocolBox = new JComboBox(new String[] {"MD5", "SHA"});
    JPasswordField authPasswordField = new JPasswordField(12);
    JPasswordField privPasswordField = new JPasswordField(12);

    final RecordAgentDialog dialog;
    final RecordAgentDialog owner;
    /**
     * The next free grid row; addRow advances it, so rows appear in the order the constructor adds
     * them.
     */
    private int row = 0;

    RecordFormPanel(RecordAgentDialog dialog, RecordAgentDialog owner)
    {
        super(new GridBagLayout());
        this.dialog = dialog;
        this.owner = owner;
        versionBox.setSelectedIndex(1);
        JButton browse = new JButton("...");
        browse.addActionListener(new ForwardingActionListener(this));
        JPanel filePanel = new JPanel(new java.awt.BorderLayout());
        filePanel.add(fileField, java.awt.BorderLayout.CENTER);
        filePanel.add(browse, java.awt.BorderLayout.EAST);

        addRow("Agent IP:", ipField);
        addRow("Agent Port Number:", portField);
        addRow("Community:", communityField);
        addRow("SNMP Version:", versionBox);
        addRow("Save to File:", filePanel);
        addRow("Starting OID:", startOidField);
        addRow("Ending OID:", endOidField);
        addRow("Number of Data Sets:", dataSetsField);
        addRow("Interval:", intervalField);
        addRow("User Name (v3):", userNameField);
        addRow("Auth Protocol (v3):", authProtocolBox);
        addRow("Auth Password (v3):", authPasswordField);
        addRow("Priv Password (v3):", privPasswordField);
    }

    private void addRow(String text, JComponent field)
    {
        JLabel label = new JLabel(text);
        // The file row's component is a panel holding the text field and the browse button, so the
        // label is tied to the inner text field.
        label.setLabelFor(field instanceof JPanel ? fileField : field);
        GridBagConstraints c = new GridBagConstraints();
        // gridx stays RELATIVE, so the label lands in column 0 and the field in column 1 of this
        // row.
        c.gridy = row++;
        c.insets = new Insets(2, 5, 2, 5);
        c.anchor = GridBagConstraints.WEST;
        add(label, c);
        // fill and weight are set only after the label is added, so only the field stretches;
        // GridBagLayout copies the constraints on add, which lets the same object be reused.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        add(field, c);
    }

    /**
     * Browse button of "Save to File": picks the file the walk is written to.
     */
    static void performAction(RecordFormPanel panel)
    {
        JFileChooser chooser = new JFileChooser();
        String current = panel.fileField.getText().trim();
        // An existing path is preselected; a blank field leaves the chooser at its default
        // directory.
        if (current.length() > 0) chooser.setSelectedFile(new File(current));
        if (chooser.showSaveDialog(panel) == JFileChooser.APPROVE_OPTION)
        {
            // Cancelling leaves the field unchanged; approving stores an absolute path.
            panel.fileField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
