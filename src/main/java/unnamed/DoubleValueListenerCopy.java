/*
 * Copies each new property value into the canvas's animationSpeed. A null value or a value that is
 * not a Double makes the cast or unboxing throw.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** The listener for the setting for the animation speed. */
final class DoubleValueListenerCopy implements PropertyChangeListener
{
    private GraphCanvas canvas;

    DoubleValueListenerCopy(GraphCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent pce) {
        canvas.animationSpeed = ((Double)pce.getNewValue()).doubleValue();
    }
}
