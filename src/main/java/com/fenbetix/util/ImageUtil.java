package com.fenbetix.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the application's images from the /images/ resources.
 */
public class ImageUtil
{
    /**
     * @return the image, or null when there is no such resource
     */
    public static ImageIcon getImage(String name)
    {
        // The leading slash makes the path absolute on the classpath, not relative to this
        // package.
        URL url = ImageUtil.class.getResource("/images/" + name);
        return url == null ? null : new ImageIcon(url);
    }
}
