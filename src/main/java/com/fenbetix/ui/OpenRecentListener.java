/*
 * Reopens one remembered project path when its menu item fires. Any exception from openProject is
 * logged and not shown to the user.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.fenbetix.util.ErrorLog;

class OpenRecentListener
    implements ActionListener
{
    final String path;

    OpenRecentListener(String path)
    {
        this.path = path;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        try
        {
            SimulatorMain.openProject(path);
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
        }
    }
}
