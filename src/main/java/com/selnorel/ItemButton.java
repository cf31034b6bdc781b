package com.selnorel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Flat button that shows its border only while the mouse is over it when transparent. Labels
 * that belong to it forward their clicks to it by adding it as their mouse listener.
 */
public class ItemButton extends JButton implements MouseListener {
	private boolean transparent;

	public ItemButton() {
		this(null);
	}

	public ItemButton(Icon icon) {
		super(icon);
		setFocusPainted(false);
		// The button listens to itself for hover. Its own clicks are ignored in mouseClicked, so a
		// press does not fire twice.
		addMouseListener(this);
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
		// Transparent turns off fill, border and opacity together, and clearing it turns all three
		// back on.
		setContentAreaFilled(!transparent);
		setBorderPainted(!transparent);
		setOpaque(!transparent);
	}

	/**
	 * A click on a label forwarded here presses the button.
	 */
	public void mouseClicked(MouseEvent e) {
		// A button's own clicks already fire through normal press handling, so only forwarded
		// clicks call doClick.
		if (e.getSource() != this && isEnabled())
			doClick();
	}

	public void mouseEntered(MouseEvent e) {
		// A disabled button shows no hover border.
		if (transparent && isEnabled())
			setBorderPainted(true);
	}

	public void mouseExited(MouseEvent e) {
		// The border is hidden on exit even when the button is disabled, so a border shown before
		// disabling does not stay.
		if (transparent)
			setBorderPainted(false);
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
}
