/*
 * Stand-in for the maker's com.sybase.util.HTMLWindow, which can't be had here:
 * it shows the page in a Swing JEditorPane instead of a browser.
 */
package com.sybase.util;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class HTMLWindow {

    private HTMLWindow() {
    }

    /** True where a window can be shown. */
    public static boolean isBrowserSupported() {
        return !GraphicsEnvironment.isHeadless();
    }

    /** Shows the page, and returns once the user has closed its window. */
    public static void open(String url, String title, Image icon, int width, int height) {
        openAndWait(url, title, icon, width, height);
    }

    /**
     * Shows the page in a window of that title and size, and returns once the user has
     * closed it; false where no window can be shown.
     */
    public static boolean openAndWait(String url, String title, Image icon, int width, int height) {
        if (!isBrowserSupported()) {
            return false;
        }
        CountDownLatch closed = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            JEditorPane page = new JEditorPane();
            page.setEditable(false);
            try {
                page.setPage(new URL(url));
            } catch (IOException e) {
                page.setContentType("text/plain");
                page.setText(url + "\n\n" + e);
            }
            JFrame frame = new JFrame(title);
            frame.setIconImage(icon);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    closed.countDown();
                }
            });
            frame.getContentPane().add(new JScrollPane(page));
            frame.setSize(width, height);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
        try {
            closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }
}
