/*
 * Swing panel that shows a column of row shapes under one root container and maps mouse points
 * back to the graph elements those rows stand for. setRootShape or buildShapeGroup with install
 * set fills the two shared fields, rootShape and boundsBox. updatePreferredSize reads boundsBox,
 * and every lookup, refresh and highlight loop casts rootShape to DecisionGraphShape and each
 * child to GanttRowShape, so they need a root built that way first. The tooltip code and the loops
 * all find rows the same way, by a linear scan comparing each row's scene.
 */
package unnamed;

import com.lorrerel.IterableWrapper;
import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.ShapeContainer;
import com.lannetia.app.FLDocumentController;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

public final class ShapeCanvas extends JPanel {
    private EventDispatcher mouseHandler;
    private Rect2d boundsBox;
    private ShapeContainer rootShape;
    private ChartCanvas config;

    /**
     * Keeps the shared chart settings, which painting, tooltips and row building read later.
     */
    public ShapeCanvas(ChartCanvas config) {
        super();
        this.config = config;
        this.setVisible(true);
        new TriangleHandle(ChartCanvas.hoverColor,
                ChartCanvas.highlightColor, ChartCanvas.accentColor);
        new StateGlyph();
        new RingGlyph();
        // A non-null text registers the panel for tooltips; the shown text comes from getToolTipText(MouseEvent).
        this.setToolTipText("enable");
    }

    public final Rect2d getBoundsBox() {
        return this.boundsBox;
    }

    public final ShapeContainer getRootShape() {
        return this.rootShape;
    }

    /**
     * The box always starts at 0,0 and takes the root's size plus ChartCanvas.animationStyle in
     * width and ChartCanvas.animationSpeedLevel in height. With a null root it falls back to a 5
     * by 5 box, so boundsBox is never left null here.
     */
    public final void setRootShape(ShapeContainer shape) {
        this.rootShape = shape;
        Rect2i padded = null;
        if (this.rootShape != null) {
            Rect2i bounds = this.rootShape.getBounds();
            padded = new Rect2i(0, 0, bounds.size.x
                    + ChartCanvas.animationStyle,
                    bounds.size.y + ChartCanvas.animationSpeedLevel);
        }

        if (padded == null) {
            padded = new Rect2i(0, 0, 5, 5);
        }

        this.boundsBox = padded.toRect2d();
    }

    /**
     * The old handler is taken off both the click and the motion listener lists before the new one
     * goes on, so only one handler gets events at a time. Passing null just detaches the current
     * one.
     */
    public final void setMouseHandler(EventDispatcher handler) {
        if (this.mouseHandler != null) {
            this.removeMouseListener(this.mouseHandler);
            this.removeMouseMotionListener(this.mouseHandler);
            this.mouseHandler = null;
        }
        this.mouseHandler = handler;
        if (this.mouseHandler != null) {
            this.addMouseListener(this.mouseHandler);
            this.addMouseMotionListener(this.mouseHandler);
        }

    }

    /**
     * Returns a SelectionAction only when the target matches the document's single selected item,
     * and null otherwise. The target is cast to ElementId, so a matching target must be one.
     */
    public final ToolTask createGraphShape(EventDispatcher handler, PluginMarker target,
            Object data) {
        if (MiscUtils.safeEquals(target,
                this.config.document.getSingleSelected()))
            return new SelectionAction(handler,
                    new NodeHolder((ElementId) target, data),
                    (FLDocumentController) this.config.document.getController());
        return null;
    }

    /**
     * Returns text only when the point hits a row whose scene is an ElementId. A hotspot on a
     * Highlightable shape takes precedence and uses the chart's item text. Otherwise a Labeled
     * shape supplies its own text. A null result shows no tooltip.
     */
    @Override
    public final String getToolTipText(MouseEvent event) {
        Point2 point = new Point2(event.getPoint());
        PluginMarker hit = this.findHitObject(point);
        if (hit != null && hit instanceof ElementId) {
            ElementId element = (ElementId) hit;
            AbstractShape shape;
            if ((shape = this.findShapeFor(element)) instanceof Highlightable
                    && ((Highlightable) shape).containsHotspot(point)) {
                return this.config.renderItemText(this.config.document,
                        this.config.decisionGraph,
                        element);
            }

            if (shape instanceof Labeled
                    && ((Labeled) shape).isHit(point))
                return ((Labeled) shape).getTooltip(point);
        }
        return null;
    }

    /**
     * Sizes are truncated, so a 300.7 by 120.2 box becomes 300 by 120. Revalidation runs only when
     * the width differs from config.contentWidth, so a change in height alone sets the preferred
     * size without revalidating.
     */
    public final void updatePreferredSize() {
        int width = (int) this.boundsBox.size.x;
        int height = (int) this.boundsBox.size.y;
        this.setPreferredSize(new Dimension(width, height));
        if (this.config.contentWidth != width) {
            this.config.contentWidth = width;
            this.revalidate();
        }
    }

