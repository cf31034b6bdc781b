/*
 * Shows the host's IP addresses in a modal dialog and lets the user add one address or delete the
 * selected ones through NetworkManager. Each add or delete ends with reload, which rebuilds the
 * list from NetworkManager. The list therefore shows what the manager reports after the command,
 * not what was requested. Command outcomes come back as text and are shown in message boxes.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.fenbetix.util.ExecResult;
import com.fenbetix.util.NetworkManager;

/**
 * Tools > Manage Virtual IPs: the host's addresses, with adding and deleting virtual IP
 * addresses (OS commands, which need administrator rights).
 */
class VirtualIpDialog extends JDialog
{
    /**
     * Filled only by reload; entries are whatever objects getAIPList returns.
     */
    private DefaultListModel ipModel = new DefaultListModel();
    private JList ipList = new JList(ipModel);
    private JTextField ipField = new JTextField(15);

    VirtualIpDialog(Frame frame)
    {
        super(frame, "Manage Virtual IPs", true);
        JButton add = new JButton("Add");
        JButton delete = new JButton("Delete Selected");
        JButton close = new JButton("Close");
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addAddress();
            }
        });
        delete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteAddresses();
            }
        });
        close.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JPanel top = new JPanel();
        top.add(new JLabel("IP Address:"));
        top.add(ipField);
        top.add(add);
        JPanel buttons = new JPanel();
        buttons.add(delete);
        buttons.add(close);
        JScrollPane scroll = new JScrollPane(ipList);
        scroll.setBorder(BorderFactory.createTitledBorder("Addresses of this host"));
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Fills the list once at construction, before the dialog is shown.
        reload();
    }

    private void reload()
    {
        ipModel.clear();
        // The loop condition handles a null list by leaving the list empty.
        ArrayList ips = NetworkManager.getManager().getAIPList(true);
        for (int i = 0; ips != null && i < ips.size(); i++)
        {
            ipModel.addElement(ips.get(i));
        }
    }

    private void addAddress()
    {
        String ip = ipField.getText().trim();
        // A blank field does nothing, not even a reload.
        if (ip.length() == 0) return;
        ExecResult result = NetworkManager.getManager().addVIP(ip);
        String failure = result == null ? null : result.getErrorMessage();
        // A failed command is reported through the value: its error output, or "Failed to add
        // some of them."; the output of one that succeeded holds "Successful".
        if (failure == null && result != null && result.getValue() != null && result.getValue().indexOf("Successful") < 0)
        {
            failure = result.getValue();
        }
        // A blank message counts as success, so no dialog appears; a null result also shows
        // nothing.
        if (failure != null && failure.trim().length() > 0)
        {
            JOptionPane.showMessageDialog(this, failure, "Error", JOptionPane.ERROR_MESSAGE);
        }
        reload();
    }

    private void deleteAddresses()
    {
        List selected = ipList.getSelectedValuesList();
        // With nothing selected, no command runs.
        if (selected.isEmpty()) return;
        // The selection is copied into a String list, the type deleteVIPs takes.
        String output = NetworkManager.getManager().deleteVIPs(new ArrayList<String>(selected));
        // Any non-blank output is shown as information, whether the deletions succeeded or not.
        if (output != null && output.trim().length() > 0)
        {
            JOptionPane.showMessageDialog(this, output, "Delete Virtual IPs", JOptionPane.INFORMATION_MESSAGE);
        }
        // Reloads even after a failure, so deletions that did take effect are shown.
        reload();
    }
}
