/*
 * Stand-in for the maker's com.sybase.util.SybMultiLineLabel, which can't be had here.
 */
package com.sybase.util;

import javax.swing.JTextArea;

/** A label that shows its text on as many lines as the text has. */
public class SybMultiLineLabel extends JTextArea {

    public SybMultiLineLabel(String text) {
        super(text);
        setEditable(false);
        setFocusable(false);
        setOpaque(false);
    }
}
