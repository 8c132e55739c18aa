package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class DocumentAkAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DocumentAkAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        // Affects the whole document; DocumentAjAction redacts only the selection.
        app.document.redactDocument();
	}
}
