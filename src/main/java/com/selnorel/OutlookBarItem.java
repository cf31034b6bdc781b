/*
 * Builds one titled section of an outlook bar: a title label at the top and, under it, a scroll
 * pane around a panel of icon buttons and wrapped components. The scroll pane is created in the
 * constructor but only attached by showContent and detached by hideContent. Each button records
 * two icons, and the expanded flag picks which one is shown and how the button sits next to its
 * label. toggleIcon flips that flag and rebuilds every button for the other mode, reusing its
 * label and listeners. Mouse events on the button panel reach showPopup through triggerPopup, and
 * showPopup builds a default "Toggle Icons" menu on first use.
 */
package com.selnorel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Titled collapsible section of an outlook bar: a title label on top and a scrollable panel of
 * icon buttons or arbitrary components below. Icons are kept in two lists whose index matches the
 * order of the buttons in buttonPanel.
 */
public class OutlookBarItem extends BasePanel {
	TitleLabel title;
	JScrollPane scrollPane;
	ItemLayout itemLayout;
	/**
	 * True places the button above its label, false places it left of the label;
	 * itemLayout.expanded is kept equal to it.
	 */
	boolean expanded = true;
	private BasePanel buttonPanel = new BasePanel();
	/**
	 * icons holds the icon each button uses when expanded, selectedIcons the one it uses
	 * otherwise.
	 */
	ArrayList icons = new ArrayList();
	ArrayList selectedIcons = new ArrayList();
	JPopupMenu popupMenu;
	/**
	 * Turned off by setPopupMenu(null), which suppresses the popup completely, including the
	 * default menu.
	 */
	boolean popupEnabled = true;
	ActionListener toggleListener = new ToggleListener(this);

	public OutlookBarItem(String s, boolean expanded) {
		// The scroll pane built here is not added to this panel; showContent must be called before
		// the buttons become visible.
		this.expanded = expanded;
		title = new TitleLabel(s);
		title.setBorder(WindowUtils.createRaisedBorder());
		title.setHorizontalAlignment(0);
		setLayout(new BorderLayout());
		add(title, "North");
		itemLayout = new ItemLayout(this);
		buttonPanel.setLayout(itemLayout);
		itemLayout.expanded = expanded;
		scrollPane = new JScrollPane(buttonPanel);
		buttonPanel.setBackground(Color.gray);
		scrollPane.setBackground(Color.gray);
		buttonPanel.addMouseListener(new PopupMouseListener(this));
	}

	public JLabel getTitle() {
		return title;
	}

	/**
	 * Both fields can still be null if a superclass constructor calls this override before field
	 * initializers have run, so each is checked.
	 */
	public void setForeground(Color color) {
		if (buttonPanel != null)
			buttonPanel.setForeground(color);
		if (scrollPane == null)
			return;
		else
			scrollPane.setForeground(color);
	}

	public void setBackground(Color color) {
		if (buttonPanel != null)
			buttonPanel.setBackground(color);
		if (scrollPane == null)
			return;
		else
			scrollPane.setBackground(color);
	}

	void showContent() {
		add(scrollPane, "Center");
	}

	void hideContent() {
		remove(scrollPane);
	}

	public ItemButton addButton(String s, Icon icon) {
		// Only the slot for the current mode gets the icon and the other slot gets null, so in
		// collapsed mode icons receives null and selectedIcons receives the icon.
		if (expanded)
			return addButton(s, icon, null);
		else
			return addButton(s, null, icon);
	}

	public ItemButton addButton(String s, Icon icon, Icon icon1) {
		// Both icons are stored at the same index so that toggleIcon can pick either one for this
		// button later.
		icons.add(icon);
		selectedIcons.add(icon1);
		TitleLabel titlelabel = new TitleLabel(s);
		JPanel jpanel = new JPanel();
		IconItemButton iconitembutton = null;
		if (expanded)
			iconitembutton = new IconItemButton(this, icon, titlelabel);
		else
			iconitembutton = new IconItemButton(this, icon1, titlelabel);
		layoutButton(jpanel, iconitembutton, titlelabel);
		return iconitembutton;
	}

	private void layoutButton(JPanel jpanel, ItemButton itembutton,
			JLabel jlabel) {
		layoutButton(jpanel, itembutton, jlabel, true);
	}

