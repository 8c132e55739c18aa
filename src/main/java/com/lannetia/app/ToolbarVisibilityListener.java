/*
 * An item listener that calls toggleToolPanel on every state change, selected or deselected,
 * without reading which state the event reports.
 */
package com.lannetia.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shows or hides the toolbar with each change of the toggle it listens to.
 */
final class ToolbarVisibilityListener implements ItemListener
{
    private ViewActionMenus app;
    
    ToolbarVisibilityListener(ViewActionMenus a)
    {
        app = a;
    }
    
	public void itemStateChanged(ItemEvent e) 
    {
        app.controller.toggleToolPanel();
    }
}
