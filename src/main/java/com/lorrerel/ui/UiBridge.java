package com.lorrerel.ui;

import java.util.HashMap;

import javax.swing.JTextPane;
import javax.swing.event.MenuListener;

import com.lorrerel.app.TextPaneSupport;

/**
 * Instance wrapper that forwards pane settings and menu listeners to the static TextPaneSupport
 * calls.
 */
public class UiBridge {

    public void applyPaneSettings(JTextPane pane, HashMap settings)
    {
        TextPaneSupport.applyStyles(pane, settings);
    }

    public void clearPaneSettings(JTextPane pane, HashMap settings)
    {
        TextPaneSupport.extractStyles(pane, settings);
    }

    public void registerMenuListener( MenuListener listener )
    {
        TextPaneSupport.attachMenuListener(listener, null);
    }

}
