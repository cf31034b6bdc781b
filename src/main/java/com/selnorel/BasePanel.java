package com.selnorel;

import javax.swing.JPanel;

/**
 * Plain panel the bar widgets are built on.
 */
public class BasePanel extends JPanel {
}
