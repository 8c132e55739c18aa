/*
 * Base for path shapes whose stroke colour follows a graph edge weight. isModified maps the weight
 * from -1..1 onto 0..1 and samples the gradient of the application's current colour scheme, using
 * blue when no weight is set. It also holds the static gradients the ColorScheme constants use,
 * and an integer kind that subclasses derive from the document's confidence value.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graphics.ColorGradient;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.PathShape;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;

import javax.swing.SwingUtilities;

public abstract class ConfidenceShapeBase extends PathShape implements Modifiable {
  private FLDocument document;
  private int kind;
  static final ColorGradient yellowGreenGradient;
  static final ColorGradient yellowBlackGradient;
  static final ColorGradient grayBlackGradient;
  
  static {
    // Each gradient runs from a light red at 0 to a flat middle colour between 0.495 and 0.505 and
    // on to its end colour at 1, so a weight near zero shows one steady middle colour.
    yellowGreenGradient = new ColorGradient();
    yellowGreenGradient.addStop(0, ColorRGB.RED.brighten(0.3));
    yellowGreenGradient.addStop(0.495, ColorRGB.YELLOW.darken(0.2));
    yellowGreenGradient.addStop(0.505, ColorRGB.YELLOW.darken(0.2));
    yellowGreenGradient.addStop(1, ColorRGB.GREEN.darken(0.15));
    yellowBlackGradient = new ColorGradient();
    yellowBlackGradient.addStop(0, ColorRGB.RED.brighten(0.3));
    yellowBlackGradient.addStop(0.495, ColorRGB.YELLOW.darken(0.2));
    yellowBlackGradient.addStop(0.505, ColorRGB.YELLOW.darken(0.2));
    yellowBlackGradient.addStop(1, ColorRGB.BLACK);
    grayBlackGradient = new ColorGradient();
    grayBlackGradient.addStop(0, ColorRGB.RED.brighten(0.3));
    grayBlackGradient.addStop(0.495, ColorRGB.GRAY.brighten(0.25));
    grayBlackGradient.addStop(0.505, ColorRGB.GRAY.brighten(0.25));
    grayBlackGradient.addStop(1, ColorRGB.BLACK);
  }
  
  public ConfidenceShapeBase(PluginMarker id, BezierPath path, FLDocument document) {
    super(id, path);
    this.setStrokeWidth(1.3D);
    this.document = document;
  }
  
  @Override
  public void invalidate(boolean a) {
    // Invalidation must happen on the Swing event thread; the assert checks this only when
    // assertions are enabled.
    assert SwingUtilities.isEventDispatchThread();
    super.invalidate(a);
  }
  
  protected final FLDocument getDocument() {
    return this.document;
  }
  
  @Override
  public boolean isModified() {
    ColorRGB strokeColor = null;
    Double weight = this.document.getEdgeWeight(MiscUtils.unwrapGraphNode(this.getScene()));
    if (weight != null) {
      // Worked values: weight -1 gives t 0 (red), weight 0 gives t 0.5 (middle colour), weight 1
      // gives t 1 (end colour).
      double t = MathUtil.remap(weight.doubleValue(), -1, 1, 0, 1);
      FLApplication app = FLApplication.getInstance();
      ColorScheme scheme = app.colorScheme;
      strokeColor = scheme.getGradient().getColor(t);
    } else {
      strokeColor = ColorRGB.BLUE;
    }
    ColorRGB newStrokeColor = strokeColor;
    boolean result = false;
    // Only a real colour change sets the stroke and yields true, so an unchanged weight reports no
    // modification.
    if (MiscUtils.safeNotEquals(newStrokeColor, this.getStrokeColor())) {
      this.setStrokeColor(newStrokeColor);
      result = true;
    }
    return result | false;
  }
  
  public final int getKind() {
    return this.kind;
  }
  
  /**
   * Returns true only when the stored kind changes; subclasses override this to restyle on that
   * change.
   */
  public boolean setKind(int kind) {
    boolean result = false;
    if (this.kind != kind) {
      this.kind = kind;
      result = true;
    }
    return result;
  }
}
