/*
 * Action that opens a new ElementTextDialog for the menus' document, owned by the editor's frame;
 * a fresh dialog is built on every firing.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ShowDialogAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ShowDialogAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        ElementTextDialog dialog = new ElementTextDialog(app.controller.getFrame(), app.document);
        dialog.setVisible(true);
    }
}
