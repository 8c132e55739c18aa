/*
 * Measures and places the label text, optional symbol, count badge, header and subtitle of a task
 * shape body, and hands out rectangles for drawing them. Each setter stores only changed values,
 * then calls one step of a chain: invalidateFontMetrics, invalidateRendering, invalidateLayout,
 * clearCaches, each also clearing every later step. Getters rebuild on demand. updateTextLayout
 * builds fonts, badge sizes and the wrapped text size. updateBounds adds the header and subtitle
 * and derives the total size. The rectangle getters cache their results until bounds or a
 * parameter changes, so setBounds must be called before them.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.PathCache;
import com.lorrerel.graphics.RenderBuffer;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.project.FLDate;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import static com.lorrerel.MiscUtils.safeNotEquals;

/**
 * A class for laying out and rendering the text and symbol within a task shape.
 *
 */

final class SymbolLabelLayout
{
    /**
     * Smallest label size; the measured label is raised to at least 15 by 15.
     */
    private static final Vector2 defaultPadding = new Vector2(15.0, 15.0);
    
    /**
     * Measures subtitle strings.
     */
    static final Font plainFont = new Font("SansSerif", Font.PLAIN, 11);
    /**
     * Used only to measure the class-wide date and line sizes.
     */
    static final Font boldFont = new Font("SansSerif", Font.BOLD, 11);

    /**
     * Insets applied to the text bounds for the count area when count is zero; compactBadgeStyle
     * is used otherwise.
     */
    private static final Insets2 defaultBadgeStyle = new Insets2(9.0, 3.5, 15.0, 2.0);
    /**
     * Negation of defaultBadgeStyle, subtracted from the name size when there is no count.
     */
    private static final Insets2 badgeStyleFromFont = defaultBadgeStyle.negate();
    private static final Insets2 compactBadgeStyle = new Insets2(9.0, 3.5, 9.0, 2.0);
    /**
     * Negation of defaultBadgeStyle, subtracted from the badge size when there is a count.
     */
    private static final Insets2 badgeInsetStyle = defaultBadgeStyle.negate();

    static {
        new Vector2i(20, 20);
    }

    /**
     * Size 0 selects automatic sizing in updateTextLayout and getResolvedFont.
     */
    public static final FontSpec2 autoSizeFont = new FontSpec2("SansSerif", Font.PLAIN, 0);
    public static final FontSpec2 defaultBoldFont = new FontSpec2("SansSerif", Font.BOLD, 11);
    
    /**
     * Taken once from the component's graphics; every measurement in this class uses it.
     */
    private FontRenderContext renderContext;
    /**
     * Ascent plus descent of the number font; it replaces the height of the name and count sizes.
     */
    private double fontHeight;
    private double ascent;
    /**
     * Cleared by invalidateFontMetrics; while false, updateTextLayout remeasures the number font,
     * name, count and label sizes.
     */
    private boolean metricsValid;
    /**
     * Width of rawName in the number font. It is also the width the label text wraps to.
     */
    private Vector2 nameSize;
    /**
     * Badge size. updateBounds later widens it to the total width.
     */
    private Vector2 labelSize;
    /**
     * Zero when count is zero.
     */
    private Vector2 countSize;

    /// True if text layout parameters have been computed.
    private boolean layoutValid;
    
    /// True if the text font and renderer have been created.
    private boolean fontValid;
    
    /** The text layout object used to calculate text wrapping and
        positioning. */
    private WrappedText textRenderer;
    
    /// The text to be rendered within the shape.
    private String text;

    /// The size of the full text block that results from wrapping.
    private Vector2 textSize;

    /** The font spec for the label text. */
    private FontSpec2 font;

    /** The actual font computed from the font spec. */
    private Font awtFont;

    /** The font spec for the number suffix. */
    private FontSpec2 numberFont;

    /** The actual font computed from the number font spec. */
    private Font labelAwtFont;

    /// The text color.
    private ColorRGB color = ColorRGB.BLACK;
    
    /// The rendering scale.
    private double scale = 1;

    /// Proportional scaling of the label size.
    private double labelScale = 1;

    /// True if symbol size parameters have been computed.
    private boolean symbolSizeValid;

