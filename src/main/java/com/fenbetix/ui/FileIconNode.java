/*
 * A tree node wrapping a Device, with an icon loaded from the device's icon file path. A new
 * ImageIcon is built on each getIcon call, and a null path gives no icon.
 */
package com.fenbetix.ui;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.fenbetix.util.Device;
import com.fenbetix.util.NodeObject;

public class FileIconNode extends NodeObject
{
  public FileIconNode(DeviceTreePanel treePanel, Device device)
  {
    super(device);
    this.owner = treePanel;
  }

  public Icon getIcon()
  {
    Device device = (Device)getUserObject();
    String str = device.getIconFile();
    if (str == null) return null;
    return new ImageIcon(device.getIconFile());
  }

  final DeviceTreePanel owner;
}
