package com.selnorel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Outlook style bar: sections stacked from top to bottom, and one scroll bar on the right that
 * scrolls all scrollable items of the sections together.
 */
class OutlookBarPane extends JPanel {
	/**
	 * Holds state for ScrollAdjustmentListener, which receives this pane.
	 */
	int lastValue;
	/**
	 * Range 0 to 100 with an extent of 10, so getValue runs from 0 to 90.
	 */
	JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 10, 0, 100);
	List scrollableItems = new ArrayList();
	List sections = new ArrayList();

	OutlookBarPane() {
		super(new BorderLayout());
		add(scrollBar, BorderLayout.EAST);
		scrollBar.addAdjustmentListener(new ScrollAdjustmentListener(this));
	}
}
