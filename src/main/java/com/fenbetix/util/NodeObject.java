package com.fenbetix.util;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node with an image name, a tooltip and a popup menu, set by its subclasses.
 */
public class NodeObject extends DefaultMutableTreeNode implements IconNode
{
	/**
	 * Null means no icon, and getIcon then does no image lookup.
	 */
	protected String _imageName;
	protected String _tooltip;
	/**
	 * Stays null unless a subclass sets a menu.
	 */
	protected JPopupMenu _popup;

	public NodeObject()
	{
	}

	public NodeObject(Object userObject)
	{
		super(userObject);
	}

	/**
	 * The image named by _imageName, or null when no name is set.
	 */
	public Icon getIcon()
	{
		return _imageName == null ? null : ImageUtil.getImage(_imageName);
	}

	public String getToolTipText()
	{
		return _tooltip;
	}

	public JPopupMenu getPopupMenu()
	{
		return _popup;
	}
}
