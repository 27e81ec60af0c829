/*
 * Stand-in for the maker's com.sybase.util.ImageUtils, which can't be had here.
 */
package com.sybase.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

public final class ImageUtils {

    private ImageUtils() {
    }

    /** The image resource of that name beside the class, or null where there is none. */
    public static Image loadImage(Class<?> owner, String name) {
        URL url = owner.getResource(name);
        return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
    }
}
