/*
 * Ellipse shape placed on a graph edge to show and edit its weight, with no stroke or fill of its
 * own; drawOverlay paints the weight indicator inside the bounds. isModified pulls the edge weight
 * from the document and the application's symbol mode into the indicator, reporting whether either
 * changed. A press inside the bounds starts an EdgeWeightDrag, and interpolate blends the weight
 * between two shapes.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.EllipseShape;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;

import java.awt.Graphics2D;

import javax.swing.SwingUtilities;

public class EdgeWeightShape extends EllipseShape implements Modifiable, Clickable {
  public static final Vector2 DEFAULT_SIZE;
  FLDocument document;
  GraphCanvas canvas;
  /**
   * Holds the displayed weight in -1..1 and the symbol mode; it is also handed to EdgeWeightDrag
   * as the indicator it drags.
   */
  IndicatorBase weightModel;
  
  static {
    DEFAULT_SIZE = new Vector2(17, 17);
  }
  
  public EdgeWeightShape(NodeHolder id, Rect2d rect, FLDocument document, GraphCanvas canvas) {
    super(id, rect);
    this.document = document;
    this.setStrokeColor((ColorRGB) null);
    this.setFillColor((ColorRGB) null);
    this.weightModel = new PlusMinusSymbol(false);
    this.canvas = canvas;
  }
  
  @Override
  public final void invalidate(boolean isReshape) {
    assert SwingUtilities.isEventDispatchThread();
    super.invalidate(isReshape);
  }
  
  @Override
  protected Object clone() throws CloneNotSupportedException {
    EdgeWeightShape edge = (EdgeWeightShape) super.clone();
    // Replaces the indicator reference with weightModel.copy(), so the clone gets an indicator of
    // its own.
    edge.weightModel = this.weightModel.copy();
    return edge;
  }
  
  @Override
  public final void drawOverlay(Graphics2D g, boolean selected) {
    this.weightModel.paint(g, this.getBounds());
  }
  
  @Override
  public final ToolTask createTool(EventDispatcher eventDispatcher, Point2 startPoint, 
      int flags, int mod) {
    EdgeWeightDrag tool = null;
    // The start point is converted to model coordinates before testing the bounds; a press outside
    // them returns null, so no tool starts.
    if (this.getBounds().containsPoint(this.canvas.toModelPoint(startPoint))) {
      tool = new EdgeWeightDrag(this, eventDispatcher, startPoint, mod);
    }
    return tool;
  }
  
  /**
   * Clamps to -1..1 (1.4 becomes 1), then stores, invalidates and returns true only if the value
   * differs from the current one beyond isNearlyEqual's tolerance.
   */
  private boolean setOpacity(double value) {
    boolean result = false;
    value = MathUtil.clampDouble(value, -1, 1);
    if (!MathUtil.isNearlyEqual(value, this.weightModel.getValue())) {
      this.weightModel.setValue(value);
      this.invalidate(true);
      result = true;
    }
    return result;
  }
  
  @Override
  public final void interpolate(AbstractShape from, AbstractShape to, double t) {
    super.interpolate(from, to, t);
    EdgeWeightShape a = (EdgeWeightShape) from;
    EdgeWeightShape b = (EdgeWeightShape) to;
    // Linear blend of the two weights: t 0.25 between -1 and 1 gives -1 + 2 * 0.25 = -0.5.
    this.setOpacity(MathUtil.lerp(t, a.weightModel.getValue(), b.weightModel.getValue()));
  }
  
  @Override
  public final boolean isModified() {
    NodeHolder holder = (NodeHolder) this.getScene();
    ElementId id = holder.getElement();
    boolean modified = false;
    modified |= this.setOpacity(this.document.getEdgeWeight(id).doubleValue());
    SpinnerMode mode = FLApplication.getInstance().symbolMode;
    // A change of symbol mode also invalidates, so the indicator redraws in the new style even if
    // the weight is unchanged.
    if (this.weightModel.getMode() != mode) {
      this.weightModel.setMode(mode);
      this.invalidate(true);
      modified = true;
    }
    return modified;
  }
  
  /**
   * Tags are ignored, so this shape never changes its look for a tag.
   */
  @Override
  public final void setTag(Object tag, ColorRGB color) {
  }
}