    /// The symbol to render.
    private Symbol symbol;

    /// The size of the symbol.
    private Vector2 symbolSize;

    /// A cached rendering of the symbol.
    private RenderBuffer symbolImage;

    /** If true, this shape's symbol and text will be laid out as a
        banner item. */
    private boolean bannerMode;
    
    /**
     * Null means no subtitle, which selects the default sizes in updateBounds and the other branch
     * in the area getters.
     */
    private String subtitle;

    /** This flag is set to true when all shape layout parameters are
        current and the shape body is ready to render. */
    private boolean layoutReady;
    
    /// Interpolation factor for the header area size.
    private double topPadding;

    /// Interpolation factor for the subtitle area size.
    private double bottomPadding;
    
    /// The computed header area size.
    private Vector2 headerSize;
    
    /// The computed size of the subtitle area.
    private Vector2 subtitleSize;
    
    /// The computed size of the shape body.
    private Vector2 totalSize;

    /// The text before box wrapping and number suffix.
    private String rawName;
    /**
     * Zero hides the count; any other value is measured as a decimal string.
     */
    private int count;
    
    /**
     * Placement rectangle. Every rectangle getter reads it, so it must be set first.
     */
    private Rect2d bounds;
    
    // Cached bounds
    private Rect2d cachedBaseBounds;
    /**
     * Each cache below is rebuilt lazily and cleared by clearCaches.
     */
    private Rect2d cachedCountBounds;
    private Point2 cachedLeftBounds;
    private Point2 cachedRightBounds;
    private Rect2d cachedCountAreaBounds;
    private Rect2d cachedTrailingBounds;
    private Rect2d cachedBannerBounds;
    private Rect2d cachedHeaderBounds;
    private Rect2d cachedInnerBounds;

    /// The environment-specified target width.
    private double targetWidth;
    /// The share of the task that is done, from 0 to 1; the bar covers that share of the bounds.
    private double completion;
    /// How far the symbol is shown, from 0 to 1.
    private double symbolVisibility = 1;

    /**
     * labelArea and the two subtitle rectangles below are reset by clearCaches along with the
     * others.
     */
    private Rect2d labelArea;

    private Rect2d subtitleArea;

    private Rect2d subtitleTextBounds;

    //--------------------------------------------------------------------------------------------------
    // MARK: - Class data
    //--------------------------------------------------------------------------------------------------
    
    private static Vector2 defaultSymbolSize;
    /**
     * These class-wide sizes are filled once, by the first updateBounds call in any instance, and
     * shared afterwards.
     */
    private static Vector2 subtitleOnlySize;
    private static Vector2 subtitleWideSize;
    private static double leading;
    private static double lineHeight;
    private static double textWidth;

    //--------------------------------------------------------------------------------------------------
    // MARK: - Setup and teardown
    //--------------------------------------------------------------------------------------------------
    
    public SymbolLabelLayout(JComponent c,
                             String name,
                             Symbol symbol,
                             int count,
                             String rawName,
                             double topPadding,
                             double bottomPadding,
                             boolean bannerMode,
                             String subtitle,
                             FontSpec2 font,
                             FontSpec2 numberFont,
                             double scale,
                             Rect2d bounds)
    {
        // Component.getGraphics returns null when the component is not displayable, so the
        // component must be displayable at construction.
        renderContext = ((Graphics2D)c.getGraphics()).getFontRenderContext();
        // A null font spec falls back to automatic sizing, and a null number font falls back to
        // bold 11.
        setFont(font != null ? font : autoSizeFont);
        setNumberFont((numberFont != null) ? numberFont : defaultBoldFont);
        setScale(scale);
        setText(name);
        setSymbol(symbol);
        setCount(count);
        setRawName(rawName);
        setTopPadding(topPadding);
        setBottomPadding(bottomPadding);
        setBannerMode(bannerMode);
        setSubtitle(subtitle);
        
        // Bounds may be supplied later through setBounds.
        if (bounds != null)
            setBounds(bounds);
    }

    //--------------------------------------------------------------------------------------------------
    // MARK: - Private instance methods
    //--------------------------------------------------------------------------------------------------
    
