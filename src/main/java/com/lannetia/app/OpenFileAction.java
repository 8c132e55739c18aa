/*
 * Action that asks the menus' current diagram view to open a file, passing a null File rather than
 * a chosen one.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.io.File;

import com.lorrerel.ui.ActionResource;

final class OpenFileAction extends com.lorrerel.ui.UnimplementedAction
{
    private ViewActionMenus app;
    
    OpenFileAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        app = a;
    }
    
    @Override
	public void actionPerformed(ActionEvent e) 
    {
        app.diagramView.open((File) null);
    }
}
