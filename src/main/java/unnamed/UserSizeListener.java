/*
 * Keeps the zoom slider aligned when the canvas user size changes; getZoomSlider registers it for
 * UserSizeProperty.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class UserSizeListener implements PropertyChangeListener {

    private ZoomableCanvas canvas;

    UserSizeListener(ZoomableCanvas canvas) {
        this.canvas = canvas;
    }

    public final void propertyChange(PropertyChangeEvent evt) {
        // The slider's lower zoom bound depends on the canvas size, so the same zoom can need a
        // different slider position.
        canvas.syncSlider();
    }
}
