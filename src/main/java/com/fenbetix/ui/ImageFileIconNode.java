/*
 * A tree node whose icon is decoded with ImageIO from the icon file of a second Device, not the
 * one passed to the superclass as the user object. It returns null when ImageIO cannot decode the
 * file. On an IOException it also prints the stack trace before returning null.
 */
package com.fenbetix.ui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.fenbetix.util.Device;

class ImageFileIconNode extends FileIconNode
{
  ImageFileIconNode(DeviceTreePanel treePanel, Device node, Device device)
  {
    super(treePanel, node);
    this.treePanel = treePanel;
    this.device = device;
  }

  public Icon getIcon()
  {
    try {
      BufferedImage image = ImageIO.read(new File(this.device.getIconFile()));
      return image == null ? null : new ImageIcon(image);
    }
    catch (IOException e) {
      e.printStackTrace();
    }return null;
  }

  final Device device;
  final DeviceTreePanel treePanel;
}
