/*
 * Paints a fixed-size rectangle of one colour as a Swing icon, either filled or as a one-pixel
 * outline.
 */
package com.fenbetix.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A rectangle of one colour, filled or drawn as an outline.
 */
public class ColorIcon implements Icon
{
    private final Color color;

    private final boolean filled;

    private final int width;

    private final int height;

    public ColorIcon(Color color, boolean filled, int width, int height)
    {
        this.color = color;
        this.filled = filled;
        this.width = width;
        this.height = height;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Color old = g.getColor();
        g.setColor(color);
        // drawRect covers width+1 by height+1 pixels, so 1 is subtracted: a 16 by 16 icon at x=0
        // outlines columns 0 to 15, matching the filled size.
        if (filled)
            g.fillRect(x, y, width, height);
        else
            g.drawRect(x, y, width - 1, height - 1);
        // Restores the caller's colour so later painting with the same Graphics is unaffected.
        g.setColor(old);
    }

    public int getIconWidth()
    {
        return width;
    }

    public int getIconHeight()
    {
        return height;
    }
}
