/*
 * Starts drags on the canvas when a press lands on a free edge end or on a shape that builds its
 * own drag tool. A successful press records a circular hit area in model coordinates, the shape of
 * the vertex at the dragged end and the pressed item as a pending target. A later event with
 * extend set then makes one follow-up tool for that target and clears it. isPressed and isInside
 * answer from the hit area until release drops it.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.ConnectionTarget;
import com.lorrerel.shape.EndedShape;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;

import javax.swing.SwingUtilities;

public class DropHandler extends ClickDragTool
{
    public DropHandler(EventDispatcher owner, FLDocumentController docHolder, CanvasView view)
    {
        super(owner);
        docHolder_ = docHolder;
        view_ = view;
    }

    /**
     * Returns null, so no tool starts, for events from other components and while the document
     * reports that a layout is needed.
     */
    @Override
    protected final FlagTool createEvent(Point2 point, MouseEvent ev, boolean press, boolean extend)
    {
        FlagTool event = null;

        if (ev.getSource() != view_)
            return null;

        assert SwingUtilities.isEventDispatchThread();

        if (docHolder_.getDocument() != null && docHolder_.getDocument().isLayoutNeeded())
            return null;

        if (press)
        {
            FLDocumentController docHolder = docHolder_;
            FLDocument doc = docHolder.getDocument();
            if (doc == null)
                return null;

            // The view point is turned into model coordinates for hit testing, and a null element
            // id from unwrapGraphNode means the press found nothing draggable.
            Point2 p = view_.toModelPoint(point);
            PluginMarker pluginMarker = view_.findItemFor(p);
            ElementId elementId = MiscUtils.unwrapGraphNode(pluginMarker);
            if (elementId != null)
            {
                AbstractShape shape = view_.getShapeFor(pluginMarker);
                if (shape instanceof EndedShape)
                {
                    p = view_.toModelPoint(point);
                    ConnectionTarget target = ((EndedShape) shape).hitTest(p);
                    // Arrow shapes pass this test whatever weight, annotation or holder applies;
                    // other shapes pass only when neither exclusion in the existing note holds.
                    if (target == ConnectionTarget.TAIL)
                    {
                        // the tail stays put when covered by weight or annotation, or when held by a "middle" holder
                        if (shape instanceof EdgeArrowShape
                                || !(shape instanceof TransitionShape
                                        && (doc.showsEdgeWeight(elementId) || doc.isEdgeAnnotationShown(elementId))
                                        || shape.getScene() instanceof NodeHolder
                                        && ((NodeHolder) shape.getScene()).getName().equals("middle")))
                        {
                            // Only an end the document reports as free can be dragged. The vertex
                            // at that end supplies activeShape, and if it has no shape the whole
                            // call returns null, even when extend is set.
                            if (doc.isEndFree(elementId, target))
                            {
                                Vertex v = doc.getGraph().getTailVertex(doc.getGraphEdge((PluginMarker) elementId));
                                activeShape = view_.getShapeFor((PluginMarker) v.getElement());
                                if (activeShape == null)
                                    return null;

                                event = new DeferredCall(getOwner(), true, extend, (BaseCanvas) view_, docHolder_, pluginMarker, "tail");

                                p = ((EndedShape) shape).getTail();
                                // A circle centred on the tail with radius headSize: with headSize
                                // 5 and the tail at (100, 40) it spans (95, 35) to (105, 45).
                                hitArea = new Ellipse2D.Double(p.x - ((EndedShape) shape).getHeadSize(), p.y - ((EndedShape) shape).getHeadSize(), 2 * ((EndedShape) shape).getHeadSize(), 2 * ((EndedShape) shape).getHeadSize());
                                pendingTarget = pluginMarker;
                            }
                        }
                    }
                    else if (target == ConnectionTarget.HEAD)
                    {
                        // Only a TailShape showing an edge weight or annotation is blocked here;
                        // arrows, other shapes and a bare TailShape pass.
                        if (shape instanceof EdgeArrowShape || !(shape instanceof TailShape)
                                || !(doc.showsEdgeWeight(elementId) || doc.isEdgeAnnotationShown(elementId)))
                        {
                            if (doc.isEndFree(elementId, target))
                            {
                                Vertex v = doc.getGraph().getHeadVertex(doc.getGraphEdge((PluginMarker) elementId));
                                activeShape = view_.getShapeFor((PluginMarker) v.getElement());
                                if (activeShape == null)
                                    return null;

                                event = new DeferredCall(getOwner(), true, extend, (BaseCanvas) view_, docHolder_, pluginMarker, "head");

                                p = ((EndedShape) shape).getHead();
                                hitArea = new Ellipse2D.Double(p.x - ((EndedShape) shape).getHeadSize(), p.y - ((EndedShape) shape).getHeadSize(), 2 * ((EndedShape) shape).getHeadSize(), 2 * ((EndedShape) shape).getHeadSize());
                                pendingTarget = pluginMarker;
                            }
                        }
                    }
                }
                else if (shape instanceof DragToolFactory)
                {
                    // The shape builds its own tool for a press, and the hit area becomes a 16 by
                    // 16 square's inscribed circle around the model point p.
                    DragToolFactory toolFactory = (DragToolFactory) shape;
                    event = toolFactory.createTool(getOwner(), point, true, extend, false);
                    if (event != null)
                    {
                        pendingTarget = pluginMarker;
                        hitArea = new Ellipse2D.Double(p.x - 8.0, p.y - 8.0, 16.0, 16.0);
                    }
                }
            }
        }

        // With no press tool made and extend set, one follow-up tool is built for the pending
        // target: a release-style DeferredCall with no item or end for edge shapes, or the
        // factory's tool with its press flag false and its last argument true only for a
        // MOUSE_PRESSED event.
        if (event == null)
        {
            if (extend && pendingTarget != null)
            {
                AbstractShape shape = view_.getShapeFor(pendingTarget);
                if (shape instanceof EndedShape)
                {
                    event = new DeferredCall(getOwner(), false, extend, (BaseCanvas) view_, docHolder_, null, null);
                }
                else if (shape instanceof DragToolFactory)
                {
                    DragToolFactory factory = (DragToolFactory) shape;

                    event = factory.createTool(getOwner(), point, false, extend, (ev.getID() == MouseEvent.MOUSE_PRESSED));
                }
                // Cleared whatever the shape type, so each pending target yields at most one
                // follow-up.
                pendingTarget = null;
            }
        }

        return event;
    }

    @Override
    protected final boolean isPressed()
    {
        // True only between a press that set the hit area and the next release.
        if (hitArea != null)
            return true;
        else
            return false;
    }

    @Override
    protected final boolean isInside(Point2 p)
    {
        if (hitArea == null)
            return false;

        // The point is tested in model coordinates against the circle, and a point over the active
        // vertex shape still counts as outside.
        Point2 modelPoint = view_.toModelPoint(p);
        if (!hitArea.contains(modelPoint.x, modelPoint.y))
            return false;
        if (activeShape != null && activeShape.containsPointBase(p))
            return false;
        return true;
    }

    @Override
    protected final void release()
    {
        // Only the hit area is dropped; pendingTarget and activeShape keep their values until the
        // next press or follow-up.
        hitArea = null;
    }

    private FLDocumentController docHolder_;
    private CanvasView view_;
    /**
     * Item recorded by the last successful press, waiting for its follow-up tool.
     */
    private PluginMarker pendingTarget;
    private Shape hitArea;
    private AbstractShape activeShape;
}
