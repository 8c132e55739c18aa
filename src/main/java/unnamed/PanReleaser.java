/*
 * Drag handler that stretches the pane's RubberBand from the canvas start to the pointer in model
 * coordinates and sets a motion of length 200 along the band's offset. Releasing clears both band
 * ends. The canvas must be inside a JViewport inside a PanningScrollPane, or the casts fail.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JViewport;

public final class PanReleaser extends ScrollAnimator {
    public PanReleaser(ZoomableCanvas canvas) {
        super(canvas);
    }

    @Override
    public final void onRelease() {
        ZoomableCanvas canvas = getCanvas();
        JViewport viewport = (JViewport) canvas.getParent();
        PanningScrollPane scrollPane = (PanningScrollPane) viewport.getParent();
        RubberBand dragTool = scrollPane.getDragTool();

        dragTool.setSelection(null, null);
    }

    @Override
    public final void mouseDragged(MouseEvent e) {
        Point2i currentPoint = getCanvas().viewToModelPoint(e.getPoint());

        ZoomableCanvas canvas = getCanvas();
        JViewport viewport = (JViewport) canvas.getParent();
        PanningScrollPane scrollPane = (PanningScrollPane) viewport.getParent();
        RubberBand dragTool = scrollPane.getDragTool();

        dragTool.setSelection(getCanvasStart(), currentPoint);

        setMotion(dragTool.getOffset().toVector2().withLength(200.));
    }
}
