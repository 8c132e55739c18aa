/*
 * A menu action that resets confidence in the current document, which it reads from the shared
 * ViewActionMenus at each call.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class ResetConfidenceAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    ResetConfidenceAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
		app.document.resetConfidence();
	}
}
