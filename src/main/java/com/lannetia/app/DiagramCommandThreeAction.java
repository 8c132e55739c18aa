/*
 * Menu action that has the owner's document hoist the parent of the hoisted group; the document
 * decides which group that is.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

/**
 * Hoist Parent Group: or unhoists when the hoisted group is at the top level.
 */
final class DiagramCommandThreeAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DiagramCommandThreeAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		app.document.hoistParent();
	}
}
