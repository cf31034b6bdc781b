/*
 * An abstract tree node whose icon is fetched from SimulatorMain.getImage using the inherited
 * _imageName field.
 */
package com.fenbetix.ui;

import javax.swing.Icon;

import com.fenbetix.util.NodeObject;

abstract class ImageNode extends NodeObject
{
  public ImageNode()
  {
  }

  public ImageNode(Object userObject)
  {
    super(userObject);
  }

  public Icon getIcon() {
    return SimulatorMain.getImage(this._imageName);
  }
}
