package com.selnorel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.BevelBorder;

/**
 * Helpers for placing windows.
 */
public class WindowUtils {
	/**
	 * The window's size at the call is what gets centred, so size it first, e.g. with pack.
	 */
	public static void centerOnScreen(Window window) {
		window.setLocation(getCenter(null, window.getSize()));
	}

	/**
	 * Centres the child on the parent frame, or on the screen when there is no parent.
	 */
	public static void centerOnFrame(Frame parent, Window child) {
		child.setLocation(getCenter(parent, child.getSize()));
	}

	/**
	 * Returns the location that centres a window of the given size on the component, or on the
	 * screen when the component is null or not showing.
	 */
	public static Point getCenter(Component component, Dimension size) {
		Point origin;
		Dimension area;
		if (component != null && component.isShowing()) {
			// getLocationOnScreen throws for a component that is not showing, hence the isShowing
			// check.
			origin = component.getLocationOnScreen();
			area = component.getSize();
		} else {
			origin = new Point(0, 0);
			area = Toolkit.getDefaultToolkit().getScreenSize();
		}
		// Negative free space clamps to the origin: a 1200 wide window on an 800 wide parent
		// starts at the parent's left edge, not 200 left of it.
		return new Point(origin.x + Math.max(0, (area.width - size.width) / 2),
				origin.y + Math.max(0, (area.height - size.height) / 2));
	}

	public static Border createRaisedBorder() {
		return BorderFactory.createBevelBorder(BevelBorder.RAISED);
	}
}
