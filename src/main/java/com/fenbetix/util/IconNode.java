package com.fenbetix.util;

import javax.swing.Icon;

/**
 * A tree node that supplies its own icon and tooltip to NodeTreeCellRenderer.
 */
public interface IconNode
{
	/**
	 * The icon drawn for this node by NodeTreeCellRenderer.
	 */
	Icon getIcon();

	String getToolTipText();
}
