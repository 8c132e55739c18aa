/*
 * A toolbar toggle whose menu label follows the toolbar's state.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import com.lorrerel.ui.ActionResource;

/**
 * Hide Toolbar, which reads Show Toolbar while the toolbar is hidden.
 */
final class ShowToolbarAction extends com.lorrerel.ui.UnimplementedAction
{
    private String showToolbarLabel;
    private String defaultName;
    private ViewActionMenus app;
    
    ShowToolbarAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        showToolbarLabel = ActionResource.stripMnemonic(ViewActionMenus.bundle.getString("fl.menu.show.toolbar"));
        // The name taken from the resource becomes the label for the shown state; the show label,
        // with its mnemonic stripped, is used for the hidden state.
        defaultName = getValue(Action.NAME).toString();
        app = a;
    }
    
	public void actionPerformed(ActionEvent e) 
    {
        // toggleToolPanel's return value picks the label: true puts back the default name, false
        // shows the show-toolbar label.
        putValue(
            Action.NAME, 
            app.controller.toggleToolPanel() 
                ? defaultName
                : showToolbarLabel);
    }
}
