/*
 * Shows the help page from the application home in a read-only editor pane, inside a dialog
 * centred on the main frame. When the page does not exist, an information message tells the user
 * the absolute path that was expected.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import com.fenbetix.util.ErrorLog;
import com.selnorel.WindowUtils;

/**
 * Help > Help: shows &lt;app home&gt;/help/index.html.
 */
class HelpListener2
    implements ActionListener
{
    public void actionPerformed(ActionEvent actionEvent)
    {
        File index = new File(SimulatorMain.getAppHomeDirectory() + File.separator + "help", "index.html");
        if (!index.exists())
        {
            JOptionPane.showMessageDialog(SimulatorMain.getFrame(), "Help file ( " + index.getAbsolutePath()
                + " ) does not exist.", "Help", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try
        {
            // The pane loads the page from its file URL. A load failure throws and is only logged,
            // so no window appears.
            JEditorPane page = new JEditorPane(index.toURI().toURL());
            page.setEditable(false);
            JDialog dialog = new JDialog(SimulatorMain.getFrame(), SimulatorMain.getString("Help"));
            dialog.getContentPane().add(new JScrollPane(page));
            dialog.setSize(700, 500);
            WindowUtils.centerOnFrame(SimulatorMain.getFrame(), dialog);
            dialog.setVisible(true);
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
        }
    }
}
