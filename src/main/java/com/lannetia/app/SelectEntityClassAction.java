/*
 * Action that syncs the add-successor menu item's checked state with the document's
 * isAddEntityAsSuccessor flag; it reads the flag and never changes it.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class SelectEntityClassAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    SelectEntityClassAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        app.getAddSuccessorMenuItem().getToggleModel().setSelected(app.document.isAddEntityAsSuccessor());
    }
}
