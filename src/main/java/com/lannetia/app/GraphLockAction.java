package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class GraphLockAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    GraphLockAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        // The action keeps no zoom of its own; the canvas holds it.
        app.controller.getCanvas().zoomToFit();
    }
}
