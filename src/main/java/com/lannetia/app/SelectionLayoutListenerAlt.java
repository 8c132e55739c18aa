/*
 * Observer that runs once on layout completion: it removes itself, then finds the first selected
 * element the document has a node for and hands it to the editor view for editing.
 */
package com.lannetia.app;

import java.util.Iterator;

import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;

final class SelectionLayoutListenerAlt implements Observer
{
    private FLDocument document;
    
    SelectionLayoutListenerAlt(FLDocument doc)
    {
        document = doc;
    }
    
	public void onNotification(Notification notification)
    {
        // Unregisters itself, so it runs once for the next DID_LAYOUT of this document.
        NotificationCenter.getDefault().removeObserver(this, "DID_LAYOUT", document);
        
        // With an empty selection nothing more happens, yet the listener has already been removed.
        if (!document.selection.isEmpty())
        {
            Iterator i = document.getSelection().iterator();
            while (i.hasNext())
            {
                ElementId eid = (ElementId)i.next();
                // Selected elements without a node are passed over; the first one found ends the
                // loop, so only one is edited.
                if (document.hasNodeFor((PluginMarker)eid))
                {
                    FLDocument doc = document;
                    
                    FLDocumentController ctrl = (FLDocumentController)doc.getController();
                    DocumentEditor view = (DocumentEditor)ctrl.getView();
					view.editElement((PluginMarker)eid);
                    
                    break;
                }
            }
        }
    }
}
