/*
 * Menu action that sets the document's selection color from the ColorAction item that fired it.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/**
 * Group Color: gives the selection the color of the menu item chosen.
 */
final class ColorSelectAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ColorSelectAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	/**
	 * The event's source must be a ColorAction, or the cast throws ClassCastException.
	 */
	public void actionPerformed(ActionEvent e) 
    {
		// The menu item that fired holds the color.
		app.document.setSelectionColor(((ColorAction)e.getSource()).color);
	}
}
