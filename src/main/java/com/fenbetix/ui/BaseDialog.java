package com.fenbetix.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog with a body (getCenterPane) over an OK/Cancel row (getConfirmPane). Both are built in
 * the constructor, so subclass fields they set are in place once super returns.
 */
public abstract class BaseDialog
    extends JDialog
{
    /**
     * Initialised before the constructor body runs, so the listener can be attached there.
     */
    protected JButton _okButton = new JButton("OK");
    protected JButton _cancelButton = new JButton("Cancel");

    public BaseDialog(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        DialogButtonListener listener = new DialogButtonListener(this);
        _okButton.addActionListener(listener);
        _cancelButton.addActionListener(listener);
        // getCenterPane runs inside this constructor, before the subclass's own field initialisers
        // and constructor body. A field it sets that also has an initialiser is reset to that
        // initialiser afterwards.
        getContentPane().add(getCenterPane(), BorderLayout.CENTER);
        getContentPane().add(getConfirmPane(), BorderLayout.SOUTH);
    }

    public JButton getOKButton()
    {
        return _okButton;
    }

    protected abstract JPanel getCenterPane();

    protected JPanel getConfirmPane()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panel.add(_okButton);
        panel.add(_cancelButton);
        return panel;
    }

    /**
     * Both buttons only dispose by default. Subclasses override these methods to act on OK or
     * Cancel.
     */
    protected void doOK()
    {
        dispose();
    }

    protected void doCancel()
    {
        dispose();
    }
}
