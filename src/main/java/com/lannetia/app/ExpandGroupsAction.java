/*
 * Menu action that reaches the document through the ViewActionMenus given at construction and
 * calls expandSelectedGroups with false; the ActionResource goes to the base class.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ExpandGroupsAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ExpandGroupsAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		// Expands the selected groups one level; DomainToggleOnAction expands them all the way.
		app.document.expandSelectedGroups(false);
	}
}
