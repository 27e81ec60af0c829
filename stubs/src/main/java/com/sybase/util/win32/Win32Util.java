/*
 * Stand-in for the maker's com.sybase.util.win32.Win32Util, which can't be had here.
 * Its native Windows part isn't here, so it is never installed.
 */
package com.sybase.util.win32;

public final class Win32Util {

    private Win32Util() {
    }

    public static boolean isInstalled() {
        return false;
    }

    public static int getConsoleCodePage() {
        throw new UnsupportedOperationException("Win32Util is not installed");
    }

    public static int getANSICodePage() {
        throw new UnsupportedOperationException("Win32Util is not installed");
    }
}
