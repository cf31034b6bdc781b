package com.selnorel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the cells of an outlook bar section from top to bottom. With large icons (expanded) each
 * cell is centred at its preferred width; with small icons each cell takes the full width.
 */
class ItemLayout implements LayoutManager {
	/**
	 * Gap in pixels above, between and below the cells, and on both sides.
	 */
	private static final int GAP = 4;
	final OutlookBarItem item;
	boolean expanded = true;

	ItemLayout(OutlookBarItem item) {
		this.item = item;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int width = 0;
		int height = GAP;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Dimension d = parent.getComponent(i).getPreferredSize();
			width = Math.max(width, d.width);
			height += d.height + GAP;
		}
		// Example: cells of 40x20 and 60x30 with no insets give width 60+8=68 and height
		// 4+24+34=62.
		return new Dimension(width + in.left + in.right + 2 * GAP, height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		// Minimum equals preferred, so cells are never squeezed below their preferred height.
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right - 2 * GAP;
		int y = in.top + GAP;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			Dimension d = c.getPreferredSize();
			if (expanded) {
				// A cell wider than the space is cut to fit, and (width - w) / 2 centres it.
				// Example: width 100 and w 60 give offset 20.
				int w = Math.min(d.width, width);
				c.setBounds(in.left + GAP + (width - w) / 2, y, w, d.height);
			} else {
				// Preferred width is ignored here, so every cell spans the available width.
				c.setBounds(in.left + GAP, y, width, d.height);
			}
			y += d.height + GAP;
		}
	}
}
