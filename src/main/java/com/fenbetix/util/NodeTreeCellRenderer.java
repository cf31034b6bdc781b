/*
 * Draws each tree cell with the default renderer, then, for IconNode values, swaps in the node's
 * own icon when it has one and sets the node's tooltip text.
 */
package com.fenbetix.util;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class NodeTreeCellRenderer extends DefaultTreeCellRenderer
{
	  public Component getTreeCellRendererComponent(JTree tree,
			  Object value, boolean selected, boolean expanded,
			  boolean leaf, int row, boolean hasFocus)
	  {
		  super.getTreeCellRendererComponent(tree, value, selected, 
				  expanded, leaf, row, hasFocus);
	
		  if(value instanceof IconNode)
		  {
			  IconNode inode = (IconNode)value;
			  Icon icon = inode.getIcon();
			  // A null icon keeps the leaf or folder icon that the superclass call already set.
			  if(icon!=null)
			      setIcon(icon);
			  setToolTipText(inode.getToolTipText());
		  }
	
		  return this;
	}
}
