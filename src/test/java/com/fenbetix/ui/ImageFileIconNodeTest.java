/*
 * Checks that an icon node returns a null icon when its device names a file holding bytes that are
 * not an image.
 */
package com.fenbetix.ui;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.fenbetix.util.Device;

public class ImageFileIconNodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * An icon file the image reader cannot decode gives no icon.
     */
    @Test
    public void undecodableIconGivesNoIcon() throws Exception {
        File icon = tmp.newFile("router.bmp");
        // The name ends in .bmp but the content is text, so only decoding, not the extension, can
        // reject it.
        Files.write(icon.toPath(), "not an image".getBytes());
        Device device = new Device("router", "Routers");
        device.setIconFile(icon.getPath());
        assertNull(new ImageFileIconNode(null, device, device).getIcon());
    }
}
