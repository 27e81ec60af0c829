/*
 * Stand-in for the maker's com.sybase.util.Platform, which can't be had here.
 */
package com.sybase.util;

public final class Platform {

    private Platform() {
    }

    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