	/**
	 * toggleIcon passes styleLabel as false because the reused label already had its colour and
	 * opacity set when it was first laid out.
	 */
	private void layoutButton(JPanel jpanel, ItemButton itembutton,
			JLabel jlabel, boolean styleLabel) {
		jpanel.setOpaque(false);
		if (styleLabel) {
			jlabel.setForeground(Color.white.darker());
			jlabel.setOpaque(false);
		}
		jpanel.setLayout(new BorderLayout());
		// Alignment 0 is SwingConstants.CENTER and 1 is TOP, so an expanded label is centred
		// horizontally and hangs from the top under its button.
		if (expanded) {
			jlabel.setHorizontalAlignment(0);
			jlabel.setVerticalAlignment(1);
			jpanel.add(itembutton, "North");
			jpanel.add(jlabel, "Center");
			buttonPanel.add(jpanel);
			itembutton.setTransparent(true);
			// Registers the button as a mouse listener on the label, so mouse events on the text
			// also reach the button.
			jlabel.addMouseListener(itembutton);
		} else {
			jlabel.setVerticalAlignment(0);
			jpanel.add(itembutton, "West");
			jpanel.add(jlabel, "Center");
			buttonPanel.add(jpanel);
			itembutton.setTransparent(true);
			jlabel.addMouseListener(itembutton);
		}
	}

	/**
	 * Rebuilds every button for the other mode. Assumes each child of buttonPanel is a panel built
	 * by layoutButton, with the button at index 0 and the label at index 1; panels from
	 * addComponent are skipped.
	 */
	public void toggleIcon() {
		Component components[] = buttonPanel.getComponents();
		// The flag is flipped before rebuilding because layoutButton reads expanded to decide the
		// arrangement.
		expanded = !expanded;
		itemLayout.expanded = expanded;
		// n counts button panels only and indexes icons, while i counts every child of
		// buttonPanel.
		int n = 0;
		for (int i = 0; i < components.length; i++) {
			JPanel jpanel = (JPanel) components[i];
			if (jpanel.getComponentCount() < 2)
				continue;
			JLabel jlabel = (JLabel) jpanel.getComponent(1);
			IconItemButton iconitembutton = null;
			ItemButton itembutton = (ItemButton) jpanel.getComponent(0);
			// The listeners are copied from the old button to the new one, so handlers added by
			// callers keep firing after a toggle.
			ActionListener listeners[] = itembutton.getActionListeners();
			jpanel.remove(itembutton);
			jpanel.remove(jlabel);
			if (expanded)
				iconitembutton = new IconItemButton(this,
						(Icon) icons.get(n), jlabel);
			else
				iconitembutton = new IconItemButton(this,
						(Icon) selectedIcons.get(n), jlabel);
			n++;
			for (int j = 0; j < listeners.length; j++)
				iconitembutton.addActionListener(listeners[j]);

			// Detaches the discarded button from the label; layoutButton then attaches the new
			// button.
			jlabel.removeMouseListener(itembutton);
			layoutButton(jpanel, iconitembutton, jlabel, false);
		}

		// Forces the layout to recompute sizes for the new arrangement.
		revalidate();
	}

	/**
	 * Wrapped components sit in buttonPanel beside buttons but have no entries in icons, so
	 * toggleIcon skips them and counts buttons only.
	 */
	public void addComponent(JComponent jcomponent) {
		JPanel jpanel = new JPanel();
		jpanel.setLayout(new BorderLayout());
		jcomponent.setOpaque(false);
		jpanel.add(jcomponent, "Center");
		jpanel.setOpaque(false);
		buttonPanel.add(jpanel);
	}

	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	public void setPopupMenu(JPopupMenu jpopupmenu) {
		popupMenu = jpopupmenu;
		if (jpopupmenu == null) {
			popupEnabled = false;
			return;
		} else {
			popupEnabled = true;
			return;
		}
	}

	public String toString() {
		return (new StringBuffer()).append("OutlookBarItem:")
				.append(title.getText()).toString();
	}

	private void showPopup(MouseEvent mouseevent) {
		if (!popupEnabled)
			return;
		// The default menu is created on first use and then kept in popupMenu.
		if (popupMenu == null)
			popupMenu = createPopupMenu();
		popupMenu.show(mouseevent.getComponent(), mouseevent.getX(),
				mouseevent.getY());
	}

	private JPopupMenu createPopupMenu() {
		JPopupMenu jpopupmenu = new JPopupMenu();
		JMenuItem jmenuitem = new JMenuItem("Toggle Icons");
		jmenuitem.addActionListener(toggleListener);
		jpopupmenu.add(jmenuitem);
		return jpopupmenu;
	}

	/**
	 * Lets other classes in the package call the private showPopup.
	 */
	static void triggerPopup(OutlookBarItem outlookbaritem,
			MouseEvent mouseevent) {
		outlookbaritem.showPopup(mouseevent);
	}
}
