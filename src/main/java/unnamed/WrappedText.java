/*
 * Lays out a label into wrapped TextLayout lines, then draws, inspects or hit-tests them. A layout
 * call derives the font size from the TextMeasurer, fills lines and lineOffsets, and recomputes
 * bounds. Drawing, run collection and charIndexAt then walk those lines with the same baseline
 * stepping and differ only in the LayoutMetric that picks each line's x. layoutText searches for a
 * wrap width that gives a preferred aspect ratio, while layoutSimple wraps at a fixed width.
 * Static helpers turn font size and style into strings and parse style text back.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public final class WrappedText {
    /**
     * One TextLayout per visual line in drawing order, replaced wholesale by each layout call.
     */
    private List                     lines          = new LinkedList();
    /**
     * Character positions where a line wrapped inside a newline-delimited paragraph; breaks at
     * newlines are not recorded, and layoutSimple leaves the list empty.
     */
    private List                     lineOffsets    = new LinkedList();
    private Font                     baseFont;
    /**
     * Font of the last layout, derived from baseFont at the measured size; it is null until a
     * layout sets it.
     */
    private Font                     font;
    private FontRenderContext        renderContext;
    /**
     * Rebuilt by updateBounds after each layout, and Rect2d.EMPTY when there are no lines.
     */
    private Rect2d                   bounds; // overall text region, when starting from (0,0)
    /**
     * When set, the first baseline sits at the font's text height instead of the first line's
     * ascent, both in bounds and in every drawing walk; bounds reflect a change only after the
     * next layout.
     */
    private boolean                  adjustFirstLine;
    /**
     * Length of the text last laid out, which is the stopping position for the line loops.
     */
    private int                      charCount = 0;
    private TextMeasurer fontSizer;

    public WrappedText(FontRenderContext renderContext, Font baseFont, TextMeasurer fontSizer) {
        this(renderContext, baseFont, fontSizer, 30.);
    }

    private WrappedText(FontRenderContext renderContext, Font baseFont, TextMeasurer fontSizer,
        double defaultPointSize) {
        this.renderContext = renderContext;
        this.baseFont = baseFont;
        this.fontSizer = fontSizer;
    }

    public final Font getFont() {
        return font;
    }

    /**
     * A null label lays out as empty, and the font is derived anew on every call, using the size
     * measured for this label as its point size.
     */
    public final Rect2d layout(String rawLabel, double maxWidth, double preferredAspect) {
        if (rawLabel == null) {
            rawLabel = "";
        }

        AttributedString text = new AttributedString(rawLabel);

        font = baseFont.deriveFont(baseFont.getStyle(), fontSizer.measureString(rawLabel));

        // AttributedString.addAttribute rejects a zero-length string with
        // IllegalArgumentException, so the font attribute is added only when there is text.
        if (rawLabel.length() != 0) {
            text.addAttribute(TextAttribute.FONT, font);
        }

        return layoutText(text, maxWidth, preferredAspect);
    }

    /**
     * Keeps the font from the previous layout; only when none is set does layoutText derive one
     * from the attributed text.
     */
    public final Rect2d layout(AttributedString text, double maxWidth) {
        return layoutText(text, maxWidth, 1.0);
    }

    private Rect2d layoutText(AttributedString text, double maxWidth, double preferredAspect) {
        double GOLDEN_RECTANGLE = 1.9416407864998737;

        // The loop compares each block's width-to-height ratio with preferredAspect times this
        // constant.
        preferredAspect *= GOLDEN_RECTANGLE;

        // Null or empty text clears lines and offsets, so updateBounds yields empty bounds.
        if ((text == null) || (text.getIterator().getEndIndex() <= 0)) {
            lines = new LinkedList();
            lineOffsets = new LinkedList();
            charCount = 0;
        } else {
            if (font == null) {
                font = baseFont.deriveFont(baseFont.getStyle(), fontSizer.measureAttributed(text));
            }

            AttributedCharacterIterator textIterator;
            LineBreakMeasurer measurer;

            // binary search for the wrap width that gives the preferred aspect ratio;
            // lines also break at newlines.

            TextLayout layout = new TextLayout(text.getIterator(), renderContext);
            // The unwrapped single-line width seeds one end of the search range and maxWidth the
            // other; either end may be the larger.
            Rectangle2D bounds = layout.getBounds();
            double minWidth = bounds.getWidth();
            double flexWidth = minWidth;
            double minTestWidth = minWidth;
            double maxTestWidth = maxWidth;
            int lastLineCount = 0;

            // Starting unequal to lastLineCount forces at least one pass, and the search ends when
            // two successive passes give the same line count. Example: a label that fits on one
            // line at the first trial width gives 1 again after pass one and stops.
            int lineCount = 1; // anything different than lastLineCount.

            charCount = text.getIterator().getEndIndex();

            while (lineCount != lastLineCount) {
                // Each pass tries the midpoint of the range, so a single-line width of 400 and a
                // maxWidth of 200 give 300, and afterwards one end moves to that width.
                flexWidth = (minTestWidth + maxTestWidth) / 2.;

                textIterator = text.getIterator();
                measurer = new LineBreakMeasurer(textIterator, renderContext);
                // Lines are rebuilt from scratch on each pass, so only the final pass's lines
                // survive.
                lines = new LinkedList();
                lineOffsets = new LinkedList();

                Point2 max = Point2.ORIGIN;

                int position = measurer.getPosition();
                int penTo;

                // penTo is the next newline, or the text end; nextLayout never crosses it, so each
                // newline forces a break.
                if ((penTo = indexOfChar(text, '\n', 0)) == -1) {
                    penTo = charCount;
                }

                while (position < charCount) {
                    while (position < penTo) {
                        TextLayout l;

                        // With requireNextWordFit true, nextLayout returns null when the next word
                        // is wider than flexWidth.
                        l = measurer.nextLayout((float) flexWidth, penTo, true);

                        // On null the width grows and the same position is retried, so an overlong
                        // word widens the trial until it fits; at or below minTestWidth the width
                        // first moves halfway toward minTestWidth.
                        if (l == null) {
                            if (flexWidth > minTestWidth) {
                                flexWidth += 1.;
                            } else {
                                flexWidth = (minTestWidth + flexWidth) / 2.;
                                flexWidth += 1.;
                            }
                        } else {
                            lines.add(l);

                            Rectangle2D lb = l.getBounds();
                            // max tracks the widest line and the summed line heights, which give
                            // the block size for the aspect test.
                            max = new Point2(Math.max(max.x, lb.getWidth()), max.y + lb.getHeight());

                            // Positions before penTo are soft wraps and are recorded; reaching
                            // penTo means a newline break, which is not recorded.
                            if ((position = measurer.getPosition()) < penTo) {
                                lineOffsets.add(Integer.valueOf(position));
                            }
                        }
                    }

                    // The limit moves to the following newline, and the newline character at the
                    // old limit begins the next segment's first line.
                    if (penTo != charCount) {
                        if ((penTo = indexOfChar(text, '\n', penTo + 1)) == -1) {
                            penTo = charCount;
                        }
                    }
                }

                lastLineCount = lineCount;
                lineCount = lines.size();

                // When the ratio is below the target, the range end named maxTestWidth moves to
                // this width; otherwise minTestWidth does.
                double aspect = max.x / max.y;

                if (aspect < preferredAspect) {
                    maxTestWidth = flexWidth;
                } else {
                    minTestWidth = flexWidth;
                }
            }
        }

        updateBounds();

        return bounds;
    }

    /**
     * Returns the index of the first newline at or after fromPosition, using a fresh iterator, or
     * -1 when there is none; a fromPosition equal to the end index yields -1.
     */
    private static int indexOfChar(AttributedString text, char c, int fromPosition) {
        AttributedCharacterIterator i = text.getIterator();

        int save = i.getIndex();
        i.setIndex(fromPosition);

        char current = i.current();

        while (current != CharacterIterator.DONE) {
            if (current == '\n') {
                fromPosition = i.getIndex();

                break;
            }

            current = i.next();
        }

        if (current == CharacterIterator.DONE) {
            fromPosition = -1;
        }

        i.setIndex(save);

        return fromPosition;
    }

    /**
     * Wraps at a fixed width of 300 with no aspect search and no recorded offsets; null or empty
     * text gives no lines and empty bounds.
     */
    public final Rect2d layoutSimple(String text, double preferredWidth) {
        lines = new LinkedList();
        lineOffsets = new LinkedList();

        charCount = (text != null) ? text.length() : 0;

        if (charCount > 0) {
            font = baseFont.deriveFont(baseFont.getStyle(), fontSizer.measureString(text));

            AttributedString att = new AttributedString(text);
            att.addAttribute(TextAttribute.FONT, font);

            AttributedCharacterIterator textIterator = att.getIterator();
            LineBreakMeasurer measurer = new LineBreakMeasurer(textIterator, renderContext);

            while (measurer.getPosition() < charCount) {
                TextLayout layoutL = measurer.nextLayout(300f);
                lines.add(layoutL);
            }
        }

        updateBounds();

        return bounds;
    }

    /**
     * Width is the largest of every line's bounds width and visible advance, and height sums each
     * line's ascent, descent and leading. Example: two lines with ascent 20, descent 5 and leading
     * 2 give a height of 54.
     */
    private void updateBounds() {
        bounds = Rect2d.EMPTY;

        if ((lines != null) && !lines.isEmpty()) {
            double width = 0.;
            double height = 0.;

            TextLayout firstLine = (TextLayout) lines.get(0);

            for (Iterator i = lines.iterator(); i.hasNext();) {
                TextLayout layout = (TextLayout) i.next();
                Rectangle2D rect = layout.getBounds();
                width = MathUtil.maxOfThreeDoubles(width, rect.getWidth(), layout.getVisibleAdvance());
                height += layout.getAscent() + layout.getDescent() + layout.getLeading();
            }

            // The first line's ascent is swapped for the font's full text height, matching the
            // first baseline used by the drawing walks.
            if (adjustFirstLine) {
                height -= firstLine.getAscent();
                height += GraphicsUtils.getTextHeight(renderContext, font);
            }

            bounds = new Rect2d(0., 0., width, height);
        }
    }

    public final void draw(Graphics2D g, Point2 origin) {
        drawWith(g, origin, new LeftAligner(this));
    }

    /**
     * Each line is centered within the block width from the last layout.
     */
    public final void drawCentered(Graphics2D g, Point2 origin) {
        drawWith(g, origin, new CenterAligner(this));
    }

    /**
     * The first baseline is origin.y plus the first line's ascent, or plus the text height when
     * adjustFirstLine is set. Each later baseline adds the previous line's descent and leading
     * plus its own ascent. The aligner receives the block width from bounds, so a layout must have
     * run first.
     */
    private void drawWith(Graphics2D g, Point2 origin, LayoutMetric aligner) {
        if (!lines.isEmpty()) {
            float syBase = (float) origin.y;
            TextLayout firstLine = (TextLayout) lines.get(0);

            // baseline of the first line
            float ya = firstLine.getAscent();

            if (adjustFirstLine) {
                ya = (float) (syBase + GraphicsUtils.getTextHeight(renderContext, font));
            } else {
                ya += syBase;
            }

            for (Iterator i = lines.iterator(); i.hasNext();) {
                TextLayout l = (TextLayout) i.next();

                // The first line's ascent is already included in ya.
                if (l != firstLine) {
                    ya += l.getAscent();
                }

                float xa = aligner.measureWidth((float) origin.x, l, (float) bounds.size.x);

                l.draw(g, xa, ya);
                ya += l.getDescent() + l.getLeading();
            }
        }
    }

    public final Vector getLeftRuns(Point2 origin) {
        return collectRuns(origin, new LeftRunAligner(this));
    }

    public final Vector getCenteredRuns(Point2 origin) {
        return collectRuns(origin, new CenterRunAligner(this));
    }

    /**
     * Uses the same baseline walk as drawing, but records one TextLayoutInfo per line instead of
     * drawing it.
     */
    private Vector collectRuns(Point2 origin, LayoutMetric aligner) {
        Vector runs = new Vector();

        if (!lines.isEmpty()) {
            float syBase = (float) origin.y;
            TextLayout firstLine = (TextLayout) lines.get(0);

            // baseline of the first line
            float ya = firstLine.getAscent();

            if (adjustFirstLine) {
                ya = (float) (syBase + GraphicsUtils.getTextHeight(renderContext, font));
            } else {
                ya += syBase;
            }

            // Running count of characters before each line, passed to TextLayoutInfo; lines of 10
            // and 8 characters get bases 0 and 10.
            int characterBase = 0;

            for (Iterator i = lines.iterator(); i.hasNext();) {
                TextLayout l = (TextLayout) i.next();

                if (l != firstLine) {
                    ya += l.getAscent();
                }

                float xa = aligner.measureWidth((float) origin.x, l, (float) bounds.size.x);

                runs.add(new TextLayoutInfo(this, l, xa, ya, characterBase));

                characterBase += l.getCharacterCount();
                ya += l.getDescent() + l.getLeading();
            }
        }

        return runs;
    }

    /**
     * Hit test in layout coordinates with origin (0,0) and left alignment. Returns the overall
     * index of the character under the point, or -1 when there are no lines or no line's bounds
     * contain the point.
     */
    public final int charIndexAt(final Point2 threadPoint) {
        LayoutMetric aligner = new LeftHitAligner(this);
        Point2 canvasPoint = threadPoint;
        WrappedText self = this;

        if (!self.lines.isEmpty()) {
            float syBase = 0.f;
            TextLayout firstLine = (TextLayout) self.lines.get(0);
            int charIndex = 0;

            // baseline of the first line
            float ya = firstLine.getAscent();

            if (self.adjustFirstLine) {
                ya = (float) (syBase + GraphicsUtils.getTextHeight(self.renderContext, self.font));
            } else {
                ya += syBase;
            }

            for (Iterator i = self.lines.iterator(); i.hasNext();) {
                TextLayout l = (TextLayout) i.next();

                if (l != firstLine) {
                    ya += l.getAscent();
                }

                float xa = aligner.measureWidth(0.f, l, (float) self.bounds.size.x);
                Rectangle2D lineRect = l.getBounds();
                // Line bounds are relative to the line's baseline origin, so they are shifted by
                // xa and ya into layout space.
                lineRect.setRect(lineRect.getX() + xa, lineRect.getY() + ya, lineRect.getWidth(),
                    lineRect.getHeight());

                if (lineRect.contains(canvasPoint.x, canvasPoint.y)) {
                    TextHitInfo hit = l.hitTestChar((float) (canvasPoint.x - xa),
                            (float) (canvasPoint.y - ya));

                    // Characters of earlier lines are added; char 3 of a second line after a
                    // 10-character first line gives 13.
                    return charIndex + hit.getCharIndex();
                }

                ya += l.getDescent() + l.getLeading();
                charIndex += l.getCharacterCount();
            }
        }

        return -1;
    }

    /**
     * Returns the object built by the last layout, which is null before any layout.
     */
    public final Rect2d getBounds() {
        return bounds;
    }

    public final void setAdjustFirstLine(boolean value) {
        adjustFirstLine = value;
    }

    /**
     * Returns the list itself, which the next layout call replaces.
     */
    public final List getLineOffsets() {
        return lineOffsets;
    }

    // text attribute serialization:

    public static String sizeToString(int pointSize) {
        // Point size 0 means automatic sizing and prints as "auto"; other sizes print in decimal.
        final String SIZE_AUTO = "auto";

        return (pointSize == 0) ? SIZE_AUTO : Integer.toString(pointSize);
    }

    /**
     * Any value other than exactly bold, italic or both maps to "plain".
     */
    public static String styleToString(int style) {
        final String STYLE_BOLD_ITALIC = "bold,italic";
        final String STYLE_BOLD = "bold";
        final String STYLE_ITALIC = "italic";
        final String STYLE_PLAIN = "plain";

        String symbolicStyle = STYLE_PLAIN;

        if (style == (Font.BOLD + Font.ITALIC)) {
            symbolicStyle = STYLE_BOLD_ITALIC;
        } else if (style == Font.BOLD) {
            symbolicStyle = STYLE_BOLD;
        } else if (style == Font.ITALIC) {
            symbolicStyle = STYLE_ITALIC;
        }

        return symbolicStyle;
    }

    /**
     * Tokens are split on commas, trimmed and compared case-insensitively, and unknown tokens are
     * ignored; " Bold , ITALIC " yields BOLD | ITALIC, and "plain" yields Font.PLAIN.
     */
    public static int parseStyle(String symbolicStyle) {
        int style = 0;
        final String COMMA = ",";
        final String BOLD = "bold";
        final String ITALIC = "italic";
        StringTokenizer tok = new StringTokenizer(symbolicStyle, COMMA);

        while (tok.hasMoreTokens()) {
            String token = tok.nextToken().trim().toLowerCase();

            if (token.equals(BOLD)) {
                style |= Font.BOLD;
            } else if (token.equals(ITALIC)) {
                style |= Font.ITALIC;
            }
        }

        if (style == 0) {
            style = Font.PLAIN;
        }

        return style;
    }
}
