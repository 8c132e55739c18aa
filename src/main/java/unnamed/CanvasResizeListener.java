/*
 * Reapplies the zoom slider's current value whenever the canvas is resized.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class CanvasResizeListener extends ComponentAdapter {

    private ZoomableCanvas canvas;

    CanvasResizeListener(ZoomableCanvas canvas) {
        super();
        this.canvas = canvas;
    }

    public final void componentResized(ComponentEvent event) {
        // Skipped until getZoomSlider has created the slider. The minimum zoom depends on the
        // viewport extent, so the same slider value can map to a new zoom after a resize.
        if (canvas.zoomSlider != null) {
            canvas.setZoom(canvas.sliderToZoom(canvas.zoomSlider.getValue()));
        }
    }
}
