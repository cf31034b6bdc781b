package com.fenbetix.ui;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * The open-project chooser: shows project files (.prj) by network name, starting in
 * &lt;app home&gt;/networks.
 */
class Project2
{
    final Frame frame;
    private File file = null;

    Project2(Frame frame)
    {
        this.frame = frame;
    }

    /**
     * The mode is a JFileChooser selection mode; each call replaces the previous result, with null
     * on cancel.
     */
    void open(int fileSelectionMode)
    {
        JFileChooser chooser = new JFileChooser(SimulatorMain.getAppHomeDirectory() + File.separator + "networks");
        chooser.setFileSelectionMode(fileSelectionMode);
        // Filter and view both get this chooser wrapper.
        chooser.setFileFilter(new ProjectFileFilter(this));
        chooser.setFileView(new ProjectFileView(this));
        chooser.setDialogTitle(SimulatorMain.getString("Open Project"));
        file = chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * @return the chosen file, or null when the chooser was cancelled
     */
    File getFile()
    {
        return file;
    }
}
