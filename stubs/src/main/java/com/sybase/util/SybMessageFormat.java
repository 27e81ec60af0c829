/*
 * Stand-in for the maker's com.sybase.util.SybMessageFormat, which can't be had here.
 */
package com.sybase.util;

import java.text.MessageFormat;

public final class SybMessageFormat {

    private SybMessageFormat() {
    }

    /** MessageFormat, with numbers written as plain digits (a port goes into a URL as 4950, not 4,950). */
    public static String format(String pattern, Object[] arguments) {
        Object[] plain = arguments.clone();
        for (int i = 0; i < plain.length; i++) {
            if (plain[i] instanceof Number) {
                plain[i] = plain[i].toString();
            }
        }
        return MessageFormat.format(pattern, plain);
    }
}
