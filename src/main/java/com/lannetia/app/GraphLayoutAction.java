package com.lannetia.app;

import java.awt.event.ActionEvent;

import com.lorrerel.ui.ActionResource;

final class GraphLayoutAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    GraphLayoutAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {
        // The editor prints through its preview; this action holds no state.
        app.controller.print();
    }
}
