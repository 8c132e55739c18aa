/*
 * Static entry points that forward to TextPaneSupport: pane styles go into and out of a map, and a
 * menu listener is moved onto the menus of the front document window.
 */
package com.lorrerel.app;

import java.util.HashMap;

import javax.swing.JTextPane;
import javax.swing.event.MenuListener;

/**
 * TextPaneSupport under the names the popup overlay's text handler calls; a menu listener joins
 * the front document window's menus.
 */
public final class PlatformHooks {
    private PlatformHooks() {
    }

    public static void applyPaneSettings(JTextPane pane, HashMap settings) {
        TextPaneSupport.applyStyles(pane, settings);
    }

    /**
     * Copies the pane's current character styles into settings; nothing is removed from the pane.
     */
    public static void clearPaneSettings(JTextPane pane, HashMap settings) {
        TextPaneSupport.extractStyles(pane, settings);
    }

    public static void registerMenuListener(MenuListener listener) {
        DocumentWindow window = AbstractApplication.getInstance().findDocumentWindow(AbstractApplication.getInstance().getFrontWindow());
        // With no front document window the listener stays on whatever menus it was on.
        if (window != null)
            TextPaneSupport.attachMenuListener(listener, window);
    }
}
