/*
 * Gives a ZoomableCanvas keyboard focus when it is clicked, so key listeners attached to it, such
 * as an EventDispatcher, receive key events.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class CanvasClickFocusListener extends MouseAdapter {

    private ZoomableCanvas canvas;

    CanvasClickFocusListener(ZoomableCanvas canvas) {
        super();
        this.canvas = canvas;
    }

    public final void mouseClicked(MouseEvent event) {
        canvas.requestFocusInWindow();
    }
}
