/*
 * Draws a junctor as an EllipseShape whose caption is the abbreviation of the operator that the
 * FLDocument gives its ElementId. The shape keeps the last operator it read. isModified reads it
 * again, updates the caption and returns true only on a change. A hoist cap calls it once on
 * creation and starts with a caption; a plain shape has none until a caller invokes isModified.
 * Text bounds come from the caption font, and note bounds from the document's note number.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.EllipseShape;
import com.lannetia.app.FLDocument;
import com.lannetia.logicgraph.operator.Operator;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

/**
 * A junctor of the graph: a disc with its operator's abbreviation. A hoist cap shows the same for
 * a junctor outside the hoisted group, at a smaller size.
 */
public final class JunctorShape extends EllipseShape implements Modifiable
{
  /**
   * Fixed sizes of 36 for a junctor and 24 for a cap; computeSize and getCapSize hand out these
   * shared objects.
   */
  private static final Vector2 SIZE = new Vector2(36.0, 36.0);
  private static final Vector2 CAP_SIZE = new Vector2(24.0, 24.0);
  private FLDocument document;
  private ElementId junctor;
  private Operator operator;

  /**
   * scene is the element the shape is created for: createShape passes the junctor itself, and
   * createHoistCap passes the cap holder.
   */
  private JunctorShape(PluginMarker scene, ElementId junctor, Rect2d bounds, FLDocument document)
  {
    super(scene, bounds);
    this.junctor = junctor;
    this.document = document;
    // Stroke and font are the same for both kinds; only the bounds passed in make a cap smaller.
    setStrokeWidth(1.5);
    setFontName("SansSerif");
    setFontStyle(Font.BOLD);
    setFontSize(12.0);
  }

  public static AbstractShape createShape(ElementId junctor, Rect2d bounds, FLDocument document)
  {
    return new JunctorShape(junctor, junctor, bounds, document);
  }

  public static AbstractShape createHoistCap(NodeHolder cap, ElementId junctor, Rect2d bounds, FLDocument document)
  {
    JunctorShape shape = new JunctorShape(cap, junctor, bounds, document);
    // Reads the operator now so the cap has its caption at once; the returned flag is not needed.
    shape.isModified();
    return shape;
  }

  public static Vector2 computeSize()
  {
    return SIZE;
  }

  public static Vector2 getCapSize()
  {
    return CAP_SIZE;
  }

  /** The operator's name, or null when the shape is no junctor. */
  public static String labelOf(AbstractShape shape)
  {
    // Also null for a junctor before its first isModified call, or one whose document gives no
    // operator.
    if (shape instanceof JunctorShape && ((JunctorShape)shape).operator != null)
      return ((JunctorShape)shape).operator.getName();
    return null;
  }

  /** Where drawText puts the caption, measured with g or, without one, plainly; empty without a caption. */
  public final Rect2d getTextBounds(Graphics2D g)
  {
    if (!hasCaption())
      return Rect2d.EMPTY;
    Font font = getFont();
    // Without a Graphics2D, an identity context with antialiasing and fractional metrics is used,
    // so the sizes may differ from a screen's.
    FontRenderContext frc = g != null ? g.getFontRenderContext() : new FontRenderContext(null, true, true);
    Rect2d r = GraphicsUtils.getStringBounds(frc, font, getCaption());
    // The height comes from the font's text height rather than the string's own bounds, so
    // captions with different letters measure alike.
    return alignToFrame(r.withHeight(GraphicsUtils.getTextHeight(frc, font)));
  }

  /** The note marker's place, at the corner where groups put theirs. */
  public final Rect2d getNoteBounds()
  {
    // Sized for the note number the document shows for this junctor, and placed against the
    // shape's bounds.
    return NoteRenderer.boundsFor(document.getVisibleNoteNumber(junctor)).alignTo(getBounds(), 292);
  }

  public final void setColor(ColorRGB color)
  {
    // Gives callers that know a single color a way to set the fill.
    setFillColor(color);
  }

  /** Takes the operator from the document, and reports whether it changed. */
  @Override
  public final boolean isModified()
  {
    Operator current = document.getVertexOperator(junctor);
    // The same operator as last time leaves everything as it is and returns false.
    if (MiscUtils.safeEquals(current, operator))
      return false;
    operator = current;
    // A null operator sets a null caption.
    setCaption(operator == null ? null : operator.getAbbreviation());
    return true;
  }
}
