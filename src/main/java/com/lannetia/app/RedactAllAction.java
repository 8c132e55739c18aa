/*
 * A menu action that redacts the whole document. It reads the document from the shared
 * ViewActionMenus at each call, not when it is built.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class RedactAllAction extends com.lorrerel.ui.UnimplementedAction
{
    /**
     * The shared menu holder; its document field is read again at every action.
     */
    private ViewActionMenus app;
    
    RedactAllAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        // Affects the whole document; RedactSelectionAction redacts only the selection.
        app.document.redactDocument();
	}
}
