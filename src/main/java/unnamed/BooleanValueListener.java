package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Listener that stores the adaptive speed setting on the canvas. */
final class BooleanValueListener implements PropertyChangeListener
{
    private GraphCanvas canvas;

    BooleanValueListener(GraphCanvas canvas)
    {
        this.canvas = canvas;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        // The new value must be a Boolean: null throws NullPointerException, and another type
        // throws ClassCastException.
        canvas.adaptiveSpeed = ((Boolean)pce.getNewValue()).booleanValue();
    }
}
