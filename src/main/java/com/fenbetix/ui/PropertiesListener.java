package com.fenbetix.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PropertiesListener
    implements ActionListener
{
    final NodePopupMenu owner;

    PropertiesListener(NodePopupMenu owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // Shows the properties of the owning popup menu's node.
        NodePopupMenu.showNodeProperties(owner);
    }
}
