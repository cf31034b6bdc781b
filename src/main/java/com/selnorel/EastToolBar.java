package com.selnorel;

import javax.swing.JToolBar;

/**
 * The main window's tool bar along the right side.
 */
public class EastToolBar extends JToolBar {
	public EastToolBar() {
		// Vertical, so the buttons stack along the right edge.
		super(VERTICAL);
	}
}
