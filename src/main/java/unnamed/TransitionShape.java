/*
 * Composite path shape for a graph edge whose stroke, arrowhead, note marker and extra handles
 * follow document state. isModified refreshes the note number, the neighbour indicators, the kind
 * from the confidence value and the hit flags from whether each end node lies within the hoist,
 * returning true if any of them changed. Handle outlines for split, predecessor, successor, head
 * and tail are cached, rebuilt together after invalidate, and createExtraShape picks one by the
 * current tag. testPoint records which handle a point hit for getDescription, and interpolate
 * switches discrete state at the animation midpoint.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.MiscUtils;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.Arrowhead;
import com.lorrerel.shape.ConnectionTarget;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public final class TransitionShape extends ConfidenceShapeBase implements Highlightable, EntityShape {
  /**
   * Visible note number from the document, or null when there is none; it drives the marker's
   * drawing, bounds, fill area and hotspot.
   */
  private Integer markerIndex;
  /**
   * Handle that the last testPoint hit: "predecessor", "successor", "split", or null.
   */
  private String hitPart;
  /**
   * Darker shadow colour for the centre dot, set only in high-contrast mode; null means no dot.
   */
  private ColorRGB highlightColor3;
  /**
   * Set in isModified from whether the edge is annotated; this or hasSuccessor being true hides
   * the note marker.
   */
  private boolean hasPredecessor;
  /**
   * Set from a document-wide setting, not from this edge alone.
   */
  private boolean hasSuccessor;
  // bit 0: head may be hit, bit 1: tail may be hit, bit 2: split handles are active
  private int flags;
  /**
   * The five handle outlines are nulled together by invalidate and rebuilt together by
   * buildShapes.
   */
  private Shape splitShape;
  private Shape predecessorShape;
  private Shape successorShape;
  private Shape headShape;
  private Shape tailShape;
  /**
   * Cleared only partway through an animation, unless both end shapes show an isolated marker;
   * while false the marker is not drawn.
   */
  private boolean mixedValue;
  
  public TransitionShape(ElementId id, BezierPath path, FLDocument document) {
    super(id, path, document);
    Arrowhead arrowHead = null;
    Object confidence = document.getConfidence(id);
    // Initial arrowhead comes from the confidence value's type; any other value, including null,
    // passes null to setHeadStyle.
    if (confidence instanceof FuzzyBoolean) {
      arrowHead = Arrowhead.DEFAULT;
    } else if (confidence instanceof Number) {
      arrowHead = Arrowhead.FILLED;
    }
    this.setHeadStyle(arrowHead);
    this.mixedValue = true;
    // All three flag bits set, so head, tail and split handles start active until isModified
    // recomputes them.
    this.flags = 7;
  }
  
  @Override
  public final boolean isComposite() {
    return true;
  }
  
  private boolean hasShapes() {
    // True only when every cached outline exists; a single null triggers a rebuild of all five.
    return this.splitShape != null && this.predecessorShape != null && this.successorShape != null 
        && this.headShape != null && this.tailShape != null;
  }
  
  @Override
  public final void invalidate(boolean isReshape) {
    super.invalidate(isReshape);
    this.splitShape = null;
    this.predecessorShape = null;
    this.successorShape = null;
    this.headShape = null;
    this.tailShape = null;
  }
  
  @Override
  public final Area computeFillArea() {
    Area region = super.computeFillArea();
    // The note ellipse is added whenever a note number exists, even at times the marker itself is
    // not drawn.
    if(region != null && this.hasMarkerIndex()) {
      Point2 center = this.getCenter();
      Rect2d markerRect = NoteRenderer.getNoteBounds(center, this.markerIndex);
      Area markerArea = new Area(new Ellipse2D.Double(markerRect.origin.x, 
          markerRect.origin.y, markerRect.size.x, markerRect.size.y));
      region.add(markerArea);
    }
    return region;
  }
  
  @Override
  public final void drawDecorations(Graphics2D host) {
    // Drawn only while showsMarker holds: a note exists, neither neighbour indicator is on, and no
    // animation has suppressed it.
    if(this.showsMarker()) {
      Point2 center = this.getCenter();
      NoteRenderer.drawNote(host, center, this.markerIndex);
    }
  }
  
  public final Integer getMarkerIndex() {
    return this.markerIndex;
  }
  
  private boolean hasMarkerIndex() {
    return this.markerIndex != null;
  }
  
  private boolean showsMarker() {
    return this.mixedValue && this.markerIndex != null && !this.hasNeighbours();
  }
  
  @Override
  public final boolean containsHotspot(Point2 p) {
    // Only a drawn marker acts as a hotspot, and the point is tested against the note rectangle
    // rather than the ellipse inside it.
    if (!this.showsMarker()) {
      return false;
    } else {
      Point2 center = this.getCenter();
      Rect2d markerRect = NoteRenderer.getNoteBounds(center, this.markerIndex);
      return markerRect.containsPoint(p);
    }
  }
  
  private boolean hasNeighbours() {
    return this.hasPredecessor || this.hasSuccessor;
  }
  
  private boolean setFlags(int flags) {
    // Reports whether the value changed; the new value is stored either way.
    boolean result = flags != this.flags;
    this.flags = flags;
    return result;
  }
  
  @Override
  public final boolean setKind(int kind) {
    boolean result = super.setKind(kind);
    if (result) {
      Arrowhead arrowhead;
      double strokeWidth;
      // FUZZY_BOOLEAN and any unknown kind share the 1.3 stroke and DEFAULT head; NONE keeps that
      // head with a 2.2 stroke; NUMBER takes a FILLED head with the 1.3 stroke.
      switch(kind) {
        case ShapeKinds.FUZZY_BOOLEAN:
        default:
          strokeWidth = 1.3D;
          arrowhead = Arrowhead.DEFAULT;
          break;
        case ShapeKinds.NONE:
          strokeWidth = 2.2D;
          arrowhead = Arrowhead.DEFAULT;
          break;
        case ShapeKinds.NUMBER:
          strokeWidth = 1.3D;
          arrowhead = Arrowhead.FILLED;
      }
      this.setStrokeWidth(strokeWidth);
      this.setHeadStyle(arrowhead);
    }
    return result;
  }
  
  public final Point2[] getArrowPoints() {
    Arrowhead arrow = this.getHeadStyle();
    // With no head style there are no arrow points, and the caller gets null rather than an array.
    if(arrow == null) { return null; }
    double lineWidth = this.getStrokeWidth();
    Point2[] result = new Point2[3];
    // The last segment's end is the arrow tip, stored first; result[1] and result[2] are the two
    // barb ends.
    Bezier2 segment = this.segment(this.segmentCount() - 1);
    result[0] = segment.end;
    double angle = segment.tangentAt(1.0, this._offset).angle();
    // Barb length scales with view scale and line width: scale 1 and width 1.3 give 2 * 1 * 5 *
    // 1.3 = 13.
    double D = 2.0 * this._scale * 5 * lineWidth;
    // the two barbs point back along the tangent, 16 degrees to either side
    double a = angle + (3.141592653589793) 
        + 0.2792526803190927;
    result[1] = segment.end.offset(D*Math.cos(a), D*Math.sin(a));
    a = angle + (3.141592653589793) 
        - 0.2792526803190927;
    result[2] = segment.end.offset(D*Math.cos(a), D*Math.sin(a));
    return result;
  }
  
  @Override
  protected final Rect2d createBounds() {
    Rect2d bounds = super.createBounds();
    Point2 center = this.getCenter();
    // The note rectangle at the centre, if there is a note, is added so repaints cover the marker.
    return hasMarkerIndex() ? bounds.union(NoteRenderer.getNoteBounds(center, this.markerIndex)) : bounds;
  }
  
  @Override
  public final boolean isModified() {
    boolean result = super.isModified();
    ElementId id = (ElementId) this.getScene();
    FLDocument document = this.getDocument();
    // A note appearing, vanishing or renumbering changes bounds and fill area, so the shape is
    // invalidated.
    Integer noteNumber = document.getVisibleNoteNumber(id);
    if (MiscUtils.safeNotEquals(noteNumber, this.markerIndex)) {
      this.markerIndex = noteNumber;
      this.invalidate(true);
      result = true;
    }
    // The neighbour indicators count as a change only when their combined visibility flips, not
    // when one swaps for the other.
    boolean wasIndicated = this.hasPredecessor || this.hasSuccessor;
    this.hasPredecessor = document.isEdgeAnnotated(id);
    this.hasSuccessor = document.isEdgeAnnotationsVisible();
    boolean wasVisible = this.hasPredecessor || this.hasSuccessor;
    result |= wasVisible != wasIndicated;
    int kind = 0;
    Object value = document.getConfidence(id);
    // Exact class comparison: a non-null value that is neither a FuzzyBoolean nor a Double leaves
    // kind at 0.
    if (value != null) {
      Class classObj = value.getClass();
      if (classObj.equals(FuzzyBoolean.class)) {
        kind = ShapeKinds.FUZZY_BOOLEAN;
      } else if (classObj.equals(Double.class)) {
        kind = ShapeKinds.NUMBER;
      }
    } else {
      kind = ShapeKinds.NONE;
    }
    result |= this.setKind(kind);
    Edge2 element = document.getGraphEdge(id);
    int flagValue = 0;
    // Source inside the hoist sets the tail bit 2 and target inside sets the head bit 1; both give
    // 3, which is raised to 7 so split handles work only then. Only the target inside gives 1:
    // head hittable, tail and split off.
    if (document.isWithinHoist(document.getGraph().getSourceNode(element))) {
      flagValue = 2;
    }
    if (document.isWithinHoist(document.getGraph().getTargetNode(element))) {
      flagValue |= 1;
    }
    if (flagValue == 3) {
      flagValue = 7;
    }
    result |= this.setFlags(flagValue);
    return result;
  }
  
  @Override
  public final void interpolate(AbstractShape a, AbstractShape b, double t) {
    super.interpolate(a, b, t);
    TransitionShape shapeA = (TransitionShape) a;
    TransitionShape shapeB = (TransitionShape) b;
    int kindA = shapeA.getKind();
    int kindB = shapeB.getKind();
    // Discrete state cannot be blended, so the first half of the animation takes shape A's kind
    // and neighbours and the second half B's; t 0.5 already uses B.
    if (t < 0.5) {
      this.setKind(kindA);
      this.hasPredecessor = shapeA.hasPredecessor;
      this.hasSuccessor = shapeA.hasSuccessor;
    } else {
      this.setKind(kindB);
      this.hasPredecessor = shapeB.hasPredecessor;
      this.hasSuccessor = shapeB.hasSuccessor;
    }
    boolean isolatedA = shapeA.hasMarkerIndex() && !shapeA.hasNeighbours();
    boolean isolatedB = shapeB.hasMarkerIndex() && !shapeB.hasNeighbours();
    // The marker stays drawable at both ends of the animation, and in between only if both shapes
    // show an isolated marker.
    this.mixedValue = isolatedA && isolatedB || t == 0 || t == 1;
    // Flags are cleared while the animation runs, so no handle can be hit until it reaches an end.
    if (t == 0) {
      this.setFlags(shapeA.flags);
    } else if (t == 1) {
      this.setFlags(shapeB.flags);
    } else {
      this.setFlags(0);
    }
  }
  
  @Override
  public final ConnectionTarget hitTest(Point2 point) {
    ConnectionTarget result = super.hitTest(point);
    // A base hit on an end is dropped when that end's bit is clear; flags 1 keeps HEAD but turns
    // TAIL into NONE.
    if (result == ConnectionTarget.HEAD && (this.flags & 1) == 0) {
      result = ConnectionTarget.NONE;
    } else if (result == ConnectionTarget.TAIL && (this.flags & 2) == 0) {
      result = ConnectionTarget.NONE;
    }
    return result;
  }
  
  @Override
  public final boolean testPoint(Point2 point) {
    // Reset first so a miss leaves getDescription null instead of the previous hit.
    this.hitPart = null;
    if (this.containsPoint(point)) {
      return true;
    } else {
      // Handle hits need a kind other than NONE and the split bit; each handle is a circle of
      // radius 12 (144 is 12 squared), centred 12 tangents behind, ahead of and at the centre,
      // tried in that order so an overlap goes to the earlier one.
      if (this.getKind() != ShapeKinds.NONE && (this.flags & 4) != 0) {
        double dx;
        double dy;
        Point2 center = this.getCenter();
        Vector2 dir = this._segments.tangentAtNearest();
        dx = point.x - (center.x - dir.x*12);
        dy = point.y - (center.y - dir.y*12);
        if (dx*dx + dy*dy <= 144) {
          this.hitPart = "predecessor";
          return true;
        } else {
          dx = point.x - (center.x + dir.x*12);
          dy = point.y - (center.y + dir.y*12);
          if (dx*dx + dy*dy <= 144) {
            this.hitPart = "successor";
            return true;
          } else {
            dx = point.x - center.x;
            dy = point.y - center.y;
            if (dx*dx + dy*dy <= 144) {
              this.hitPart = "split";
              return true;
            } else {
              return false;
            }
          }
        }
      } else {
        return false;
      }
    }
  }
  
  @Override
  public final String getDescription() {
    return this.hitPart;
  }
  
  private void buildShapes() {
    double dx;
    double dy;
    Point2 center = this.getCenter();
    Vector2 dir = this._segments.tangentAtNearest();
    GeneralPath path = new GeneralPath();
    // dx,dy run 6 tangents along the edge and ox,oy 12 tangents across it, the tangent turned a
    // quarter turn.
    dx = dir.x*6.0;
    dy = dir.y*6.0;
    double ox = -dir.y*12.0;
    double oy = dir.x*12.0;
    // Split outline is a quad spanning ±d along and ±o across the centre, closed back at its first
    // corner.
    path.moveTo((float)(center.x + dx + ox), (float)(center.y + dy + oy));
    path.lineTo((float)(center.x - dx + ox), (float)(center.y - dy + oy));
    path.lineTo((float)(center.x - dx + -ox), (float)(center.y - dy + -oy));
    path.lineTo((float)(center.x + dx + -ox), (float)(center.y + dy + -oy));
    path.lineTo((float)(center.x + dx + ox), (float)(center.y + dy + oy));
    this.splitShape = path;
    path = new GeneralPath();
    // Predecessor triangle joins the quad's back corners to a point 4 * d behind the centre; the
    // successor triangle mirrors it ahead.
    path.moveTo((float)(center.x - dx + ox), (float)(center.y - dy + oy));
    path.lineTo((float)(center.x - dx*4), (float)(center.y - dy*4));
    path.lineTo((float)(center.x - dx + -ox), (float)(center.y - dy + -oy));
    path.lineTo((float)(center.x - dx + ox), (float)(center.y - dy + oy));
    this.predecessorShape = path;
    path = new GeneralPath();
    path.moveTo((float)(center.x + dx + ox), (float)(center.y + dy + oy));
    path.lineTo((float)(center.x + dx + -ox), (float)(center.y + dy + -oy));
    path.lineTo((float)(center.x + dx*4), (float)(center.y + dy*4));
    path.lineTo((float)(center.x + dx + ox), (float)(center.y + dy + oy));
    this.successorShape = path;
    center = this.getHead();
    // Head and tail handles are circles with the head size as radius around each end of the path.
    this.headShape = new Ellipse2D.Double(center.x - this.getHeadSize(), center.y - this.getHeadSize(), 2*this.getHeadSize(), 2*this.getHeadSize());
    center = this.getTail();
    this.tailShape = new Ellipse2D.Double(center.x - this.getHeadSize(), 
        center.y - this.getHeadSize(), 2*this.getHeadSize(), 2*this.getHeadSize());
  }
  
  @Override
  protected final Rect2d createExtraBounds() {
    if(!this.hasShapes()) { this.buildShapes(); }
    // Extra bounds cover all five outlines, whichever one the tag selects.
    Rectangle2D bounds = this.splitShape.getBounds2D();
    bounds.add(this.predecessorShape.getBounds2D());
    bounds.add(this.successorShape.getBounds2D());
    bounds.add(this.headShape.getBounds2D());
    bounds.add(this.tailShape.getBounds2D());
    return new Rect2d(bounds);
  }
  
  @Override
  public final Shape createExtraShape() {
    if(!this.hasShapes()) { this.buildShapes(); }
    // Any tag other than head, tail, split or predecessor selects the successor outline.
    String part = this.getTag();
    if (part.equals("head")) {
      return this.headShape;
    } else if (part.equals("tail")) {
      return this.tailShape;
    } else if (part.equals("split")) {
      return this.splitShape;
    } else {
      return part.equals("predecessor") ? this.predecessorShape : this.successorShape;
    }
  }
  
  @Override
  public final void setShadowColor(ColorRGB color) {
    super.setShadowColor(color);
    ColorRGB highlight = null;
    // The highlight exists only for a non-null colour in high-contrast mode; otherwise it is reset
    // to null.
    if (color != null && DocumentEditor.isHighContrast()) {
      highlight = color.darken(0.5D);
    }
    if (MiscUtils.safeNotEquals(highlight, this.highlightColor3)) {
      this.highlightColor3 = highlight;
    }
  }
  
  @Override
  public final void drawFill(Graphics2D g) {
    // Nothing is filled without a shadow; with a highlight, a size-5 dot in the darker colour is
    // added at the centre.
    if(!this.hasShadow()) { return; }
    super.drawFill(g);
    if(this.highlightColor3 != null) {
      GraphicsUtils.applyColor(g, this.highlightColor3);
      GraphicsUtils.fillCircle(g, this.getCenter(), 5);
    }
  }
}
