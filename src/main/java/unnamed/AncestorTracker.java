/*
 * Hooks the canvas up to resize events and document-change notifications while it sits inside a
 * window hierarchy, and unhooks it when it leaves. ancestorAdded and ancestorRemoved must pass the
 * same adapter, observer, notification name and owner, or the removals will not match the earlier
 * registrations.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/** This class tracks when the canvas is placed in and out of the
    window hierarchy, for changing listeners back and forth as
    needed. */
final class AncestorTracker implements AncestorListener
{
    private GraphCanvas canvas;
    
    AncestorTracker(GraphCanvas canvas) {
        this.canvas = canvas;
    }
    
    @Override
    public final void ancestorAdded(AncestorEvent ae) {
        Container cont = ae.getAncestor();
        // The adapter goes on both the new ancestor and the canvas, so resizing either one reaches
        // the canvas's component adapter.
        cont.addComponentListener(canvas.componentAdapter);
        canvas.addComponentListener(canvas.componentAdapter);
        // The observer is registered only while the canvas is attached.
        NotificationCenter.getDefault().addObserver(canvas.updater, "selectedDocumentChanged", canvas.owner, false);
    }
    
    @Override
    public final void ancestorMoved(AncestorEvent ae) {}
    
    @Override
    public final void ancestorRemoved(AncestorEvent ae) {
        Component cont = ae.getAncestor();
        cont.removeComponentListener(canvas.componentAdapter);
        canvas.removeComponentListener(canvas.componentAdapter);
        NotificationCenter.getDefault().removeObserver(canvas.updater, "selectedDocumentChanged", canvas.owner);
    }
}
