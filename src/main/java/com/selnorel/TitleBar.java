package com.selnorel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Title bar of a docked panel: icon and HTML title on the left, a close button on the right. Its
 * first mouse listener collapses and expands the panel's content on a double click.
 */
public class TitleBar extends JPanel {
	private final JLabel titleLabel;
	private final ItemButton closeButton = new ItemButton();

	/**
	 * @param title the title, HTML allowed
	 * @param icon the icon before the title, or null
	 * @param active whether the bar is drawn in the selection colour
	 * @param content the panel body that a double click hides and shows again
	 * @param window the component the close button hides
	 */
	public TitleBar(String title, Icon icon, boolean active, final Component content,
			final Component window) {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createCompoundBorder(WindowUtils.createRaisedBorder(),
				BorderFactory.createEmptyBorder(1, 2, 1, 2)));
		titleLabel = new JLabel(title, icon, JLabel.LEADING);
		if (active) {
			// Colours come from the look and feel; an inactive bar keeps the default panel
			// background.
			setBackground(UIManager.getColor("textHighlight"));
			titleLabel.setForeground(UIManager.getColor("textHighlightText"));
		}
		add(titleLabel, BorderLayout.CENTER);
		closeButton.setText("x");
		closeButton.setToolTipText("Close");
		closeButton.setTransparent(true);
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The window is only hidden and can be shown again with setVisible(true).
				window.setVisible(false);
			}
		});
		add(closeButton, BorderLayout.EAST);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only an exact count of 2 toggles; a triple click reports 3 and does nothing.
				if (e.getClickCount() == 2) {
					content.setVisible(!content.isVisible());
					// Validating the window lays it out again so the space the content frees or
					// needs is redistributed.
					window.validate();
				}
			}
		});
	}

	/**
	 * Listeners added by callers run alongside the one here that hides the window.
	 */
	public ItemButton getCloseWindowButton() {
		return closeButton;
	}
}