    /** Clears out the cached bounds, which need to be recomputed
        every time a layout parameter changes. */
    private void clearCaches()
    {
        cachedBaseBounds = null;
        cachedCountBounds = null;
        cachedLeftBounds = null;
        cachedRightBounds = null;
        cachedCountAreaBounds = null;
        cachedTrailingBounds = null;
        cachedBannerBounds = null;
        cachedHeaderBounds = null;
        cachedInnerBounds = null;
        // The label and subtitle areas depend on the header bounds, so they are cleared here too.
        labelArea = null;
        subtitleArea = null;
        subtitleTextBounds = null;
    }
    
    /** Invalidates the text and symbol layout and caches. */
    private void invalidateLayout()
    {
        // Makes the next updateBounds recompute the header, subtitle and total sizes.
        layoutReady = false;
        clearCaches();
    }
    
    /** Clears the flags for text and symbol rendering. */
    private void invalidateRendering()
    {
        // Makes the next updateTextLayout rewrap the text. fontValid is left alone, so the font
        // and renderer are kept.
        layoutValid = false;
        invalidateLayout();
    }
    
    /**
     * Deepest invalidation: the number-font metrics and badge sizes are remeasured, then
     * everything after them.
     */
    private void invalidateFontMetrics()
    {
        metricsValid = false;
        invalidateRendering();
    }

    //--------------------------------------------------------------------------------------------------
    // MARK: - Public instance methods
    //--------------------------------------------------------------------------------------------------
    
    /** Getter method for font.
        @return The text font. */
    public final FontSpec2 getFont()
    {
        return font;
    }

    /** Getter method for the resolved font to use for rendering.
        Resolves when the desired font size is 0 (for automatic font
        sizing).  In the auto-size case, this uses the text renderer
        to get the font that it automatically calculated to fit the
        available text area, and converts that to a FontSpec2. */
    public final FontSpec2 getResolvedFont()
    {
        // For example, an auto-size spec whose renderer settled on 14 returns a spec with the same
        // family and style and size 14. If the renderer reports no font, the size-0 spec is
        // returned.
        FontSpec2 result = font;
        
        if (font.size != 0) {
            result = font;
        } else {
            updateTextLayout();
            Font f = getTextRenderer().getFont();
            if (f != null)
                result = new FontSpec2(font.family, font.style, f.getSize());
        }
        
        return result;
    }

    /** Setter method for font.
        @param newFont The new text font. */
    public final void setFont(FontSpec2 newFont)
    {
        // fontValid is cleared so the next layout rebuilds awtFont and the text renderer. The
        // badge metrics use numberFont and are left as they are.
        if (safeNotEquals(font, newFont)) {
            font = newFont;
            fontValid = false;
            invalidateRendering();
        }
    }

    /** @return the color used to render text */
    public final ColorRGB getColor() {
        return color;
    }

    /** Sets the color used to render text */
    public final void setColor(ColorRGB newColor)
    {
        if (safeNotEquals(color, newColor)) {
            color = newColor;
            invalidateRendering();
        }
    }

    /** Getter method for number suffix font. */
    public final FontSpec2 getNumberFont()
    {
        return numberFont;
    }
    
    /** Setter method for number suffix font. */
    public final void setNumberFont(FontSpec2 newNumberFont)
    {
        // The number font drives the badge metrics, so they are remeasured.
        if (safeNotEquals(numberFont, newNumberFont)) {
            numberFont = newNumberFont;
            invalidateFontMetrics();
        }
    }

    /** Getter for rendering scale. */
    public final double getScale()
    {
        return scale;
    }
    
    /** Setter for rendering scale.
        @param x The new rendering scale. */
    public final void setScale(double x)
    {
        // The scale is passed to the text renderer when wrapping, so the text must be laid out
        // again.
        if (scale != x) {
            scale = x;
            invalidateRendering();
        }
    }

    /**
     * Factor below 1 that shrinks the badge, applied only when count is zero.
     */
    public final double getLabelScale()
    {
        return labelScale;
    }
    
    public final void setLabelScale(double x)
    {
        if (labelScale != x) {
            labelScale = x;
            invalidateFontMetrics();
        }
    }

