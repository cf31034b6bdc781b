/*
 * XML editor for device data files whose save step decides where the data is written. When the
 * project file exists on disk and an agent is selected, a changed file that lies under the
 * application's shared devices/data folder is saved as a per-agent copy in a data folder beside
 * the project. The agent is then pointed at that copy, and the project is saved if the agent
 * reports a replacement. The editor then reopens the copy and updates its title and label. In the
 * other cases a changed current file is saved in place, and an unchanged file is left alone.
 */
package com.fenbetix.ui;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXParseException;

import com.selnorel.MainWindow;

class DataXmlEditor
    extends editor.xml.swing.text.XmlEditor
{
    DataXmlEditor(MainWindow mainWindow)
        throws SAXParseException, IOException
    {
        super(mainWindow);
    }

    public void save()
        throws IOException, SAXParseException
    {
        File file = getCurrentFile();
        String projectFile = null;

        // With no project loaded, projectFile stays null and the in-place branch below is taken.
        if (SimulatorMain.getSimulatorContainerPanel().getSimulatorProject() != null)
        {
            projectFile = SimulatorMain.getSimulatorContainerPanel().getSimulatorProject().getFileName();
        }

        // Without a project file there is no folder to copy into, so at most an in-place save
        // happens; with no current file nothing is saved at all.
        if (projectFile == null || file == null)
        {
            if (file != null && EditorManager.getDataEditor().isChanged())
            {
                super.save();
            }

            return;
        }
        else
        {
            File f = new File(projectFile);

            if (f.exists())
            {
                // With no agent selected there is no IP address and port to name a per-agent copy,
                // so a changed file is saved in place.
                if (EditorManager.getCurrentAgent() == null)
                {
                    if (EditorManager.getDataEditor().isChanged())
                    {
                        super.save();
                    }

                    return;
                }
                else
                {
                    // An unchanged file needs neither a copy nor a save.
                    if (!EditorManager.getDataEditor().isChanged())
                    {
                        return;
                    }

                    File parent = f.getParentFile();
                    // The shared folder is made absolute so that it can be compared as a prefix of
                    // the file's absolute path; indexOf returning 0 means the path starts with it.
                    String base = SimulatorMain.getAppHomeDirectory() + "/devices/data/";
                    base = new File(base).getAbsolutePath();

                    String abs = file.getAbsolutePath();

                    // Files under the shared data folder are copied next to the project before saving
                    if (abs.indexOf(base) == 0)
                    {
                        // The copy goes into a data subfolder of the directory that holds the
                        // project file; mkdirs creates that folder when it is missing.
                        String dir = parent.getAbsolutePath() + File.separator + "data";

                        File dataDir = new File(dir);
                        dataDir.mkdirs();

                        // For an agent on port 161 editing router.xml, the copy is named with the
                        // agent's IP address, then _161_, then router.xml, so agents that share
                        // one source file each get their own copy.
                        dir += File.separator + EditorManager.getCurrentAgent().getIPAddress() + "_" +
                            EditorManager.getCurrentAgent().getPort() + "_" + file.getName();

                        File newDataFile = new File(dir);

                        // The edited content is written to the new copy through saveAs rather than
                        // through save.
                        super.saveAs(newDataFile);

                        // The agent is asked to swap the shared file's path for the copy's path;
                        // the project is saved only when the agent reports that it replaced one.
                        boolean replaced = EditorManager.getCurrentAgent().replaceFile(file.getAbsolutePath(),
                                                                                       newDataFile.getAbsolutePath());

                        if (replaced)
                        {
                            SimulatorMain.saveProject(SimulatorMain.getSimulatorContainerPanel().getSimulatorProject());
                        }

                        // The copy is opened in the data editor so that the editor now shows the
                        // new file.
                        EditorManager.getDataEditor().open(newDataFile.getAbsolutePath());

                        abs = newDataFile.getAbsolutePath();

                        // Long paths are shortened for the title: a 150-character path keeps its
                        // last 110 characters behind a ~, which gives 111 characters; paths of 120
                        // characters or fewer are shown whole.
                        if (abs.length() > 120)
                        {
                            abs = "~" + abs.substring(abs.length() - 110);
                        }

                        EditorManager.getEditorFrame().setTitle("Path: " + abs);

                        // The file label may be absent; when it is present, it gets the file name
                        // as text and the full path as tooltip.
                        if (EditorManager.getFileLabel() != null)
                        {
                            EditorManager.getFileLabel().setText(newDataFile.getName());
                            EditorManager.getFileLabel().setToolTipText(newDataFile.getAbsolutePath());
                        }
                    }
                    else if (EditorManager.getDataEditor().isChanged())
                    {
                        super.save();
                    }
                }
            }
            else if (EditorManager.getDataEditor().isChanged())
            {
                super.save();
            }
        }
    }

    public void close()
    {
        super.close();
    }
}
