/*
 * Stand-in for the maker's com.sybase.util.SplashScreen, which can't be had here.
 */
package com.sybase.util;

import java.awt.Color;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/** An undecorated window that shows the splash image, centred, from its creation on. */
public class SplashScreen extends JWindow {

    public SplashScreen(Image splash, String text, String version, Image icon, String title,
            Color foreground, Color background) {
        JLabel label = new JLabel(new ImageIcon(splash));
        label.setForeground(foreground);
        label.setBackground(background);
        getContentPane().add(label);
        setName(title);
        setIconImage(icon);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
