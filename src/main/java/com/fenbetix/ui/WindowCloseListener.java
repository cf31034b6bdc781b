package com.fenbetix.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window stops every simulator and ends the application, like File > Exit.
 */
class WindowCloseListener extends WindowAdapter
{
    public void windowClosing(WindowEvent event)
    {
        // Reuses the File > Exit action, so closing the window and choosing Exit end the
        // application the same way.
        new ExitListener().actionPerformed(null);
    }
}
