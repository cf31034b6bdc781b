package com.fenbetix.util;

import javax.swing.JFileChooser;

/**
 * File chooser that starts at a given path.
 */
public class CustomFileChooser extends JFileChooser
{
    /**
     * Unlike AppFileChooser, this does not remember the approved directory.
     */
    public CustomFileChooser(String path)
    {
        super(path);
    }
}