    /**
     * Stops at the first row whose unwrapped scene equals the element. A null shadow clears the
     * highlight, and only that row's rectangle is repainted.
     */
    public final void highlightShape(ElementId element, boolean highlighted) {
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(
                ((DecisionGraphShape) this.rootShape).iterator())) {
            GanttRowShape row = (GanttRowShape) shape;
            if (MiscUtils.unwrapGraphNode(row.getScene())
                    .equals(element)) {
                row.setShadowColor(highlighted ? ChartCanvas.selectionColor : null);
                Rect2i bounds = row.getTransform();
                int x = bounds.origin.pointX;
                int y = bounds.origin.pointY;
                int width = bounds.size.x;
                int height = bounds.size.y;
                this.repaint(new Rectangle(x, y, width, height));
                return;
            }
        }
    }

    /**
     * Builds one row per item, stacked from the top, and records each row's item index on its
     * graph as a transient attribute. With install false, the group is returned but the canvas
     * root and bounds are left unchanged.
     */
    public final DecisionGraphShape buildShapeGroup(ArrayList items,
            boolean install) {
        DecisionGraphShape group = new DecisionGraphShape(
                this.config.decisionGraph,
                this.config.document);
        Vector2 rowSize = GanttRowShape.preferredSize(this.config);
        int top = 0;
        for (ShapeItem item : (ArrayList<ShapeItem>) items) {
            Rect2d rowBounds = new Rect2d(0.0D, top, rowSize);
            GanttRowShape row = new GanttRowShape(item.graph.getElementId(),
                    rowBounds, this.config.document, this.config, item.index);
            this.config.decisionGraph.setAttribute(item.graph, "transient:row-index", Integer.valueOf(item.index),
                    null);
            row.isModified();
            group.addShape(row);
            // Each row is followed by a one-pixel gap. With rows 20 high the tops are 0, 21 and
            // 42. The running top is truncated to an int each step.
            top = (int) (top + (rowSize.y + 1.0D));
        }

        if (install)
            this.setRootShape(group);

        return group;
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        // The fill covers the whole panel, not only the clip area, in the background colour when
        // layoutMode is 0 and in white otherwise, before the root draws over it.
        Rectangle bounds = new Rectangle(0, 0, this.getWidth(), this.getHeight());
        GraphicsUtils.enableQualityHints(g2);
        GraphicsUtils.applyColor(
                g2,
                this.config.layoutMode == 0 ? ChartCanvas.backgroundColor
                        : ColorRGB.WHITE);
        GraphicsUtils
                .fillRect((Graphics) g2, new Rect2d(bounds));
        if (this.rootShape != null)
            this.rootShape.draw(g2, false);
    }

    /**
     * Only Modifiable shapes can trigger a repaint, and only when the document still has a graph
     * element for their target. The repaint is limited to the shape's own transform rectangle.
     */
    private void refreshShape(AbstractShape shape) {
        boolean changed = false;
        if (shape instanceof Modifiable) {
            PluginMarker scene = shape.getScene();
            PluginMarker target;
            // A NodeHolder scene is unwrapped to its node. Any other scene is cast to ElementId.
            if (scene instanceof NodeHolder)
                target = (PluginMarker) ((NodeHolder) scene)
                        .getNode();
            else
                target = (ElementId) scene;

            if (this.config.document.getGraphElement(target) != null) {
                changed = ((Modifiable) shape).isModified();
            }
        }

        if (changed)
            this.repaint(shape.getTransform().toAwtRectangle());

    }

    /**
     * Does nothing when no row's scene equals the target.
     */
    public final void repaintShape(PluginMarker target) {
        AbstractShape shape;
        if ((shape = this.findShapeFor(target)) != null)
            this.refreshShape(shape);

    }

    public final void refreshAllShapes() {
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(
                ((DecisionGraphShape) this.rootShape).iterator())) {
            this.refreshShape((GanttRowShape) shape);
        }

    }

    /**
     * Rows are checked in the order they were added, so the first row whose bounds contain the
     * point wins. The raw scene is returned, which may still be a NodeHolder.
     */
    public final PluginMarker findHitObject(Point2 point) {
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(
                ((DecisionGraphShape) this.rootShape).iterator())) {
            GanttRowShape row = (GanttRowShape) shape;
            if (row.getBounds().containsPoint(point))
                return row.getScene();
        }
        return null;
    }

    /**
     * Same scan as findHitObject, but the scene is unwrapped to its graph element before it is
     * returned.
     */
    public final ElementId findGraphAt(Point2 point) {
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(
                ((DecisionGraphShape) this.rootShape).iterator())) {
            GanttRowShape row = (GanttRowShape) shape;
            if (row.getBounds().containsPoint(point)) {
                return MiscUtils.unwrapGraphNode(
                        row.getScene());
            }
        }

        return null;
    }

    /**
     * Both this method and getRowShape simply delegate to findShapeFor.
     */
    public final AbstractShape findRowShapeFor(ElementId element) {
        return this.findShapeFor(element);
    }

    public final AbstractShape getRowShape(ElementId element) {
        return this.findShapeFor(element);
    }

    /**
     * Matches on equality of the row's scene with the target. A NodeHolder target therefore only
     * finds a row whose scene is an equal holder.
     */
    public final AbstractShape findShapeFor(PluginMarker target) {
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(
                ((DecisionGraphShape) this.rootShape).iterator())) {
            GanttRowShape row = (GanttRowShape) shape;
            if (row.getScene()
                    .equals(target))
                return row;
        }

        return null;
    }
}
