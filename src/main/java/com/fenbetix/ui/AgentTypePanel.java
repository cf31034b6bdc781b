/*
 * Non-modal dialog that lists an agent's data file names in a combo box with Edit and Close
 * buttons. Edit is handled by a ComboSelectionListener given this panel, and applySelection is the
 * static step that opens the chosen file for the agent in EditorManager and then disposes this
 * dialog.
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

import com.fenbetix.util.SnmpDevice;

/**
 * Lists an agent's data files; the chosen one opens in the XML editor for that agent.
 */
class AgentTypePanel extends JDialog
{
    JComboBox typeComboBox;
    final SnmpDevice agent;

    AgentTypePanel(Frame frame, Object[] dataFileNames, SnmpDevice agent)
    {
        // The title shows both the agent's name and its toString form.
        super(frame, "Data Files of " + agent.getName() + " (" + agent + ")", false);
        this.agent = agent;
        typeComboBox = new JComboBox(dataFileNames);
        JButton edit = new JButton("Edit");
        edit.addActionListener(new ComboSelectionListener(this));
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("Data File:"), BorderLayout.WEST);
        panel.add(typeComboBox, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(edit);
        buttons.add(close);
        getContentPane().add(panel, BorderLayout.NORTH);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /**
     * The editor is opened before this dialog is disposed; the editor window is owned by the main
     * frame, not by this dialog, so disposing here leaves it open.
     */
    static void applySelection(AgentTypePanel panel, String dataFile)
    {
        EditorManager.createAndShowUI(dataFile, panel.agent);
        panel.dispose();
    }
}
