package com.fenbetix.protocol.snmp.b.a;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Plain stand-in for the Windows agent setup (running the generated agent as a Windows service or
 * extension agent), which only works on a Windows host. It only says so.
 */
public class WinAgentDialog
  extends JDialog
{
  public WinAgentDialog(Frame owner)
  {
    // Modal, so the caller's setVisible(true) blocks until Close disposes the dialog.
    super(owner, "Windows Agent", true);
    JLabel label = new JLabel("<html>Setting up the generated agent as a Windows service or extension agent<br>"
      + "needs a Windows host and is not part of this build.<br>"
      + "Run the agent with the Run menu instead.</html>");
    label.setBorder(new EmptyBorder(10, 10, 10, 10));
    JButton closeButton = new JButton("Close");
    closeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // A new dialog is built each time the menu item is used, so disposing this one loses
        // nothing.
        dispose();
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(closeButton);
    getContentPane().add(label, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    pack();
    // Called after pack so the centring uses the final size.
    setLocationRelativeTo(owner);
  }
}
