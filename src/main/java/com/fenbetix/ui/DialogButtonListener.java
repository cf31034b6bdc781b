/*
 * Routes clicks from a BaseDialog's buttons to that dialog: when SimulatorMain.mode is 0, a click
 * on the OK button calls doOK and a click on the cancel button calls doCancel.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class DialogButtonListener
    implements ActionListener
{
    final BaseDialog dialog;

    protected DialogButtonListener(BaseDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {

        int flag = SimulatorMain.mode;

        Object actionSource = actionEvent.getSource();
        Object object4 = actionSource;

        // okButton first holds the OK button; after the OK check it is reassigned to the cancel
        // button, so the final comparison tests for Cancel.
        JButton okButton = dialog._okButton;

        if (flag == 0)
        {
            if (object4 == okButton)
            {
                dialog.doOK();

                if (flag == 0)
                {
                    return;
                }
            }

            object4 = actionSource;
            okButton = dialog._cancelButton;
        }

        if (object4 == okButton)
        {
            dialog.doCancel();
        }
    }

}
