/*
 * Action that resets the graph on the canvas the menus' editor currently shows; the canvas is
 * looked up on each firing.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class GraphResetAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    GraphResetAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        app.controller.getCanvas().resetGraph();
    }
}
