/*
 * Scroll pane that hosts a ZoomableCanvas and paints three overlays above it: a highlight, a
 * rubber band and a line shape, each created with this pane as owner. The canvas constructor
 * always shows both scroll bars, installs the canvas as the view and registers a drag dispatcher
 * among ZoomableCanvas's global listeners. Drag handlers reach the overlays through the getters,
 * which always return the same three instances.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.ui.BorderedScrollPane;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ScrollPaneConstants;

public class PanningScrollPane extends BorderedScrollPane implements EditorView {
    /**
     * Every channel, alpha included, is 63.
     */
    public final static ColorRGB borderColor =
        new ColorRGB((byte) 63, (byte) 63, (byte) 63, (byte) 63);
    private static Byte maxByte = Byte.valueOf(Byte.MAX_VALUE);

    static {
        new ColorRGB(maxByte.byteValue(), maxByte.byteValue(), maxByte.byteValue(),
            maxByte.byteValue());
    }

    private final RubberBand dragTool = new RubberBand(this);
    private final HighlightOverlay highlight = new HighlightOverlay(this);
    private final ShapeOverlay shape = new ShapeOverlay(this);

    public PanningScrollPane() {
        super();
    }

    public PanningScrollPane(ZoomableCanvas canvas, int width, int height) {
        this(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

        DragDispatcher dragDispatcher = new DragDispatcher(canvas);

        // The canvas is installed through the superclass method directly, not through this class's
        // override.
        super.setViewportView(canvas);

        ZoomableCanvas.addGlobalListener(dragDispatcher);
    }

    private PanningScrollPane(int verticalPolicy, int horizontalPolicy) {
        super(verticalPolicy, horizontalPolicy);
    }

    @Override
    public void setViewportView(Component comp) {
        assert ZoomableCanvas.class.isInstance(comp);

        super.setViewportView(comp);

        throw new AssertionError("com.lorrerel.ui.drag.PanningScrollPane.setViewportView Not Yet Written");
    }

    public final RubberBand getDragTool() {
        return dragTool;
    }

    public final HighlightOverlay getHighlight() {
        return highlight;
    }

    public final ShapeOverlay getShapeOverlay() {
        return shape;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;

        // Hints are set before super.paint so the children render with them too.
        GraphicsUtils.enableQualityHints(g2);
        super.paint(g);

        // Overlays paint after the children so they appear above the canvas, with the shape drawn
        // last and therefore on top.
        highlight.paintHighlight(g2);
        dragTool.paint(g2);
        shape.paintShape(g2);
    }
}
