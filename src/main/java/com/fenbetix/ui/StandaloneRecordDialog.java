/*
 * Record dialog for use as a standalone window: closing it ends the process, and Record Now also
 * revalidates the given MainWindow once the base recording step returns.
 */
package com.fenbetix.ui;

import javax.swing.JFrame;

import com.selnorel.MainWindow;

class StandaloneRecordDialog
    extends RecordAgentDialog
{
    final MainWindow mainWindow;

    StandaloneRecordDialog(JFrame frame, String title, boolean modal, MainWindow mainWindow)
    {
        super(frame, title, modal);

        this.mainWindow = mainWindow;
    }

    protected void doCancel()
    {
        // System.exit(0) ends the whole JVM, not just this dialog.
        System.exit(0);
    }

    protected void doOK()
    {
        super.doOK();
        mainWindow.validate();
    }
}
