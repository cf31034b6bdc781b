/*
 * A transparent row shows a small red dot and the agent's address as "ip:port - V", with the SNMP
 * config version after the V when there is one. activate recolors the text for an agent state
 * code. The constructor stores the owner and agent and creates both labels before initComponents
 * styles them and fills in the text. When SimulatorMain.mode is 0, activate rebuilds the address
 * text on every call.
 */
package com.fenbetix.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.fenbetix.util.SnmpDevice;
import com.fenbetix.util.ColorIcon;

class AgentStatusPanel extends JPanel
{
  public AgentStatusPanel(AgentViewPanel owner, SnmpDevice agent)
  {
    // Passing null gives a black label when SimulatorMain.mode is 0; in other modes the null color
    // is applied as it is.
    this(owner, agent, null);
  }

  public AgentStatusPanel(AgentViewPanel owner, SnmpDevice agent, Color color) {
    this.owner = owner;
	
    this.textLabel = new JLabel();
    this.iconLabel = new JLabel();

    this.agent = agent;
    
    // This runs last because it styles the labels created above and reads the agent to build the
    // text.
    initComponents(color);
  }

  private void initComponents(Color color) {
    // Alignment 1 is FlowLayout.CENTER, with a 5-pixel horizontal gap and no vertical gap.
    setLayout(new FlowLayout(1, 5, 0));

    Font font = getFont();
    this.iconLabel.setIcon(new ColorIcon(Color.red, true, 6, 6));
    this.textLabel.setFont(new Font(font.getFontName(), font.getStyle(), 10));
    // The value 0 is SwingConstants.CENTER.
    this.textLabel.setVerticalAlignment(0);
    Color foreground = color;
    if (SimulatorMain.mode == 0)
      foreground = (foreground == null) ? Color.black : color;
    this.textLabel.setForeground(foreground);
    
    updateAddressText();
    
    add(this.iconLabel);
    add(this.textLabel);

    setOpaque(false);
  }

  private void updateAddressText() {
    int i = SimulatorMain.mode;
    
    // The suffix always starts as " - V". The config version is appended only in mode 0 and only
    // when the agent has a non-null SNMP config.
    String str = " - V";
    SnmpDevice current = this.agent;
    if (i == 0) {
      if (current.getSnmpConfig() != null)
        str = str + this.agent.getSnmpConfig().getVersion();
      current = this.agent;
    }
    
    String address = current.getIPAddress();
    String shortAddress = address;
    String text = address;
    if (i == 0) {
      // long addresses are cut to 12 characters
      if (text.length() > 15)
        shortAddress = address.substring(0, 12) + "...";
      text = shortAddress;
    }
    
    this.textLabel.setText(text + ":" + this.agent.getPort() + str);
  }

  /**
   * In mode 0 the text is rebuilt first. Then state 1 gives the active color, 2 the content color,
   * 3 the pause color and any other value the bottom color. In other modes the text is left alone
   * and the bottom color is always used.
   */
  public void activate(int state)
  {
    int i = SimulatorMain.mode;
    AgentStatusPanel panel = this;
    if (i == 0) {
      panel.updateAddressText();
      other: {
        content: {
          switch (state)
          {
          case 1:
            this.textLabel.setForeground(AgentViewPanel.foregroundColorActive);
            if (i != 0) break;
            return;
          case 2:
            break content;
          case 3:
            break;
          default:
            break other;
          }
          this.textLabel.setForeground(AgentViewPanel.forgroundColorPause);
          if (i == 0) return;
        }
        this.textLabel.setForeground(AgentViewPanel.contentForegroundColor);
        if (i == 0) return;
      }
      panel = this;
    }
    panel.textLabel.setForeground(AgentViewPanel.bottomForegroundColor);
  }

  private JLabel textLabel = null;
  private JLabel iconLabel = null;
  SnmpDevice agent = null;
  final AgentViewPanel owner;
}
