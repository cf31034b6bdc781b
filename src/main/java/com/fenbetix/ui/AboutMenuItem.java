package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import com.selnorel.MainWindow;

/**
 * Help > About: the product name and the Java runtime in a message box over the main window.
 */
class AboutMenuItem extends JMenuItem
{
    final MainWindow frame;

    AboutMenuItem(MainWindow frame)
    {
        super(SimulatorMain.getString("About"));
        this.frame = frame;
        addActionListener(new ActionListener()
        {
            // The dialog is centred on the main window. Its title "About" is fixed, while the menu
            // text comes from SimulatorMain.getString.
            public void actionPerformed(ActionEvent e)
            {
                JOptionPane.showMessageDialog(AboutMenuItem.this.frame, SimulatorMain.FRAME_TITLE + "\nJava "
                    + System.getProperty("java.version"), "About", JOptionPane.INFORMATION_MESSAGE,
                    SimulatorMain.getImage("app.gif"));
            }
        });
    }
}
