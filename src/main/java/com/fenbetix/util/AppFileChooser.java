package com.fenbetix.util;

import javax.swing.JFileChooser;

/**
 * File chooser that remembers the directory of an approved choice for the next chooser.
 */
public class AppFileChooser extends JFileChooser
{
    public AppFileChooser()
    {
        super();
    }

    public AppFileChooser(String directory)
    {
        super(directory);
    }

    public void approveSelection()
    {
        super.approveSelection();
        // This runs only after approval, so cancelling leaves the shared directory unchanged.
        FileChoosers.setCurrentDirectory(getCurrentDirectory().getAbsolutePath());
    }
}
