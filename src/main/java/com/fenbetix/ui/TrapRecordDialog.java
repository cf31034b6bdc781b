/*
 * Records incoming traps to a file. The form collects a port, an output file and optional SNMPv3
 * settings, and one button switches between starting and stopping a TrapDataWriter. The writer
 * field is the only recording state: null means idle. It is set only after the writer is fully
 * configured and its thread has been launched. Stop and Close both go through stopRecording, which
 * clears the field and restores the button label, so the dialog can start a new recording
 * afterwards.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.fenbetix.protocol.snmp.SnmpOctetString;
import com.fenbetix.protocol.snmp.TrapDataWriter;
import com.fenbetix.util.ErrorLog;

/**
 * Tools > Record Trap Data: listens for traps on a UDP port and writes them to a trap data file
 * until Stop. SNMPv3 traps need the user's parameters and the engine ID (hex).
 */
class TrapRecordDialog extends JDialog
{
    /**
     * Defaults to 162, the standard SNMP trap port.
     */
    private NumberField portField = new NumberField(162, 6);
    private JTextField fileField = new JTextField(25);
    private JTextField userField = new JTextField(12);
    private JComboBox authBox = new JComboBox(new String[] {"MD5", "SHA"});
    private JPasswordField authPasswordField = new JPasswordField(12);
    private JPasswordField privPasswordField = new JPasswordField(12);
    private JTextField engineIdField = new JTextField(20);
    private JButton startButton = new JButton("Start");
    private JButton closeButton = new JButton("Close");
    /**
     * Non-null exactly while a recording runs; the Start button's handler chooses between starting
     * and stopping from it.
     */
    private TrapDataWriter writer;

    TrapRecordDialog(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 3));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.add(new JLabel("Port Number:"));
        form.add(portField);
        form.add(new JLabel("Save to File:"));
        form.add(fileField);
        form.add(new JLabel("User Name (v3):"));
        form.add(userField);
        form.add(new JLabel("Auth Protocol (v3):"));
        form.add(authBox);
        form.add(new JLabel("Auth Password (v3):"));
        form.add(authPasswordField);
        form.add(new JLabel("Priv Password (v3):"));
        form.add(privPasswordField);
        form.add(new JLabel("Engine ID (v3, hex):"));
        form.add(engineIdField);
        JPanel buttons = new JPanel();
        buttons.add(startButton);
        buttons.add(closeButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        startButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (writer == null) startRecording();
                else stopRecording();
            }
        });
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Recording is stopped before the window goes away; with nothing recording this
                // call returns at once.
                stopRecording();
                dispose();
            }
        });
    }

    private void startRecording()
    {
        String file = fileField.getText().trim();
        // A blank file name is rejected before any writer is created.
        if (file.length() == 0)
        {
            JOptionPane.showMessageDialog(this, "File required", "Message", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        try
        {
            final TrapDataWriter w = new TrapDataWriter(portField.getValue(), file);
            // Parsed before the user check because the same engine ID feeds both addV3Params and
            // setTrapdEngineID; an empty field gives null.
            byte[] engineID = parseHex(engineIdField.getText().trim());
            // v3 parameters are added only when a user name is given; otherwise only the engine
            // ID, if any, is applied.
            if (userField.getText().trim().length() > 0)
            {
                // Any selection other than MD5, that is SHA, maps to HMAC-SHA-1.
                String auth = "MD5".equals(authBox.getSelectedItem()) ? "HMAC-MD5" : "HMAC-SHA-1";
                w.addV3Params(userField.getText().trim(), auth, new String(authPasswordField.getPassword()),
                              new String(privPasswordField.getPassword()), engineID);
            }
            if (engineID != null) w.setTrapdEngineID(engineID);
            // Assigned only once construction and configuration succeeded; an exception above
            // leaves writer null and the button still reading Start.
            writer = w;
            // w.start() runs on its own thread so the event thread stays free to handle the Stop
            // click.
            new Thread(new Runnable()
            {
                public void run()
                {
                    w.start();
                }
            }).start();
            startButton.setText("Stop");
            SimulatorMain.setStatusMessage("Recording traps on port " + portField.getValue() + " into " + file);
        }
        catch (Exception e)
        {
            // Failures are both logged and shown, with the exception message as the dialog text.
            ErrorLog.error(e);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void stopRecording()
    {
        // Returns at once when nothing is recording, which the Close handler relies on.
        if (writer == null) return;
        writer.stop();
        writer = null;
        startButton.setText("Start");
        SimulatorMain.setStatusMessage("Trap recording stopped.");
    }

    /**
     * @return the bytes of a hex string such as "80001f88", or null for an empty one
     */
    static byte[] parseHex(String hex)
    {
        if (hex.length() == 0) return null;
        // The 0x prefix is added unless already present in any case: "80001f88" becomes
        // "0x80001f88", while "0X8000" passes unchanged.
        return SnmpOctetString.getBytes(hex.toLowerCase().startsWith("0x") ? hex : "0x" + hex);
    }
}
