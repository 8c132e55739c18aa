/*
 * An action that commits any pending edit in the controller and then inserts an entity into the
 * document.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lannetia.logicgraph.entityclass.EntityClass;

import com.lorrerel.ui.ActionResource;

/**
 * Insert Entity: puts a new entity into the selected edge.
 */
final class WindowPrimaryAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    WindowPrimaryAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		// Inserts into the single selected edge; the class is the one selected in the domain tree.
		app.controller.commitEdit();
		// The class is looked up after the commit. When none is selected in the tree,
		// insertDefaultEntity is used instead of insertEntity.
		EntityClass entityClass = app.controller.getEntityTree().getSelectedEntityClass();
		if (entityClass == null)
			app.document.insertDefaultEntity();
		else
			app.document.insertEntity(entityClass);
	}
}
