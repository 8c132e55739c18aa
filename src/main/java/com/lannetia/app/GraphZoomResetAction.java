/*
 * Action that sets the scale of the editor's current canvas to 1.0, fetching the canvas anew each
 * time it fires.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class GraphZoomResetAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    GraphZoomResetAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        app.controller.getCanvas().setScale(1.0);
    }
}
