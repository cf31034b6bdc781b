package com.selnorel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Status bar along the bottom of the main window, showing the given indicators from left to right.
 * The status indicator takes the free width.
 */
public class StatusBar extends JPanel {
	/**
	 * Label for status messages; HTML is allowed.
	 */
	public static final JComponent INDICATOR_STATUS = new JLabel(" ");

	/**
	 * These indicators are shared statics, and a Swing component has one parent, so each can
	 * appear in only one status bar at a time.
	 */
	public static final JComponent SEPARATOR = new JSeparator(SwingConstants.VERTICAL);

	/**
	 * Shows the JVM's used and total memory, refreshed every two seconds.
	 */
	public static final JComponent INDICATOR_JVM = new JvmIndicator();

	/**
	 * @param indicators the components to show
	 * @param bordered whether each indicator gets a lowered border
	 */
	public StatusBar(JComponent[] indicators, boolean bordered) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		for (int i = 0; i < indicators.length; i++) {
			JComponent c = indicators[i];
			// Separators never get the border and are capped at 8 pixels wide.
			if (c == SEPARATOR) {
				c.setMaximumSize(new Dimension(8, Integer.MAX_VALUE));
			} else if (bordered) {
				c.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
						BorderFactory.createEmptyBorder(0, 3, 0, 3)));
			}
			// An unbounded maximum size lets BoxLayout give the status label all spare width.
			if (c == INDICATOR_STATUS)
				c.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
			add(c);
		}
	}

	static class JvmIndicator extends JLabel implements ActionListener {
		/**
		 * A Swing timer, so refresh runs on the event dispatch thread.
		 */
		private final Timer timer = new Timer(2000, this);

		JvmIndicator() {
			setToolTipText("JVM memory used / total");
			refresh();
			timer.start();
		}

		public void actionPerformed(ActionEvent e) {
			refresh();
		}

		private void refresh() {
			Runtime rt = Runtime.getRuntime();
			long total = rt.totalMemory() / (1024 * 1024);
			// Each term is rounded down to whole megabytes before subtracting: total 100.4M and
			// free 30.7M give 100 - 30 = 70.
			long used = total - rt.freeMemory() / (1024 * 1024);
			setText(used + "M / " + total + "M");
		}
	}
}
