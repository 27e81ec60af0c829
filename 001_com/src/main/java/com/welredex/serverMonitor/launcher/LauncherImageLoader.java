package com.welredex.serverMonitor.launcher;

import com.sybase.util.ImageUtils;

import java.awt.Image;

/**
 * Loads the launcher's images, which lie beside this class.
 */
public class LauncherImageLoader {

    /**
     * The image resource of that name; a name with no extension is a .png.
     */
    public static Image getImage(String name) {
	// Any dot counts as an extension, so "a.b" stays as it is, but "a" becomes "a.png".
	return ImageUtils.loadImage(LauncherImageLoader.class,
		name.indexOf('.') < 0 ? name + ".png" : name);
    }
}
