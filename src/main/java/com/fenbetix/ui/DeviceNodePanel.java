/*
 * A transparent panel shows a device's icon next to its name, and activate recolors the name for
 * an agent state code. The icon comes from DeviceLibrary, looked up by the agent's device name. A
 * "_32" file beside the icon file is preferred, then the icon file itself. An unknown device gets
 * a light gray placeholder box, and a known device without a usable icon file gets no icon.
 */
package com.fenbetix.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.fenbetix.util.SnmpDevice;
import com.fenbetix.util.ColorIcon;
import com.fenbetix.util.Device;
import com.fenbetix.util.DeviceLibrary;

class DeviceNodePanel extends JPanel
{
  public DeviceNodePanel(AgentViewPanel owner, SnmpDevice agent)
  {
    this(owner, agent, null);
  }

  public DeviceNodePanel(AgentViewPanel owner, SnmpDevice agent, Color color) {
    this.owner = owner;
    // The name text is set once, here, from the agent's device name.
    this.nameLabel = new JLabel(agent.getDeviceName());
    this.iconLabel = new JLabel();

    initComponents(agent, color);
  }

  private void initComponents(SnmpDevice agent, Color color)
  {
    // Alignment 1 is FlowLayout.CENTER, with gaps of 5 pixels horizontally and 10 vertically.
    setLayout(new FlowLayout(1, 5, 10));

    Font font = getFont();
    this.nameLabel.setFont(new Font(font.getFontName(), font.getStyle(), 12));
    this.nameLabel.setForeground(color == null ? Color.black : color);
    this.iconLabel.setPreferredSize(AgentViewPanel.ICON_SIZE);
    this.iconLabel.setHorizontalAlignment(0);

    File iconFile = null;

    Device device = DeviceLibrary.getDeviceByName(agent.getDeviceName());
    String iconPath = null;

    // noDevice tells an unknown device, which gets the placeholder, apart from a known device with
    // no icon, which gets nothing.
    boolean noDevice = false;
    if (device != null)
      iconPath = device.getIconFile();
    else {
      noDevice = true;
    }

    // The path needs more than one character after trimming, so a blank or one-character path
    // yields no file.
    if ((iconPath != null) && (iconPath.trim().length() > 1)) {
      iconFile = new File(device.getIconFile());
    }

    // Example: an icon file "/icons/router.png" first tries "/icons/router_32.png" in the same
    // directory.
    if ((iconFile != null) && (iconFile.exists())) {
      String absolutePath = iconFile.getAbsolutePath();
      // dir is the absolute path up to, but not including, its last separator.
      String dir = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));
      String name = iconFile.getName();

      // prefer a variant of the icon with the "_32" suffix next to the original
      int i = name.lastIndexOf(".");
      String largeName = name.substring(0, i) + "_32" + name.substring(i);

      if (new File(dir + File.separator + largeName).exists())
        this.iconLabel.setIcon(new ImageIcon(dir + File.separator + largeName));
      else
        this.iconLabel.setIcon(new ImageIcon(iconFile.getAbsolutePath()));
    }
    else if (noDevice) {
      // The placeholder is a 40 by 30 ColorIcon in light gray (225, 225, 225).
      this.iconLabel.setIcon(new ColorIcon(new Color(225, 225, 225), true, 40, 30));
    } else {
      this.iconLabel.setIcon(null);
    }

    add(this.iconLabel);
    add(this.nameLabel);

    setOpaque(false);
  }

  /**
   * In mode 0, state 1 gives the active color, 2 the content color and 3 the pause color. In other
   * modes, states 1, 2 and 3 all end on the content color. Any other state leaves the name color
   * unchanged in every mode.
   */
  public void activate(int state)
  {
    int i = SimulatorMain.mode;
    
    switch (state) {
    case 1:
      this.nameLabel.setForeground(AgentViewPanel.foregroundColorActive);
      if (i != 0) break;
      return;
    case 2:
      this.nameLabel.setForeground(AgentViewPanel.contentForegroundColor);
      return;
    case 3:
      break;
    default:
      return;
    }
    this.nameLabel.setForeground(AgentViewPanel.forgroundColorPause);
    if (i == 0) return;
    this.nameLabel.setForeground(AgentViewPanel.contentForegroundColor);
  }

  private JLabel nameLabel = null;
  private JLabel iconLabel = null;
  final AgentViewPanel owner;
}
