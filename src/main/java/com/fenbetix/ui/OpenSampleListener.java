package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.io.File;

import com.fenbetix.util.ErrorLog;

class OpenSampleListener
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        // The sample project's config and trap files are copied from the bundled templates when
        // they are missing.
        String prjFile = SimulatorMain.getAppHomeDirectory() + File.separator + "networks" + File.separator
            + "sample" + File.separator + "sample.prj";
        // Config and trap files are prepared before opening, so the project can load them.
        SimulatorMain.createConfigFile(prjFile);
        SimulatorMain.createTrapFile(prjFile);
        try
        {
            SimulatorMain.openProject(prjFile);
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
        }
    }
}
