/*
 * Reacts to commands from a tab panel of open documents. On select it makes the chosen tab's
 * controller the editor's active document, reloads the canvas, falls back to the default view for
 * an unsupported canvas mode, announces the change, requests a layout and refreshes settings,
 * group path and command states. On close it asks the editor to confirm closing the hovered tab's
 * document and closes it if allowed.
 */
package com.lannetia.app;

import com.lorrerel.ui.TabPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class DocumentSelectionListener implements ActionListener {
	private DocumentEditor owner;

	DocumentSelectionListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
        TabPanel tabPanel = (TabPanel)event.getSource();
        if(event.getActionCommand().equals("select")) {
            FLDocumentController oldController = (FLDocumentController)owner.getDocument();
            FLDocumentController newController = (FLDocumentController)tabPanel.getSelectedTab();
            // A select event with no tab chosen does nothing.
            if(newController != null) {
                // Only a real switch tears down the old document: prepareClose runs and its undo
                // history is cleared before the new controller becomes active; reselecting the
                // same tab skips this but still runs the refresh steps below.
                if(newController != oldController) {
                	owner.prepareClose();
                    FLDocumentController oldDocController = oldController;
                    ((FLDocument)oldController.getDocument()).getUndoSupport().clearHistory();
                    owner.setActiveDocument(newController);
                }
                owner.getCanvas().onDocumentLoaded();
                // The new document may hold a canvas mode this editor cannot show, in which case
                // the view falls back to the default one.
                if(!owner.isCanvasModeSupported(((FLDocument)newController.getDocument()).getCanvasMode()))
                { 
                    owner.showDefaultView();
                }

                NotificationCenter.getDefault().dispatch(new Notification("selectedDocumentChanged", owner));
                owner.getFLDocument().enableKeepCopysetOnLayout(true);
				owner.getFLDocument().enableOwnCopysetOnLayout(true);
                // The selection is copied into a new HashSet, so the layout request works on a
                // snapshot rather than the live selection.
                owner.getFLDocument().requestLayout(false, new HashSet(owner.getFLDocument().getSelection()));
                DocumentEditor.applyDocumentSettings(owner, owner.getDocument());
    		    owner.refresh();
                owner.updateGroupPath(owner.getFLDocument().getHoistKey());
                owner.getCommandSet().createUpdateTask(true).run();
            }
        } else
        if(event.getActionCommand().equals("close")) {
            // Close acts on the tab under the pointer, which need not be the selected tab.
            FLDocumentController hoverDoc = (FLDocumentController)tabPanel.getHoverTab();
            if(owner.requestClose(true, (FLDocument)hoverDoc.getDocument())) {
                owner.closeWith(hoverDoc);
            }
		}
    }

}
