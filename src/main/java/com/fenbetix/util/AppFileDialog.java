package com.fenbetix.util;

import java.awt.FileDialog;
import java.awt.Frame;

/**
 * Native file dialog that remembers the directory of a chosen file for the next dialog.
 */
public class AppFileDialog extends FileDialog
{
    /**
     * @param directory the start directory, or null for the default
     */
    public AppFileDialog(Frame frame, String directory)
    {
        super(frame);
        // Only a given directory is set, so null keeps the dialog's own default start directory.
        if (directory != null)
            setDirectory(directory);
    }

    /**
     * Showing the dialog blocks until it is closed; a chosen file's directory is then remembered.
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Hiding records nothing, and getFile is null after a cancel, so only an actual choice
        // updates the shared directory.
        if (visible && getFile() != null)
            FileChoosers.setCurrentDirectory(getDirectory());
    }
}
