/*
 * Action bound to whichever document its ViewActionMenus holds at firing time, switching that
 * document's inspector to hidden.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class DomainToggleOffAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    DomainToggleOffAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        // Only hides the inspector.
        app.document.setInspectorVisible(false);
	}
}
