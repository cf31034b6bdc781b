/*
 * The base class for menu item actions that store, in _popupMenu, the JPopupMenu holding the item
 * that fired them. Subclasses call this first and then read _popupMenu. The event source and its
 * parent must both be JComponents because of the casts. In mode 0 only the first action records a
 * menu, and later actions keep that menu.
 */
package com.fenbetix.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

abstract class PopupMenuAction extends AbstractAction
{
  protected JPopupMenu _popupMenu = null;

  public PopupMenuAction(String name)
  {
    super(name);
  }

  public void actionPerformed(ActionEvent event) {
    JComponent parent = (JComponent)((JComponent)event.getSource()).getParent();
    JComponent component = this._popupMenu;
    if (SimulatorMain.mode == 0) {
      if (component != null)
        return;
      component = parent;
    }
    if ((component instanceof JPopupMenu))
      this._popupMenu = ((JPopupMenu)parent);
  }
}
