/*
 * Stand-in for the maker's com.sybase.util.UIUtils, which can't be had here.
 */
package com.sybase.util;

import java.util.Locale;

import javax.swing.UIManager;

public final class UIUtils {

    private UIUtils() {
    }

    /** Sets the platform's look and feel; where it can't be had, Swing's own stays. */
    public static void installLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // keep the default look and feel
        }
    }

    /**
     * The language named in the environment variable, else the platform's.
     * The registry key is read on Windows only, and not by this stand-in.
     */
    public static String getLanguageCode(String envVar, String registryKey) {
        String code = System.getenv(envVar);
        if (code == null || code.trim().isEmpty()) {
            return Locale.getDefault().getLanguage();
        }
        return code.trim().toLowerCase(Locale.ENGLISH);
    }

    /** Makes the language the default locale; Chinese is simplified Chinese (zh_CN). */
    public static void setLocale(String code) {
        Locale.setDefault("zh".equals(code) ? Locale.SIMPLIFIED_CHINESE : new Locale(code));
    }
}
