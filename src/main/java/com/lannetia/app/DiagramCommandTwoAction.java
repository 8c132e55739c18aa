/*
 * Menu action that adds a new entity to the owner's document, of the class chosen in the
 * controller's entity tree.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lannetia.logicgraph.entityclass.EntityClass;

import com.lorrerel.ui.ActionResource;

/**
 * New Entity: adds an entity linked to the selected one.
 */
final class DiagramCommandTwoAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DiagramCommandTwoAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	/**
	 * The pending edit is committed first, so text still being typed is taken in before the new
	 * entity is added.
	 */
	public void actionPerformed(ActionEvent e) 
    {
		// The class selected in the domain tree, else the default class; the new entity follows the
		// selection when entities are added as successors.
		app.controller.commitEdit();
		EntityClass entityClass = app.controller.getEntityTree().getSelectedEntityClass();
		if (entityClass == null)
			app.document.addDefaultEntity(app.document.isAddEntityAsSuccessor());
		else
			app.document.addEntity(entityClass, app.document.isAddEntityAsSuccessor());
	}
}
