package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class DocumentAjAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DocumentAjAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        // Affects only the selection; DocumentAkAction redacts the whole document.
        app.document.redactSelection();
	}
}