    /** Setter method for text.
        @param t The new text to render. */
    public final void setText(final String t)
    {
        if (safeNotEquals(text, t)) {
            text = t;
            invalidateRendering();
        }
    }

    /** Setter method for symbol.
        @param x The new symbol to render. */
    public final void setSymbol(Symbol x)
    {
        // The cached image is returned to the PathCache so getSymbolImage draws the new symbol.
        // The size is also marked for remeasuring.
        if (safeNotEquals(symbol, x)) {
            symbol = x;
            symbolSizeValid = false;
            
            if (symbolImage != null) {
                PathCache.getInstance().recycle(symbolImage);
                symbolImage = null;
            }
            
            invalidateLayout();
            invalidateRendering();
        }
    }

    public final void setCount(int x)
    {
        // The count string and badge width depend on this value.
        if (count != x) {
            count = x;
            invalidateFontMetrics();
        }
    }

    public final void setRawName(String x)
    {
        // The name width sets both the badge size and the wrap width, so a change here remeasures
        // both.
        if (safeNotEquals(rawName, x)) {
            rawName = x;
            invalidateFontMetrics();
        }
    }

    /**
     * Blend factor from no header (0) to the full padded icon size (1).
     */
    public final void setTopPadding(double x)
    {
        if (topPadding != x) {
            topPadding = x;
            invalidateLayout();
        }
    }
    
    /**
     * Blend factor from no subtitle area (0) to the full subtitle size (1).
     */
    public final void setBottomPadding(double x)
    {
        if (bottomPadding != x) {
            bottomPadding = x;
            invalidateLayout();
        }
    }
    
    public final void setBannerMode(boolean b)
    {
        if (bannerMode != b) {
            bannerMode = b;
            invalidateLayout();
        }
    }
    
    public final void setSubtitle(String s)
    {
        if (safeNotEquals(subtitle, s)) {
            subtitle = s;
            invalidateLayout();
        }
    }
    
    /**
     * Used in getBannerBounds as the blend factor between the aligned banner and a copy placed
     * right of the symbol.
     */
    public final void setTargetWidth(double x)
    {
        if (targetWidth != x) {
            targetWidth = x;
            invalidateLayout();
        }
    }
    
    public final double getTargetWidth()
    {
        return targetWidth;
    }

    public final double getCompletion()
    {
        return completion;
    }

    /**
     * Only the caches are cleared; the text and symbol layout do not depend on completion.
     */
    public final void setCompletion(double x)
    {
        if (completion != x) {
            completion = x;
            clearCaches();
        }
    }

    public final void setSymbolVisibility(double x)
    {
        if (symbolVisibility != x) {
            symbolVisibility = x;
            invalidateLayout();
        }
    }

    /** The completion bar: the left share of the bounds that the task has done. */
    public final Rect2d getBarBounds()
    {
        // Not cached. For example, a width of 200 at completion 0.25 gives a bar 50 wide.
        return bounds.withWidth(bounds.size.x * completion);
    }

