/*
 * Action that toggles the editor's sidebar and renames itself to match: its original name while
 * the sidebar shows, the show-sidebar text while hidden.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import com.lorrerel.ui.ActionResource;

final class SidebarToggleAction extends com.lorrerel.ui.UnimplementedAction
{
    private String showSidebarLabel;
    private String defaultName;
    private ViewActionMenus app;
    
    SidebarToggleAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        showSidebarLabel = ActionResource.stripMnemonic(ViewActionMenus.bundle.getString("fl.menu.show.sidebar"));
        // Saved at construction so the original name survives the renames done in actionPerformed.
        defaultName = getValue(Action.NAME).toString();
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        DocumentEditor view = app.controller;
        view.toggleSidebar();

        putValue(
            Action.NAME, 
            view.isSidebarVisible() 
                ? defaultName
                : showSidebarLabel);
    }
}
