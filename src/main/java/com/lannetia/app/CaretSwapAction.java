/*
 * Acts on whatever holds permanent keyboard focus: in a text component it collapses the selection
 * onto the caret's mark, and otherwise it clears the selection of the document behind the editor's
 * controller.
 */
package com.lannetia.app;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import com.lorrerel.ui.ActionResource;

final class CaretSwapAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    CaretSwapAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        DocumentEditor editor = app.controller;
		
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		Component focusOwner = focusManager.getPermanentFocusOwner();
		if (focusOwner instanceof JTextComponent) 
        {
		    JTextComponent textComponent = (JTextComponent) focusOwner;
		    Caret caret = textComponent.getCaret();
		    // setDot moves both dot and mark to the old mark, leaving no selection at the point
		    // where it began.
		    caret.setDot(caret.getMark());
		} 
        else 
		{
			FLDocumentController ctrl = (FLDocumentController)editor.getController();
			FLDocument doc = (FLDocument)ctrl.getDocument();
			doc.clearSelection();
		}
	}
}
