package com.selnorel;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A docked panel with a title bar on top and its content below.
 */
public class DeviceLibraryPanel extends JPanel {
	private final TitleBar titleBar;

	/**
	 * @param content the panel body
	 * @param title the title, HTML allowed
	 * @param icon the title icon, or null
	 * @param active whether the title bar is drawn in the selection colour
	 */
	public DeviceLibraryPanel(JComponent content, String title, Icon icon, boolean active) {
		super(new BorderLayout());
		// The title bar is given both the content and this panel, so it can act on either.
		titleBar = new TitleBar(title, icon, active, content, this);
		add(titleBar, BorderLayout.NORTH);
		// The title bar keeps its height at the top, and the content fills the remaining space.
		add(content, BorderLayout.CENTER);
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}
}
