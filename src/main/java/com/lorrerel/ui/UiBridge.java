package com.lorrerel.ui;

import java.util.HashMap;

import javax.swing.JTextPane;
import javax.swing.event.MenuListener;

import com.lorrerel.app.PlatformHooks;

/**
 * Instance wrapper that forwards pane settings and menu listeners to the static PlatformHooks
 * calls.
 */
public class UiBridge {

    public void applyPaneSettings(JTextPane pane, HashMap settings)
    {
        PlatformHooks.applyPaneSettings(pane, settings);
    }

    public void clearPaneSettings(JTextPane pane, HashMap settings)
    {
        PlatformHooks.clearPaneSettings(pane, settings);
    }

    public void registerMenuListener( MenuListener listener )
    {
        PlatformHooks.registerMenuListener(listener);
    }

}
