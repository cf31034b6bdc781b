/*
 * A modal search dialog that filters the main agent view. The user enters text and picks a field,
 * and carryOut applies the filter to the agent container. carryOut then copies the text into the
 * side filter panel, refreshes the counts, reports how many agents matched and closes the dialog.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edit > Search Device: finds the agents whose name, IP address or any field contains the text
 * and shows only them. Enter or OK searches, Escape closes.
 */
class OptionDialog extends JDialog
{
    /**
     * Each entry's index is the field code passed to doFilter: 0 name, 1 IP address, 2 any.
     */
    static final String[] FIELDS = {"Name", "IP Address", "Any"};

    private JTextField textField = new JTextField(20);
    private JComboBox fieldBox = new JComboBox(FIELDS);

    OptionDialog(Frame frame)
    {
        // The last argument makes the dialog modal, so setVisible(true) blocks its caller until
        // the dialog is disposed.
        super(frame, SimulatorMain.getString("Search Device"), true);
        // Index 2 selects "Any", so a search matches name, address, port and device unless the
        // user narrows it.
        fieldBox.setSelectedIndex(2);
        JPanel form = new JPanel();
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        form.add(new JLabel("Find:"));
        form.add(textField);
        form.add(new JLabel("in"));
        form.add(fieldBox);
        JButton okButton = new JButton("Search");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new DialogOkListener(this));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        textField.addKeyListener(new DialogKeyAdapter(this));
        fieldBox.addKeyListener(new EnterEscapeKeyAdapter(this));
        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Filters the agent view by the text and closes; an empty text shows every agent again.
     */
    static void carryOut(OptionDialog dialog)
    {
        String text = dialog.textField.getText().trim();
        SimulatorContainerPanel container = SimulatorMain.getSimulatorContainerPanel();
        // With narrow set to false, the search runs over every agent of the project, not only the
        // ones the current filter shows.
        container.doFilter(text, dialog.fieldBox.getSelectedIndex(), false);
        FilterPanel filter = SimulatorMain.getSideRightPanel().getFilterPanel();
        // The side filter field shows the text only for an "Any" search and is cleared for a name
        // or IP search.
        FilterPanel.getFilterField(filter).setText(dialog.fieldBox.getSelectedIndex() == 2 ? text : "");
        FilterPanel.setLastFilter(filter, null);
        SimulatorMain.getSideRightPanel().updateStatus();
        // The count covers the matches on every page, not just the page now visible.
        SimulatorMain.setStatusMessage(container.getShownAgents().size() + " agents found.");
        dialog.dispose();
    }
}
