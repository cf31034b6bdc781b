/*
 * Reads and writes the GUI settings as a java.util.Properties file under the application home.
 * getConfigFile builds the path, getConfig loads it and saveConfig stores it; both log an
 * IOException through ErrorLog instead of throwing it.
 */
package com.fenbetix.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.fenbetix.util.ErrorLog;

/**
 * The settings kept in &lt;app home&gt;/config/gui.properties, such as prevProject, the project
 * opened last.
 */
class AppConfig
{
    static File getConfigFile()
    {
        // For an app home of /opt/sim the file is /opt/sim/config/gui.properties.
        return new File(SimulatorMain.getAppHomeDirectory() + File.separator + "config", "gui.properties");
    }

    /**
     * @return the settings; empty when the file is missing or unreadable
     */
    static Properties getConfig()
    {
        Properties p = new Properties();
        File f = getConfigFile();
        // A missing file gives empty settings without a log entry.
        if (!f.exists()) return p;
        try
        {
            InputStream in = new FileInputStream(f);
            try
            {
                p.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            ErrorLog.error(e);
        }
        return p;
    }

    static void saveConfig(Properties p)
    {
        File f = getConfigFile();
        // The config directory is created first so saving works when it does not exist yet.
        f.getParentFile().mkdirs();
        try
        {
            OutputStream out = new FileOutputStream(f);
            try
            {
                p.store(out, SimulatorMain.FRAME_TITLE);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            ErrorLog.error(e);
        }
    }
}
