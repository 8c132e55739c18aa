/*
 * Chooses anchor points for morphing shapes in a decision-graph view, with each lookup trying ls1
 * before ls2 in computeStart and ls2 before ls1 in computeEnd. computeStart maps tail,
 * edge-weight, node, ended and junctor shapes to a related shape: a tail, annotation, start or end
 * vertex rectangle, or hoist cap. It returns that shape's center, or the shape's own center when
 * no related point is found. measureGap gives a distance ratio for rectangle shapes, and
 * getBounds2 gives a fixed size.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lorrerel.shape.RectShape;
import com.lannetia.decisiongraph.DecisionGraph;

public final class ShapeStyleResolver extends com.lorrerel.shape.ShapeMorph {
  /**
   * Maps element ids to edges and vertices, so each shape can find its neighbouring shapes.
   */
  private DecisionGraph graph;
  
  public ShapeStyleResolver(DecisionGraph g) {
    graph = g;
  }
  
  @Override
  public final Point2 computeStart(AbstractShape shape, LayeredShapes ls1, LayeredShapes ls2) {
    Point2 p = null;
    if (shape instanceof TailShape) {
      ElementId o = MiscUtils.unwrapGraphNode(shape.getScene());
      AbstractShape s = null;
      PluginMarker sp = ((TailShape)shape).getStartPosition();
      PluginMarker ep = ((TailShape)shape).getEndPosition();
      // Markers are tried only when both are node holders. If the start node has a shape in ls1,
      // the tail shape for o is preferred; otherwise the end node is tried in ls1, then ls2.
      if ((sp instanceof com.lorrerel.graph.NodeHolder)&&(ep instanceof com.lorrerel.graph.NodeHolder)) {
        s = ls1.getShape(sp); // Try the start node.
        if (s==null) {
          s = ls1.getShape(ep); // Try the end node.
          if (s==null) {s = ls2.getShape(ep);}
        } else {
          s = ((DecisionGraphView)ls1).getTailShape(o);
          if (s==null) {
            s = ls1.getShape(sp); // Try the start node.
            if (s==null) {s = ls2.getShape(sp);}
          }
        }
      }
      // With no match, the anchor is the end vertex of the start vertex's out edge; s must be
      // non-null by here, since its bounds are read unchecked.
      if (s==null) {
        Edge2 e = graph.getEdge(o);
        Vertex v = graph.getStartVertex(e);
        Vertex to = graph.getEndVertex(graph.getOutEdge(v));
        // Try the end Vertex.
        s = ls1.getShape(to.getId());
        if (s==null) {s = ls2.getShape(to.getId());}
      }
      p = s.getBounds().center();
    } else if (shape instanceof EdgeWeightShape) {
      // Edge-weight order: tail shape when annotated, then the end vertex rectangle, then the
      // hoist cap in ls1 and then ls2.
      ElementId ew = MiscUtils.unwrapGraphNode(shape.getScene());
      // A tail shape is used only when an annotation shape is registered for ew.
      AbstractShape s = null;
      // Try the "tail".
      if (((DecisionGraphView)ls1).getAnnotationShape(ew)!=null) {
        // It's border style.
        s = ((DecisionGraphView)ls1).getTailShape(ew);
      }
      if (s==null) {
        // Try the end Vertex.
        Edge2 e = graph.getEdge(ew);
        Vertex v = graph.getStartVertex(e);
        Vertex to = graph.getEndVertex(graph.getOutEdge(v));
        s = ls1.getShape(to.getId());
        if (s==null) {s = ls2.getShape(to.getId());}
      }
      // Hoist cap.
      if (s==null) {s = ((DecisionGraphView)ls1).getHoistCapShape(ew);}
      if (s==null) {s = ((DecisionGraphView)ls2).getHoistCapShape(ew);}
      p = s.getBounds().center();
    } else if (shape instanceof GraphNodeShape) {
      // Node shapes try their annotation shape first, then the end vertex and the hoist cap in the
      // same order as edge weights.
      ElementId id = MiscUtils.unwrapGraphNode(shape.getScene());
      AbstractShape gb = ((DecisionGraphView)ls1).getAnnotationShape(id);
      if (gb==null) {gb = ((DecisionGraphView)ls2).getAnnotationShape(id);}
      if (gb==null) {
        Edge2 e = graph.getEdge(id);
        Vertex v = graph.getStartVertex(e);
        // Try the end Vertex.
        Vertex to = graph.getEndVertex(graph.getOutEdge(v));
        gb = ls1.getShape(to.getId());
        if (gb==null) {gb = ls2.getShape(to.getId());}
      }
      // Hoist cap.
      if (gb==null) {gb = ((DecisionGraphView)ls1).getHoistCapShape(id);}
      if (gb==null) {gb = ((DecisionGraphView)ls2).getHoistCapShape(id);}
      p = gb.getBounds().center();
    } else if (shape instanceof com.lorrerel.shape.EndedShape) {
      // A junctor start vertex defers to findRelatedStyle; any other start vertex uses its own
      // rectangle, and if neither layer has one, p stays null.
      ElementId ew = MiscUtils.unwrapGraphNode(shape.getScene());
      Edge2 e = graph.getEdge(ew);
      Vertex v = graph.getStartVertex(e);
      if (graph.isJunctor(v)) {
        p = findRelatedStyle(v.getId(), ls1, ls2);
      } else {
        ElementId o = v.getId();
        LayeredShapes mlayeredShapes = ls1;
        RectShape s = null;
        // Shapes stored under vertex ids are cast to RectShape.
        s = (RectShape)mlayeredShapes.getShape(o);
        if (s==null) {
          mlayeredShapes = ls2;
          s = (RectShape)mlayeredShapes.getShape(o);
        }
        if (s!=null) {
          p = s.getBounds().center();
        }
      }
    } else if (shape instanceof JunctorShape) {
      // A junctor's scene is already the vertex id, so it is not unwrapped.
      p = findRelatedStyle((ElementId)shape.getScene(), ls1, ls2);
    }
    // Final fallback for every branch that found no related point.
    if (p==null) {p = shape.getBounds().center();}
    return p;
  }
  
  /**
   * Follows the vertex's out edge to its end vertex and returns that rectangle's center from ls1
   * or ls2. It returns null when there is no out edge or no rectangle, leaving the caller to fall
   * back.
   */
  private Point2 findRelatedStyle(ElementId vId, LayeredShapes ls1, LayeredShapes ls2) {
    Point2 p = null;
    Vertex v = (Vertex)graph.getElement(vId);
    Edge2 e = graph.getOutEdge(v);
    if (e!=null) {
      v = graph.getEndVertex(e);
      ElementId n = v.getId();
      RectShape endRect = null;
      endRect = (RectShape)ls1.getShape(n);
      if (endRect==null) {endRect = (RectShape)ls2.getShape(n);}
      if (endRect!=null) {p = endRect.getBounds().center();}
    }
    return p;
  }
  
  @Override
  public final Point2 computeEnd(AbstractShape shape, LayeredShapes ls1, LayeredShapes ls2) {
    Point2 p = null;
    AbstractShape s = shape;
    if ((s instanceof EdgeWeightShape)||(s instanceof GraphNodeShape)) {
      ElementId id = MiscUtils.unwrapGraphNode(s.getScene());
      s = ls2.getShape(id);
      if (s==null) {s = ls1.getShape(id);}
    }
    if (s instanceof com.lorrerel.shape.EndedShape) {
      com.lorrerel.shape.EndedShape h = (com.lorrerel.shape.EndedShape)s;
      PluginMarker m = h.getEndPosition();
      if (m==null) {
        System.out.println("oops");
      }
      AbstractShape endShape = ls2.getShape(m);
      if (endShape==null) {endShape = ls1.getShape(m);}
      if (endShape!=null) {p = endShape.getBounds().center();}
    }
    if (p==null) {p = s.getBounds().center();}
    return p;
  }
  
  @Override
  protected final double measureGap(AbstractShape shape, AbstractShape shape1, Rect2d gap) {
    double d = 0.0D;
    if (shape instanceof com.lorrerel.shape.RectShape) {
      double shapeDistance = shape.getBounds().center().distance(shape1.getBounds().center());
      Point2 rp = gap.center();
      Rect2d targetRect = shape.getBounds();
      Rect2d alignedRect;
      Point2 shapeDirection = targetRect.center();
      if (shapeDirection.x < rp.x) {
        if (shapeDirection.y < rp.y) {
          alignedRect = targetRect.alignTo(gap, 36);
        } else {
          alignedRect = targetRect.alignTo(gap, 12);
        }
      } else if (shapeDirection.y < rp.y) {
        alignedRect = targetRect.alignTo(gap, 33);
      } else {
        alignedRect = targetRect.alignTo(gap, 9);
      }
      // The ratio is the center distance of the two shapes over how far the rectangle's center
      // moves when aligned: 30 apart with a 10 move gives 3.0.
      d = shapeDistance/shapeDirection.distance(alignedRect.center());
    }
    return d;
  }
  
  @Override
  protected final Vector2 getBounds2() {
    return DEFAULT_SIZE;
  }
  
  private static final Vector2 DEFAULT_SIZE = new Vector2(400.0D, 400.0D);
}
