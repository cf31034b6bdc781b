package com.selnorel;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Icon button of an outlook bar section; its caption is the label beside or below it.
 */
public class IconItemButton extends ItemButton {
	final OutlookBarItem owner;
	final JLabel label;

	public IconItemButton(OutlookBarItem owner, Icon icon, JLabel label) {
		super(icon);
		this.owner = owner;
		this.label = label;
		// The tooltip copies the label's text once and does not follow later changes to the label.
		setToolTipText(label.getText());
	}
}
