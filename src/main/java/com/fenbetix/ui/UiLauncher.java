/*
 * Builds and shows a dialog for generating a data file from MIB files. The user fills a list of
 * MIB paths and picks an output path. Generate checks both, copies the list into an array, closes
 * the dialog and hands the work to MibDumper on a new thread. Progress and the outcome are
 * reported through the main window's status bar. All state lives in final locals captured by the
 * button listeners, so each call builds an independent dialog.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.fenbetix.protocol.snmp.MibDumper;
import com.fenbetix.util.ErrorLog;
import com.selnorel.MainWindow;

/**
 * Tools > Generate Data From MIBs: writes a data file with a default value for every object of
 * the chosen MIB files (MibDumper). Imported MIBs are looked up in &lt;app home&gt;/mib.
 */
class UiLauncher
{
    /**
     * The dialog is owned by and centred on the given main window, and is not modal, so the main
     * window stays usable while it is open.
     */
    static void createAndShowUI(MainWindow frame)
    {
        final JDialog dialog = new JDialog(frame, "Generate Data From MIBs", false);
        // Holds absolute path strings; the list view, the Remove handler and Generate all share
        // this model.
        final DefaultListModel mibs = new DefaultListModel();
        final JList mibList = new JList(mibs);
        final JTextField outputField = new JTextField(30);
        // Only the start directory of the Add chooser; files elsewhere can still be picked.
        final String mibDir = SimulatorMain.getAppHomeDirectory() + File.separator + "mib";

        JButton add = new JButton("Add MIB Files...");
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser chooser = new JFileChooser(mibDir);
                chooser.setMultiSelectionEnabled(true);
                if (chooser.showOpenDialog(dialog) != JFileChooser.APPROVE_OPTION) return;
                File[] files = chooser.getSelectedFiles();
                // Every selected file is appended as is, so the same MIB can appear more than
                // once.
                for (int i = 0; i < files.length; i++)
                {
                    mibs.addElement(files[i].getAbsolutePath());
                }
            }
        });
        JButton remove = new JButton("Remove");
        remove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] rows = mibList.getSelectedIndices();
                // Removes from the highest index down because the indices come in ascending order
                // and each removal shifts later rows up: with rows 1 and 3 selected, deleting row
                // 1 first would turn the old row 3 into row 2 and remove the wrong entry.
                for (int i = rows.length - 1; i >= 0; i--)
                {
                    mibs.remove(rows[i]);
                }
            }
        });
        JButton browse = new JButton("...");
        browse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JFileChooser chooser = new JFileChooser();
                if (chooser.showSaveDialog(dialog) == JFileChooser.APPROVE_OPTION)
                    outputField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
        JButton generate = new JButton("Generate");
        generate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                final String output = outputField.getText().trim();
                // At least one MIB and a non-blank output path are required; otherwise the dialog
                // stays open.
                if (mibs.isEmpty() || output.length() == 0)
                {
                    JOptionPane.showMessageDialog(dialog, "MIB files and an output file are required.", "Message",
                                                  JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // Paths are copied out before dispose so the worker thread never reads the Swing
                // list model.
                final String[] paths = new String[mibs.size()];
                mibs.copyInto(paths);
                dialog.dispose();
                // MibDumper runs off the event thread so the UI keeps responding during a long
                // generation.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        SimulatorMain.setStatusMessage("Generating data from MIBs...");
                        try
                        {
                            new MibDumper(paths, output).doIt();
                            SimulatorMain.setStatusMessage("Data generated into " + output);
                        }
                        catch (Exception ex)
                        {
                            ErrorLog.error("Generating data from MIBs failed", ex);
                            // The html prefix makes the status bar show the failure in red.
                            SimulatorMain.setStatusMessage("<html><font color=red>Generating data failed: " + ex.getMessage());
                        }
                    }
                }).start();
            }
        });
        JButton close = new JButton("Close");
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dialog.dispose();
            }
        });

        JPanel listButtons = new JPanel();
        listButtons.add(add);
        listButtons.add(remove);
        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createTitledBorder("MIB Files"));
        center.add(new JScrollPane(mibList), BorderLayout.CENTER);
        center.add(listButtons, BorderLayout.SOUTH);
        JPanel outputPanel = new JPanel(new BorderLayout(5, 5));
        outputPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        outputPanel.add(new JLabel("Output File:"), BorderLayout.WEST);
        outputPanel.add(outputField, BorderLayout.CENTER);
        outputPanel.add(browse, BorderLayout.EAST);
        JPanel buttons = new JPanel();
        buttons.add(generate);
        buttons.add(close);
        JPanel south = new JPanel(new BorderLayout());
        south.add(outputPanel, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        dialog.getContentPane().add(center, BorderLayout.CENTER);
        dialog.getContentPane().add(south, BorderLayout.SOUTH);
        dialog.setSize(550, 400);
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }
}
