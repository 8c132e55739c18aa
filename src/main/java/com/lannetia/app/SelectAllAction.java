/*
 * Selects everything in whatever has permanent keyboard focus: all text of a focused text
 * component, otherwise every visible element of the document behind the editor's controller.
 */
package com.lannetia.app;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import com.lorrerel.ui.ActionResource;

final class SelectAllAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    SelectAllAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        DocumentEditor editor = app.controller;
		
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// The permanent focus owner is used, so a temporary focus holder such as an open menu
		// doesn't decide the target.
		Component focusOwner = focusManager.getPermanentFocusOwner();
		if (focusOwner instanceof JTextComponent) 
        {
		    JTextComponent textComponent = (JTextComponent) focusOwner;
		    textComponent.selectAll();
		} 
        else 
		{
			FLDocumentController ctrl = (FLDocumentController)editor.getController();
			FLDocument doc = (FLDocument)ctrl.getDocument();
			doc.selectAllVisible();
		}
	}
}
