package com.selnorel;

import javax.swing.JToolBar;

/**
 * The main window's tool bar along the top.
 */
public class NorthToolBar extends JToolBar {
	public NorthToolBar() {
		// Horizontal, so the buttons run along the top edge.
		super(HORIZONTAL);
	}
}
