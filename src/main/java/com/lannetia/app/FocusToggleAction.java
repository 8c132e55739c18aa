/*
 * Menu action that moves keyboard focus using the editor's recorded previous focus owner, its
 * current canvas and its entity tree.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import com.lorrerel.ui.ActionResource;

/**
 * Switch Focus between Sidebar and Canvas.
 */
final class FocusToggleAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    FocusToggleAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		// Back to the canvas or domain tree that last had the focus; from the canvas, to the tree.
		DocumentEditor editor = app.controller;
		// The recorded owner wins when it exists and lacks focus; otherwise a focused canvas sends
		// focus to the tree, and anything else sends it to the canvas.
		JComponent previous = editor.previousFocusOwner;
		if (previous != null && !previous.hasFocus())
			previous.requestFocusInWindow();
		else if (editor.getCurrentCanvas().hasFocus())
			editor.getEntityTree().requestFocusInWindow();
		else
			editor.requestCanvasFocus();
	}
}
