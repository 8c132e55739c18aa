/*
 * Turns user moves of the zoom slider into canvas zoom changes.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZoomSliderListener implements ChangeListener {
    private ZoomableCanvas canvas;

    ZoomSliderListener(ZoomableCanvas canvas) {
        this.canvas = canvas;
    }

    public final void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();
        // syncSlider sets sliderUpdating while it moves the slider itself, so those changes are
        // skipped instead of the rounded slider value being turned back into a slightly different
        // zoom.
        if (!canvas.sliderUpdating) {
            canvas.setZoom(canvas.sliderToZoom(source.getValue()));
        }
    }
}