    /**
     * Runs in stages: the font and renderer if fontValid is false, the number-font metrics if
     * metricsValid is false, then the symbol size and the wrapped text size each time layoutValid
     * is false.
     */
    private void updateTextLayout()
    {
        if (!layoutValid) {
            if (!fontValid) {
                // Auto size starts the renderer at 12 with the default measure; a fixed size uses
                // a constant-width measure of that size.
                awtFont = new Font(font.family, font.style, font.size == 0 ? 12 : font.size);
                if (font.size == 0)
                    textRenderer = new WrappedText(renderContext, awtFont, DefaultTextMeasure.DEFAULT);
                else
                    textRenderer = new WrappedText(renderContext, awtFont, new ConstantWidthMeasurer(font.size));
                textRenderer.setAdjustFirstLine(true);
                fontValid = true;
            }
            
            if (!metricsValid) {
                labelAwtFont = numberFont.createFont();
                ascent = GraphicsUtils.getTextHeight(renderContext, labelAwtFont);
                fontHeight = ascent + GraphicsUtils.getDescent(renderContext, labelAwtFont);

                String name = EntityClass.stringOrNull(rawName);
                // Only the width is measured; the height is set to the full font height.
                nameSize = GraphicsUtils.getStringBounds(renderContext, labelAwtFont, name).size.withY(fontHeight);
                
                if (count != 0) {
                    // Badge width is 24 plus the name width plus the count width. For example, a
                    // name 40 wide and a count 10 wide give 74 before the insets.
                    countSize = GraphicsUtils.getStringBounds(renderContext, labelAwtFont, String.format("%d", count)).size.withY(fontHeight);
                    labelSize = nameSize.withX(24 + nameSize.x + countSize.x).minus(badgeInsetStyle);
                } else {
                    countSize = Vector2.ZERO;
                    labelSize = nameSize.minus(badgeStyleFromFont);
                }
                
                labelSize = labelSize.max(defaultPadding);
                
                // scale proportionally
                if (count == 0 && labelScale < 1) {
                    labelSize = labelSize.scale(labelScale);
                }
                
                metricsValid = true;
            }

            // Must run before symbolSize is read below.
            ensureSymbolSize();

            // The text wraps to the name's width.
            textSize = textRenderer.layout(text, nameSize.x, scale).size;

            if (hasSymbol()) {
                // The 10-unit gap is added only when there is text beside the symbol. For example,
                // text of 50 by 14 next to a 32 by 32 symbol gives 92 by 32.
                int pad = (text != null && text.length() != 0) ? 10 : 0;
                textSize = new Vector2(textSize.x + symbolSize.x + pad, Math.max(textSize.y, symbolSize.y));
            }
            
            // The label insets are added around the combined text and symbol.
            textSize = textSize.minus(TaskShape.labelInsets.negate());
            
            layoutValid = true;
        }
    }

    private void ensureSymbolSize()
    {
        if (!symbolSizeValid) {
            // Measured at size 32 and reused until setSymbol clears symbolSizeValid.
            symbolSize = symbol.getOffsetAt(32);
            symbolSizeValid = true;
        }
    }
    
    /**
     * Builds on updateTextLayout, then adds the header and subtitle sizes and derives the total
     * size.
     */
    private void updateBounds()
    {
        if (!layoutReady) {
            updateTextLayout();
            
            // The widest expected date string in the bold font sets textWidth. The three heights
            // stack two, three and one text lines on the icon height plus 8, then add the icon
            // insets.
            if (defaultSymbolSize == null) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_4BYTE_ABGR);
                Graphics g = image.getGraphics();
                g.setFont(boldFont);
                FontMetrics metrics = g.getFontMetrics();
                FLDate sample = new FLDate(2222, 1, 22);
                Rectangle2D dateRect = metrics.getStringBounds(TaskShape.dateFormat.format(sample.date()), g);
                textWidth = dateRect.getWidth();
                lineHeight = metrics.getAscent() + metrics.getDescent();
                leading = metrics.getLeading();
                defaultSymbolSize = new Vector2(textWidth, 8 + lineHeight * 2 + leading * 2 + TaskShape.iconSize.y).minus(TaskShape.iconInsets.negate());
                subtitleWideSize = new Vector2(textWidth, 8 + lineHeight * 3 + leading * 3 + TaskShape.iconSize.y).minus(TaskShape.iconInsets.negate());
                subtitleOnlySize = new Vector2(textWidth, 8 + lineHeight + leading + TaskShape.iconSize.y).minus(TaskShape.iconInsets.negate());
                new Vector2(textWidth, 8 + lineHeight * 2 + leading * 2 + TaskShape.iconSize.y).minus(TaskShape.iconInsets.negate());
            }
            
            // For example, topPadding 0.5 gives half the padded icon size.
            headerSize = Vector2.ZERO.lerp(TaskShape.paddedIconSize, topPadding);

