/*
 * Sizes and paints numbered badges. boundsFor derives the size from the digit count, getNoteBounds
 * centers that size on a point, and drawNote fills, outlines and labels the disc within those
 * bounds.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

/**
 * Draws the badge that marks an element with a note: a disc in the note colours with the note's
 * number in it. The disc widens by one digit width for each digit past the first.
 */
public final class NoteRenderer
{
  public static final ColorRGB STROKE_COLOR = new ColorRGB(0.6, 0.5, 0.1);
  public static final ColorRGB FILL_COLOR = new ColorRGB(1.0, 0.95, 0.6);
  private static final double SIZE = 16.0;
  private static final double DIGIT_WIDTH = 6.0;
  private static final Font FONT = new Font("SansSerif", Font.BOLD, 10);

  private NoteRenderer()
  {
  }

  public static Rect2d boundsFor(int number)
  {
    // The string length is counted, so a minus sign adds width: 7 gives a width of 16, 123 gives
    // 28, and -5 gives 22.
    int digits = Integer.toString(number).length();
    return new Rect2d(0.0, 0.0, SIZE + DIGIT_WIDTH * (digits - 1), SIZE);
  }

  public static Rect2d getNoteBounds(Point2 center, int number)
  {
    return boundsFor(number).centeredAt(center);
  }

  public static void drawNote(Graphics2D g, Point2 center, int number)
  {
    drawNote(g, getNoteBounds(center, number), number);
  }

  public static void drawNote(Graphics2D g, Rect2d bounds, int number)
  {
    // The disc fills the whole bounds, so badges with more than one digit are ellipses wider than
    // they are tall.
    Ellipse2D disc = new Ellipse2D.Double(bounds.origin.x, bounds.origin.y, bounds.size.x, bounds.size.y);
    g.setColor(FILL_COLOR.toAwtColor());
    // Filled first, so the outline is drawn on top of the fill.
    g.fill(disc);
    g.setColor(STROKE_COLOR.toAwtColor());
    g.setStroke(new BasicStroke(1.0f));
    g.draw(disc);
    String text = Integer.toString(number);
    // The colour, stroke and font stay set on g after the call.
    g.setFont(FONT);
    FontMetrics fm = g.getFontMetrics();
    g.setColor(ColorRGB.BLACK.toAwtColor());
    // Centers the text horizontally by its width; a baseline at top + (height + ascent - descent)
    // / 2 puts the middle of the glyphs at the middle of the disc.
    g.drawString(text, (float)(bounds.origin.x + (bounds.size.x - fm.stringWidth(text)) / 2.0),
        (float)(bounds.origin.y + (bounds.size.y + fm.getAscent() - fm.getDescent()) / 2.0));
  }
}
