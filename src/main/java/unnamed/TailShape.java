/*
 * Path shape whose extra hit shape is a circle around its tail end, with the head size as radius.
 * isModified adds to the inherited colour check a kind derived from the document's confidence
 * value, and a kind change sets the stroke to 2.2 when there is no confidence and 1.3 otherwise.
 * The circle is built lazily on first use and dropped on every invalidate.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graphics.ColorRGB;
import com.lannetia.app.FLDocument;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public final class TailShape extends ConfidenceShapeBase {
  private Shape ellipse;
  
  public TailShape(NodeHolder holder, BezierPath path, FLDocument document) {
    super(holder, path, document);
  }
  
  @Override
  public final boolean isModified() {
    boolean result = super.isModified();
    NodeHolder holder = (NodeHolder) this.getScene();
    ElementId id = holder.getElement();
    FLDocument document = this.getDocument();
    // The checks compare exact classes, so a non-null value that is neither a FuzzyBoolean nor a
    // Double leaves kind at 0.
    int kind = 0;
    Object value = document.getConfidence(id);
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
    // The OR keeps a colour change from the base reported even when the kind is unchanged.
    result |= this.setKind(kind);
    return result;
  }
  
  private boolean hasEllipse() {
    return this.ellipse != null;
  }
  
  @Override
  public final void invalidate(boolean isReshape) {
    super.invalidate(isReshape);
    // Dropping the cached circle makes the next createExtraBounds or createExtraShape rebuild it
    // from the current tail position.
    this.ellipse = null;
  }
  
  @Override
  public final void setTag(Object tag, ColorRGB color) {
    // Only a null tag or "tail" reaches the base; any other tag is ignored.
    if (tag == null || tag.equals("tail")) {
      super.setTag(tag, color);
    }
  }
  
  private void buildEllipse() {
    Point2 tail = this.getTail();
    // Box of the circle centred on the tail: head size 4 with the tail at (10,10) gives a box from
    // (6,6), 8 wide and 8 high.
    this.ellipse = new Ellipse2D.Double(tail.x - this.getHeadSize(), tail.y - this.getHeadSize(), 
        2*this.getHeadSize(), 2*this.getHeadSize());
  }
  
  @Override
  protected final Rect2d createExtraBounds() {
    if(!this.hasEllipse()) { this.buildEllipse(); }
    Rectangle2D bounds = this.ellipse.getBounds2D();
    return new Rect2d(bounds);
  }
  
  @Override
  public final Shape createExtraShape() {
    if(!this.hasEllipse()) { this.buildEllipse(); }
    return this.ellipse;
  }
  
  @Override
  public final boolean setKind(int kind) {
    boolean result = super.setKind(kind);
    if (result) {
      double strokeWidth = (kind == ShapeKinds.NONE) ? 2.2D : 1.3D;
      this.setStrokeWidth(strokeWidth);
    }
    return result;
  }
}
