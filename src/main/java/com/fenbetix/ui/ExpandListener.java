/*
 * Popup menu action that passes its owning NodePopupMenu to EditorManager.expandNode whenever it
 * fires.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpandListener
    implements ActionListener
{
    final NodePopupMenu owner;

    ExpandListener(NodePopupMenu owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        EditorManager.expandNode(owner);
    }
}
