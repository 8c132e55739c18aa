/*
 * A menu action that redacts the current selection. It reads the document from the shared
 * ViewActionMenus at each call, not when it is built.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class RedactSelectionAction extends com.lorrerel.ui.UnimplementedAction
{
    /**
     * The shared menu holder; its document field is read again at every action.
     */
    private ViewActionMenus app;
    
    RedactSelectionAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        // Affects only the selection; RedactAllAction redacts the whole document.
        app.document.redactSelection();
	}
}
