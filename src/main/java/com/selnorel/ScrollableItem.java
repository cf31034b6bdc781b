package com.selnorel;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JViewport;

/**
 * A view on a component that the outlook bar pane's shared scroll bar moves, by percent of its
 * height or one row at a time.
 */
class ScrollableItem extends JViewport {
	int rowHeight;

	ScrollableItem(Component view, int rowHeight) {
		this.rowHeight = rowHeight;
		setView(view);
	}

	/**
	 * Largest y offset, 0 when the view fits; a view 300 high with an extent 100 high gives 200.
	 */
	private int maxY() {
		return Math.max(0, getViewSize().height - getExtentSize().height);
	}

	/**
	 * Moves the view to the given fraction (0..1) of its scrollable height.
	 */
	void setScrollPercent(float percent) {
		// With maxY 200, a percent of 0.5 gives y 100.
		setViewPosition(new Point(0, Math.round(percent * maxY())));
	}

	/**
	 * Moves the view one row down or up.
	 */
	void setScrollOneRow(boolean down) {
		int y = getViewPosition().y + (down ? rowHeight : -rowHeight);
		// Clamped to 0..maxY so a step never scrolls past either end.
		setViewPosition(new Point(0, Math.max(0, Math.min(y, maxY()))));
	}
}
