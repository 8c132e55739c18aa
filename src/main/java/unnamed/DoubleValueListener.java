package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Listener that stores a new animation length on the canvas. */
final class DoubleValueListener implements PropertyChangeListener
{
    private GraphCanvas canvas;

    DoubleValueListener(GraphCanvas canvas)
    {
        this.canvas = canvas;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        // The new value must be a Double: null throws NullPointerException, and another type
        // throws ClassCastException.
        canvas.animationLength = ((Double)pce.getNewValue()).doubleValue();
    }
}
