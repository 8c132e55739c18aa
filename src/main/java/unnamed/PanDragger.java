/*
 * Drag handler that shows a highlight rectangle from the press point to the pointer in model
 * coordinates and sets a motion toward it. It reaches the highlight through canvas, JViewport and
 * PanningScrollPane, so the canvas must sit in that hierarchy or the casts fail.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JViewport;

public final class PanDragger extends ScrollAnimator {
    public PanDragger(ZoomableCanvas canvas) {
        super(canvas);
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        ZoomableCanvas canvas = getCanvas();
        JViewport viewport = (JViewport) canvas.getParent();
        PanningScrollPane scrollPane = (PanningScrollPane) viewport.getParent();

        Point2i currentPoint = canvas.viewToModelPoint(e.getPoint());

        HighlightOverlay selection = scrollPane.getHighlight();
        selection.setStartPoint(getPressPoint());
        selection.setEndPoint(currentPoint);

        // The motion points along the selection offset, with its length fixed at 200 whatever the
        // drag distance.
        setMotion(selection.getOffset().toVector2().withLength(200.));
    }

    @Override
    public final void onRelease() {
        ZoomableCanvas canvas = getCanvas();
        JViewport viewport = (JViewport) canvas.getParent();
        PanningScrollPane scrollPane = (PanningScrollPane) viewport.getParent();

        HighlightOverlay selection = scrollPane.getHighlight();
        // A null end point makes paintHighlight return early, which hides the rectangle.
        selection.setEndPoint((Point2i) null); // end selection
    }
}
