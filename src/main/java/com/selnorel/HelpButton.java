package com.selnorel;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Tool bar button that opens the help.
 */
public class HelpButton extends JButton {
	public HelpButton(Icon icon) {
		super(icon);
		// Not focusable, so clicking it leaves keyboard focus where it was.
		setFocusable(false);
	}
}
