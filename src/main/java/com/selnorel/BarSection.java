/*
 * Builds a panel with a centred title label under a raised border on top and the given body
 * filling the centre, keeping the body for getBody.
 */
package com.selnorel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A titled section of an outlook bar pane.
 */
class BarSection extends JPanel {
	private final JComponent body;

	BarSection(String title, JComponent body) {
		super(new BorderLayout());
		this.body = body;
		TitleLabel label = new TitleLabel(title);
		label.setBorder(WindowUtils.createRaisedBorder());
		label.setHorizontalAlignment(TitleLabel.CENTER);
		add(label, BorderLayout.NORTH);
		add(body, BorderLayout.CENTER);
	}

	/**
	 * Returns the component passed in as the body, not the title label.
	 */
	JComponent getBody() {
		return body;
	}
}
