package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Registers the canvas's handler for selection-stabilized
    notifications when the canvas becomes the new value, and removes
    it when the canvas was the old value. */
final class SelectionStabilizedListener implements PropertyChangeListener
{
    private GraphCanvas canvas;
    
    SelectionStabilizedListener(GraphCanvas canvas) {
        this.canvas = canvas;
    }
    
    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        Object newVal = pce.getNewValue();
        NotificationCenter nc = NotificationCenter.getDefault();
            
        // The observer is added when the canvas becomes the new value and removed when it was the
        // old one. Changes involving neither are ignored.
        if (newVal == canvas) {
            nc.addObserver(canvas.handler, "SELECTION_STABILIZED", canvas.document, false);
        } else if (pce.getOldValue() == canvas) {
            nc.removeObserver(canvas.handler, "SELECTION_STABILIZED", canvas.document);
        }
    }
}