            Vector2 subSize;
            // Banner mode reserves one text line and other modes three when there is a subtitle.
            // Either way the width is the subtitle width plus 10, or the date width when there is
            // no subtitle, in which case non-banner mode reserves two lines.
            if (bannerMode) {
                if (subtitle != null) {
                    Rect2d subtitleRect = GraphicsUtils.getStringBounds(renderContext, plainFont, subtitle);
                    subSize = new Vector2(subtitleRect.size.x + 10, subtitleOnlySize.y);
                } else {
                    subSize = subtitleOnlySize;
                }
            } else {
                if (subtitle != null) {
                    Rect2d subtitleRect = GraphicsUtils.getStringBounds(renderContext, plainFont, subtitle);
                    subSize = new Vector2(subtitleRect.size.x + 10, subtitleWideSize.y);
                } else {
                    subSize = defaultSymbolSize;
                }
            }
            subtitleSize = Vector2.ZERO.lerp(subSize, bottomPadding);
            
            // Header and subtitle sit side by side: widths add and the taller one sets the height.
            headerSize = new Vector2(headerSize.x + subtitleSize.x, Math.max(headerSize.y, subtitleSize.y));
            
            // The body is as wide as the widest of badge, text and header. Their heights stack,
            // plus 4, and the result is at least TaskShape.bodySize.
            double absWidth = MathUtil.maxOfThreeDoubles(labelSize.x, textSize.x, headerSize.x);
            double absHeight = labelSize.y + textSize.y + headerSize.y + 4;
            totalSize = new Vector2(absWidth, absHeight).max(TaskShape.bodySize);
            
            // grow any elements if we're too small
            labelSize = new Vector2(Math.max(labelSize.x, totalSize.x), labelSize.y);
            headerSize = new Vector2(Math.max(headerSize.x, totalSize.x), headerSize.y);
            
