/*
 * Popup menu action that calls NodePopupMenu.jumpToNode with the node this listener was built for.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JumpListener
    implements ActionListener
{
    final NodePopupMenu owner;

    JumpListener(NodePopupMenu owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        NodePopupMenu.jumpToNode(owner);
    }
}
