package com.fenbetix.protocol.snmp.b.a;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Base of a dialog shown inside the builder's main window: it holds the content panel and reads
 * the dialog texts from the MibGen resource bundle.
 */
public class BaseDialog
{
  public static Dimension HGAP5 = new Dimension(5, 1);
  public static Dimension VGAP10 = new Dimension(1, 10);
  public static Dimension VGAP30 = new Dimension(1, 30);
  /**
   * Loaded on the first getString and then shared by every dialog.
   */
  static ResourceBundle bundle;
  Border loweredBorder = new BevelBorder(BevelBorder.LOWERED);
  private MainWindow uiApp;
  private JPanel panel = new JPanel();

  /**
   * @param resourceName the dialog's name; the icon is not shown
   */
  public BaseDialog(MainWindow uiApp, String resourceName, String iconPath)
  {
    this.uiApp = uiApp;
    panel.setLayout(new BorderLayout());
  }

  /**
   * The text of key in the resource bundle, or the key itself when the bundle lacks it.
   */
  public static String getString(String key)
  {
    try
    {
      if (bundle == null)
      {
        // If the bundle itself cannot be found, getBundle throws MissingResourceException, which
        // is caught below. Each call then returns the key and tries to load the bundle again.
        bundle = ResourceBundle.getBundle("com.fenbetix.protocol.snmp.b.a.MibGen");
      }
      return bundle.getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }

  public JPanel getPanel()
  {
    return panel;
  }

  public MainWindow getUIApp()
  {
    return uiApp;
  }

  public JPanel createHorizontalPanel(boolean threeD)
  {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    // Alignment 0 places the panel at the top and left edges when its parent uses BoxLayout.
    p.setAlignmentY(0.0F);
    p.setAlignmentX(0.0F);
    if (threeD)
    {
      // All panels made with threeD share this one border object.
      p.setBorder(loweredBorder);
    }
    return p;
  }
}
