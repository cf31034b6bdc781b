/*
 * A modal progress dialog with an indeterminate bar, owned by the record dialog. Stop asks the
 * record dialog's current walker to stop and closes the dialog. The label shows the target file as
 * it was when the dialog was built.
 */
package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.fenbetix.protocol.snmp.SnmpRecorder;

/**
 * Shown while SnmpWalkRecorderTask records; Stop ends the walk and keeps what was recorded.
 */
class RecordProgressDialog extends JDialog
{
    final RecordAgentDialog owner;

    RecordProgressDialog(RecordAgentDialog owner, JFrame frame)
    {
        super(owner, "Recording", true);
        this.owner = owner;
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JButton stop = new JButton("Stop");
        stop.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The walker can be null, for example before recording has begun; the dialog still
                // closes.
                SnmpRecorder walker = RecordAgentDialog.getWalker(RecordProgressDialog.this.owner);
                if (walker != null) walker.stop();
                dispose();
            }
        });
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The file name is read once here, so later edits to the form do not change the label.
        panel.add(new JLabel("Recording agent data into "
            + RecordAgentDialog.getFormPanel(owner).fileField.getText().trim()), BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        JPanel south = new JPanel();
        south.add(stop);
        panel.add(south, BorderLayout.SOUTH);
        getContentPane().add(panel);
    }
}