            layoutReady = true;
        }
    }
    
    private boolean hasSymbol()
    {
        Symbol symbol = this.symbol;
        // Symbol.NONE, not null, marks the no-symbol case.
        return symbol != Symbol.NONE;
    }

    /** Getter method for textRenderer.
        @return The text layout object. */
    public final WrappedText getTextRenderer()
    {
        updateTextLayout();
        return textRenderer;
    }

    /** Getter method for the symbol rendering buffer, which is
        initialized lazily if needed.
        @return The symbol rendering buffer. */
    public final RenderBuffer getSymbolImage()
    {
        // Drawn once at size 32 into a PathCache buffer, 1.5 times the shape size. The translation
        // moves the shape's top-left corner to the buffer origin. setSymbol recycles the buffer.
        if (symbolImage == null) {
            ensureSymbolSize();
            Rect2i bd = symbol.getShape(Point2.ORIGIN, 32);
            symbolImage = PathCache.getInstance().obtain(bd.size, bd.size.scale(1.5), 6);
            Graphics2D g2 = symbolImage.getGraphics2D();
            GraphicsUtils.enableQualityHints(g2);
            g2.translate(-bd.origin.pointX, -bd.origin.pointY);
            symbol.paint(g2, Point2.ORIGIN, 32);
        }
        return symbolImage;
    }

    public final Vector2 getTotalSize()
    {
        updateBounds();
        return totalSize;
    }
    
    public final void setBounds(Rect2d b)
    {
        // Only the cached rectangles depend on bounds, so the sizes are not recomputed.
        if (safeNotEquals(bounds, b)) {
            bounds = b;
            clearCaches();
        }
    }
    
    public final Rect2d getTextBounds()
    {
        // Strip along the top of the bounds, full width, as tall as the badge.
        if (cachedBaseBounds == null) {
            updateBounds();
            Vector2 size = new Vector2(bounds.size.x, labelSize.y);
            cachedBaseBounds = new Rect2d(bounds.origin, size);
        }
        return cachedBaseBounds;
    }
    
    public final Rect2d getCountBounds()
    {
        if (cachedCountBounds == null) {
            updateBounds();
            cachedCountBounds = getTextBounds();
            // Compact insets apply when a count is shown, otherwise the default ones.
            cachedCountBounds = cachedCountBounds.insetBy(count != 0 ? compactBadgeStyle : defaultBadgeStyle);
        }
        return cachedCountBounds;
    }

    public final Point2 getLeftBounds()
    {
        if (cachedLeftBounds == null) {
            updateBounds();
            // Moving down by the ascent turns the top-left corner into a text baseline.
            cachedLeftBounds = getCountBounds().origin.offset(0, ascent);
        }
        return cachedLeftBounds;
    }

    public final Point2 getRightBounds()
    {
        if (cachedRightBounds == null) {
            updateBounds();
            // The count baseline starts one count width left of the right edge, so the number ends
            // flush with it.
            cachedRightBounds = getCountBounds().topRightCorner().offset(-countSize.x, ascent);
        }
        return cachedRightBounds;
    }

    public final Rect2d getCountAreaBounds()
    {
        if (cachedCountAreaBounds == null) {
            updateBounds();
            Point2 p = getCountBounds().topRightCorner();
            // Box exactly one count wide and one ascent tall, right-aligned in the count bounds.
            cachedCountAreaBounds = new Rect2d(p.x - countSize.x, p.y, countSize.x, ascent);
        }
        return cachedCountAreaBounds;
    }

    public final Rect2d getHeaderBounds()
    {
        if (cachedHeaderBounds == null) {
            updateBounds();
            // Starts at the top of the bounds with the header height; its bottom is then set to
            // the top of the bottom strip.
            Rect2d headerBounds = bounds.withHeight(headerSize.y);
            cachedHeaderBounds = headerBounds.withBottom(getInnerBounds().origin.y);
        }
        return cachedHeaderBounds;
    }

    /** The strip of height 4 along the bottom edge of the bounds. */
    private Rect2d getInnerBounds()
    {
        if (cachedInnerBounds == null) {
            updateBounds();
            // For example, bounds from y 0 to 100 give a strip from 96 to 100.
            cachedInnerBounds = new Rect2d(new Point2(bounds.origin.x, bounds.maxY() - 4), bounds.size.withY(4));
        }
        return cachedInnerBounds;
    }
    
    /**
     * One text line placed above the subtitle rectangle, or, without one, a date-width line
     * right-aligned over the icon rectangle. leading, lineHeight and textWidth are read only after
     * getHeaderBounds has run updateBounds, which fills them on first use.
     */
    public final Rect2d getLabelArea()
    {
        if (labelArea == null) {
            if (bannerMode) {
                if (subtitle != null) {
                    Rect2d bounds = getSubtitleTextBounds();
                    labelArea = new Rect2d(bounds.origin.x, bounds.origin.y - leading - lineHeight, bounds.size.x, lineHeight);
                } else {
                    Rect2d dateRect = getHeaderBounds();
                    
                    Rect2d labelRect = new Rect2d(Point2.ORIGIN, TaskShape.iconSize).alignTo(dateRect.insetBy(TaskShape.iconInsets), 36);
                    
                    // Right edge on the icon's right edge, one line plus leading plus 4 above the
                    // icon's top.
                    labelArea = new Rect2d(labelRect.maxX() - textWidth, labelRect.origin.y - 4 - leading - lineHeight, textWidth, lineHeight);
                }
            } else {
                Rect2d bounds = getSubtitleArea();
                labelArea = new Rect2d(bounds.origin.x, bounds.origin.y - leading - lineHeight, bounds.size.x, lineHeight);
            }
        }
        return labelArea;
    }
    
    public final Rect2d getSubtitleArea()
    {
        if (subtitleArea == null) {
            // Same placement as in getLabelArea's non-banner path, but chosen by subtitle alone.
            if (subtitle != null) {
                Rect2d bounds = getSubtitleTextBounds();
                subtitleArea = new Rect2d(bounds.origin.x, bounds.origin.y - leading - lineHeight, bounds.size.x, lineHeight);
            } else {
                Rect2d dateRect = getHeaderBounds();
                
                Rect2d labelRect = new Rect2d(Point2.ORIGIN, TaskShape.iconSize).alignTo(dateRect.insetBy(TaskShape.iconInsets), 36);
                
                subtitleArea = new Rect2d(labelRect.maxX() - textWidth, labelRect.origin.y - 4 - leading - lineHeight, textWidth, lineHeight);
            }
        }
        return subtitleArea;
    }

    /**
     * Measures subtitle, so it is only meaningful when subtitle is non-null; the other getters
     * call it only then. It is at least textWidth wide, right-aligned to the icon rectangle.
     */
    public final Rect2d getSubtitleTextBounds() {
        if (subtitleTextBounds == null) {
            Rect2d dateRect = getHeaderBounds();

            Rect2d labelRect = new Rect2d(Point2.ORIGIN, TaskShape.iconSize).alignTo(dateRect.insetBy(TaskShape.iconInsets), 36);

            Rect2d subtitleRect = GraphicsUtils.getStringBounds(renderContext, plainFont, subtitle);
            double w = Math.max(subtitleRect.size.x, textWidth);
            subtitleTextBounds = new Rect2d(labelRect.maxX() - w, labelRect.origin.y - 4 - leading - lineHeight, w, lineHeight);
        }
        return subtitleTextBounds;
    }
    
    /**
     * Space between the bottom of the text bounds and the top of the header. When the shifted
     * bounds run past the header, y moves up by the excess. For example, text ending at 20, height
     * 100 and header at 60 give an actual span of 60, so y becomes 60 minus 40, which is 20.
     */
    public final Rect2d getTrailingBounds()
    {
        if (cachedTrailingBounds == null) {
            updateBounds();
            Rect2d baseBounds = bounds.withY(getTextBounds().maxY());
            Rect2d headerBounds = getHeaderBounds();
            
            double y = headerBounds.origin.y;
            double actual = baseBounds.maxY() - headerBounds.origin.y;
            if (baseBounds.size.y > actual)
                y -= baseBounds.size.y - actual;
            cachedTrailingBounds = new Rect2d(baseBounds.origin.x, y, baseBounds.maxX(), headerBounds.origin.y, (byte) 0);
        }
        return cachedTrailingBounds;
    }
    
    /**
     * The wrapped text is aligned inside the trailing area minus the label insets. With a symbol
     * and a positive targetWidth, each corner is blended toward a copy that starts 10 past the
     * symbol area's right edge.
     */
    public final Rect2d getBannerBounds()
    {
        if (cachedBannerBounds == null) {
            updateBounds();
            cachedBannerBounds = getTextRenderer().getBounds();
            Rect2d innerSpaceBounds = getTrailingBounds().insetBy(TaskShape.labelInsets);
            cachedBannerBounds = cachedBannerBounds.alignTo(innerSpaceBounds, 146);
            
            if (hasSymbol()) {
                if (targetWidth > 0) {
                    Rect2d constraintBounds = cachedBannerBounds.withX(getSymbolAreaBounds().maxX() + 10);
                    cachedBannerBounds = new Rect2d(MathUtil.lerp(targetWidth, cachedBannerBounds.origin.x, constraintBounds.origin.x),
                                                    MathUtil.lerp(targetWidth, cachedBannerBounds.origin.y, constraintBounds.origin.y),
                                                    MathUtil.lerp(targetWidth, cachedBannerBounds.maxX(), constraintBounds.maxX()),
                                                    MathUtil.lerp(targetWidth, cachedBannerBounds.maxY(), constraintBounds.maxY()),
                                                    (byte) 0);
                }
            }
        }
        return cachedBannerBounds;
    }

    public final Rect2d getSymbolBounds() {
        // Null when there is no symbol, as is getSymbolAreaBounds.
        if (hasSymbol())
            return symbol.getTransformedBounds(Point2.ORIGIN, 32);
        else
            return null;
    }

    public final Rect2d getSymbolAreaBounds()
    {
        Rect2d result = null;

        if (hasSymbol()) {
            Rect2d symbolBounds = getSymbolBounds();
            Rect2d constraintBounds = getTrailingBounds().insetBy(TaskShape.labelInsets);
            // The symbol's bounds at size 32 are aligned inside the same inset trailing area that
            // the banner uses.
            result = symbolBounds.alignTo(constraintBounds, 73);
        }

        return result;
    }
    
    public final Point2 getSymbolOrigin()
    {
        Rect2d b1 = getSymbolAreaBounds();
        Rect2d b2 = getSymbolBounds();
        
        // Offset for painting the symbol so its shape lands in the symbol area. It needs a symbol;
        // otherwise both rectangles are null.
        return b1.origin.minus(b2.origin.toVector());
    }

    public final Font getLabelFont()
    {
        // Null until updateTextLayout has measured the number font.
        return labelAwtFont;
    }

}
