package com.selnorel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens an outlook bar section's popup menu on the platform's popup trigger.
 */
class PopupMouseListener extends MouseAdapter {
	private final OutlookBarItem item;

	PopupMouseListener(OutlookBarItem item) {
		this.item = item;
	}

	/**
	 * Both press and release are checked because platforms differ on which one reports the popup
	 * trigger.
	 */
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			OutlookBarItem.triggerPopup(item, e);
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			OutlookBarItem.triggerPopup(item, e);
	}
}
