package com.selnorel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches an outlook bar section between large and small icons.
 */
class ToggleListener implements ActionListener {
	private final OutlookBarItem item;

	ToggleListener(OutlookBarItem item) {
		this.item = item;
	}

	/**
	 * Every action flips the icon size; the event itself is ignored.
	 */
	public void actionPerformed(ActionEvent e) {
		item.toggleIcon();
	}
}
