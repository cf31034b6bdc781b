/*
 * Manages a single XML editor window through static state shared by all callers. createAndShowUI
 * first runs cleanUp on any open window and disposes it. It then builds a new dialog with buttons
 * for the agent's data files, an EditorPanel for its simulator and MIB files beside the
 * DataXmlEditor, and Save and Close buttons, and opens the requested file through openXmlFile.
 * openXmlFile and cleanUp both ask to save unsaved changes first. The getters expose the current
 * dialog, editor, agent and selected button to other classes.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import com.fenbetix.util.ErrorLog;
import com.fenbetix.util.SnmpDevice;

import editor.xml.swing.text.XmlEditor;

/**
 * The XML editor window (one at a time) for an agent's config or data files. For an agent, each
 * of its data files has a button, and DataXmlEditor saves changes to shared library files into a
 * copy for this agent.
 */
class EditorManager
{
    /**
     * Null until the first createAndShowUI; cleanUp and expandNode rely on these, so they must not
     * run before then.
     */
    private static JDialog dialog;
    private static DataXmlEditor dataEditor;
    private static JButton selectedButton;
    private static SnmpDevice currentAgent;
    private static JLabel fileLabel;
    private static EditorPanel editorPanel;
    /**
     * Taken from a fresh JButton, so it is the look and feel's default button background, as
     * opposed to selectedBackground.
     */
    private static final Color normalBackground = new JButton().getBackground();
    private static final Color selectedBackground = new Color(200, 220, 255);

    /**
     * Without an agent there are no data file buttons, the EditorPanel gets no simulator and no
     * MIB files, and the divider sits at 0.
     */
    static void createAndShowUI(String file)
    {
        createAndShowUI(file, null);
    }

    static void createAndShowUI(String file, SnmpDevice agent)
    {
        // A second call replaces the existing window: unsaved changes are offered for saving, then
        // the old dialog is disposed.
        if (dialog != null)
        {
            cleanUp();
            dialog.dispose();
        }
        try
        {
            currentAgent = agent;
            dataEditor = new DataXmlEditor(SimulatorMain.getFrame());
            dialog = new JDialog(SimulatorMain.getFrame(), "", false);
            fileLabel = new JLabel();
            JPanel files = new JPanel(new FlowLayout(FlowLayout.LEFT));
            files.add(fileLabel);
            if (agent != null)
            {
                for (int i = 0; i < agent.getDataFileNames().size(); i++)
                {
                    String path = agent.getDataFileNames().get(i);
                    JButton button = new JButton(new File(path).getName());
                    button.setToolTipText(path);
                    button.addActionListener(new OpenFileListener(button, path));
                    files.add(button);
                    // Only the button whose path equals the requested file is highlighted; a file
                    // outside the agent's data files leaves none selected.
                    if (path.equals(file)) selectButton(button);
                }
            }
            editorPanel = new EditorPanel(agent == null ? null : SimulatorMain.getSimulatorContainerPanel().getSimulator(agent),
                                          agent == null ? new String[0] : agent.getMibFileNames().toArray());
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, editorPanel, new JScrollPane(dataEditor));
            // The MIB panel is collapsed when there are no MIB files; with any, it gets 250
            // pixels.
            split.setDividerLocation(agent == null || agent.getMibFileNames().isEmpty() ? 0 : 250);

            JButton save = new JButton("Save");
            save.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    try
                    {
                        dataEditor.save();
                    }
                    catch (Exception ex)
                    {
                        // A failed save is logged and its message shown over the editor window.
                        ErrorLog.error(ex);
                        JOptionPane.showMessageDialog(dialog, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
            JButton close = new JButton("Close");
            close.addActionListener(new CloseDialogListener());
            JPanel buttons = new JPanel();
            buttons.add(save);
            buttons.add(close);

            dialog.getContentPane().add(files, BorderLayout.NORTH);
            dialog.getContentPane().add(split, BorderLayout.CENTER);
            dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
            // The file is opened only after the label and dialog exist, because openXmlFile sets
            // the dialog title and the file label.
            openXmlFile(file);
            dialog.setSize(900, 650);
            dialog.setLocationRelativeTo(SimulatorMain.getFrame());
            dialog.setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
            JOptionPane.showMessageDialog(SimulatorMain.getFrame(), "Cannot open " + file + ": " + e.getMessage(),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static void selectButton(JButton button)
    {
        selectedButton = button;
        button.setBackground(selectedBackground);
        // The "<html><b>" prefix makes Swing render the text in bold, and it stays part of the
        // button text.
        button.setText("<html><b>" + button.getText());
    }

    /**
     * Opens the file in the editor, asking first whether to save changes to the current one.
     */
    static void openXmlFile(String path)
    {
        try
        {
            // The prompt appears only for an open, changed file. No opens the new file without
            // saving; if save throws, the catch below reports it and the new file is not opened.
            if (dataEditor.getCurrentFile() != null && dataEditor.isChanged()
                && JOptionPane.showConfirmDialog(dialog, "Save changes to " + dataEditor.getCurrentFile().getName() + "?",
                                                 "Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                dataEditor.save();
            }
            dataEditor.open(path);
            String title = new File(path).getAbsolutePath();
            // Long paths keep their end: a 150-character path becomes "~" plus its last 110
            // characters, 111 in all.
            if (title.length() > 120) title = "~" + title.substring(title.length() - 110);
            dialog.setTitle("Path: " + title);
            fileLabel.setText(new File(path).getName());
            fileLabel.setToolTipText(new File(path).getAbsolutePath());
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
            JOptionPane.showMessageDialog(dialog, "Cannot open " + path + ": " + e.getMessage(), "Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    static void expandNode(NodePopupMenu node)
    {
        editorPanel.expandSubtree(node);
    }

    static JButton getSelectedButton()
    {
        return selectedButton;
    }

    static void setSelectedButton(JButton button)
    {
        selectedButton = button;
    }

    static Color getNormalBackground()
    {
        return normalBackground;
    }

    static Color getSelectedBackground()
    {
        return selectedBackground;
    }

    /**
     * Same object as getDataEditor, typed as XmlEditor.
     */
    static XmlEditor getEditor()
    {
        return dataEditor;
    }

    static DataXmlEditor getDataEditor()
    {
        return dataEditor;
    }

    static SnmpDevice getCurrentAgent()
    {
        return currentAgent;
    }

    static JDialog getEditorFrame()
    {
        return dialog;
    }

    static JLabel getFileLabel()
    {
        return fileLabel;
    }

    static JDialog getDialog()
    {
        return dialog;
    }

    /**
     * Offers to save unsaved changes and closes the file; the window is disposed by the caller.
     */
    static void cleanUp()
    {
        // If the save fails the error is shown, and the file is still closed below.
        try
        {
            if (dataEditor.getCurrentFile() != null && dataEditor.isChanged()
                && JOptionPane.showConfirmDialog(dialog, "Save changes to " + dataEditor.getCurrentFile().getName() + "?",
                                                 "Save", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                dataEditor.save();
            }
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
            JOptionPane.showMessageDialog(dialog, "Cannot save " + dataEditor.getCurrentFile().getName() + ": " + e.getMessage(),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
        dataEditor.close();
        // Clearing these makes getCurrentAgent and getSelectedButton return null until the next
        // window is built.
        selectedButton = null;
        currentAgent = null;
    }
}
