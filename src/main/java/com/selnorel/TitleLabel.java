package com.selnorel;

import javax.swing.JLabel;

/**
 * Label for section titles and button captions.
 */
public class TitleLabel extends JLabel {
	/**
	 * Adds nothing to JLabel but its own type.
	 */
	public TitleLabel(String text) {
		super(text);
	}
}
