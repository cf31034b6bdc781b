/*
 * A popup menu action that shows the error text of the menu's agent in a message box. Message type
 * 0 is JOptionPane.ERROR_MESSAGE.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import com.fenbetix.util.SnmpDevice;

class ShowErrorAction extends PopupMenuAction {
	public ShowErrorAction() {
		super("Show Error Info");
	}

	public void actionPerformed(ActionEvent event) {
		super.actionPerformed(event);
		SnmpDevice agent = ((AgentPopupMenu) _popupMenu).getAgent();
		JOptionPane.showMessageDialog(null, agent.getError(),
				"Error Message", 0);
	}
}
