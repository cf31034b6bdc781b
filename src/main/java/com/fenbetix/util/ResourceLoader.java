package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads resources from the class path.
 */
public class ResourceLoader {

    private ResourceLoader() {
    }

    /**
     * The named class-path resource, or null if there is none.
     */
    public static InputStream getResourceAsStream(String name) {
        // This resolves against the class loader, so the name is taken from the class-path root
        // and carries no leading slash.
        return ResourceLoader.class.getClassLoader().getResourceAsStream(name);
    }

    /**
     * The named class-path resource as text in the platform charset, or null if there is none.
     */
    public static BufferedReader getResourceAsReader(String name) {
        InputStream in = getResourceAsStream(name);
        // The caller owns the underlying stream and closes it by closing the reader.
        return in == null ? null : new BufferedReader(new InputStreamReader(in));
    }
}
