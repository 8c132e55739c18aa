/*
 * Action that switches the editor between its views, records the new view name in the document,
 * and relabels itself: its original name while a GraphCanvas is shown, otherwise the
 * show-graph-view text.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import com.lorrerel.ui.ActionResource;

import unnamed.GraphCanvas;

final class GraphViewToggleAction extends com.lorrerel.ui.UnimplementedAction
{
    private String showGraphViewLabel;
    private String defaultName;
    private ViewActionMenus app;
    
    GraphViewToggleAction(ViewActionMenus a, ActionResource ar)
    {
        super(ar);
        showGraphViewLabel = ActionResource.stripMnemonic(ViewActionMenus.bundle.getString("fl.menu.show.graph.view"));
        // Captured once at construction, so the renames done in actionPerformed can restore the
        // original name.
        defaultName = getValue(Action.NAME).toString();
        app = a;
    }
        
    @Override
	public void actionPerformed(ActionEvent e) 
    {
        DocumentEditor view = app.controller;
        
        view.toggleView();
        FLDocument document = (FLDocument)view.getController().getDocument();
        // Read after toggleView, so the document stores the view now shown.
        document.setCanvasMode(view.getViewName());
        // The label is chosen after toggling, from the canvas now shown.
        putValue(
            Action.NAME, 
            view.getCanvas() instanceof GraphCanvas
                ? defaultName
                : showGraphViewLabel);
    }
}
