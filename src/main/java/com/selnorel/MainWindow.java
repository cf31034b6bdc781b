package com.selnorel;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The application's main frame, with a status bar along the bottom.
 */
public class MainWindow extends JFrame {
	public void centerOnScreen() {
		WindowUtils.centerOnScreen(this);
	}

	public void addStatusBar(StatusBar statusBar) {
		// The bar takes the bottom edge of the JFrame's default BorderLayout content pane.
		getContentPane().add(statusBar, BorderLayout.SOUTH);
	}

	/**
	 * Shows the message in the status bar; HTML is allowed.
	 */
	public void setStatusMessage(String msg) {
		((JLabel) StatusBar.INDICATOR_STATUS).setText(msg);
	}
}
