/*
 * Base class for a styled shape with fill, stroke, shadow, tag and caption, backed by lazily built
 * geometry and an optional cached bitmap. Geometry comes in nested layers: the base shape, a fill
 * shape grown by the stroke width, and a stroke shape grown further by the shadow size. Each
 * getter builds its layer on first use, and only when the matching feature is on. Each style
 * setter that changes a value calls invalidate, which drops all geometry, bounds and font caches.
 * paint either draws directly or renders once into a pooled RenderBuffer sized by getTransform and
 * copies that image out.
 */
package com.lorrerel.shape;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.PathCache;
import com.lorrerel.graphics.RenderBuffer;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import unnamed.Point2;
import unnamed.Point2i;
import unnamed.Rect2d;
import unnamed.Rect2i;
import unnamed.Vector2;

public abstract class AbstractShape implements Cloneable {
    private PluginMarker scene;
    /**
     * String keys mapped to PluginMarker values through setAttribute and getAttribute2.
     */
    private HashMap attributes = new HashMap();

    private String tag;
    private ColorRGB fillColor;
    private ColorRGB strokeColor;
    private ColorRGB shadowColor;
    private ColorRGB highlightColor;
    private ColorRGB tagColor;
    private double strokeWidth;
    private double shadowSize;
    private String caption;
    private double fontSize;
    private ColorRGB auxColor;
    private int fontStyle;
    private String fontName;
    private Vector2 shadowOffset;
    private double margin;
    private double opacity;
    /**
     * Last rendered content; paint redraws it only when cacheValid is false.
     */
    private RenderBuffer cachedImage;
    private boolean cacheValid;

    /**
     * Static, so it affects every shape: while it is false, hasShadow returns false and no shadow
     * geometry is built.
     */
    private static boolean shadowsEnabled = true;

    private Shape baseShapeCache;
    private Shape fillShapeCache; // Expanded by the stroke width
    private Shape strokeShapeCache; // Expanded further by the shadow size
    private Shape extraShapeCache;

    private Area baseAreaCache;
    /**
     * Holds the result of getStrokeArea; areaCache below holds the result of getFillArea.
     */
    private Area fillAreaCache;
    private Area shadowAreaCache;
    private Area areaCache;
    private Area extraAreaCache;

    private Rect2d baseBounds;
    private Rect2d fillBounds;
    private Rect2d strokeBounds;
    private Rect2d extraBounds;
    /**
     * Set to Rect2d.EMPTY the first time getTotalBounds runs after an invalidate.
     */
    private Rect2d origin;
    private Rect2d totalBounds;
    /**
     * Integer pixel rectangle from getTransform that the cached bitmap covers.
     */
    private Rect2i cachedTransform;
    private Font cachedFont;
    /**
     * Static, so at most one off-thread report is made across all shapes.
     */
    private static boolean assertionReported = false;

    /**
     * A single shared instance, assigned by reference to every new shape.
     */
    private static Vector2 defaultOffset = new Vector2(0, 5);
    /**
     * Pool that paint obtains cached images from.
     */
    private static PathCache sharedBufferPool = PathCache.getInstance();

    public AbstractShape(PluginMarker scene) {
        this.scene = scene;
        strokeWidth = 1;
        fontSize = 12;
        fontName = "SansSerif";
        shadowOffset = defaultOffset;
        margin = 3;
        opacity = 1;
        shadowSize = 4;

        fillColor = ColorRGB.WHITE;
        strokeColor = ColorRGB.BLACK;
        auxColor = ColorRGB.BLACK;
        fontStyle = 0;
    }

    public static void setShadowsEnabled(boolean value) {shadowsEnabled = value;}

    /**
     * Drops every lazily built shape, area, bounds, transform and font, so the next getter
     * rebuilds them from the current style. Passing false keeps cacheValid set, so paint keeps
     * drawing the old pixels.
     */
    public void invalidate(boolean contentChanged) {
        if (contentChanged) cacheValid = false;

        baseShapeCache = fillShapeCache = strokeShapeCache = extraShapeCache = null;
        baseAreaCache = fillAreaCache = shadowAreaCache = areaCache = extraAreaCache = null;
        baseBounds = fillBounds = strokeBounds = extraBounds = null;

        origin = null;
        totalBounds = null;
        cachedTransform = null;

        cachedFont = null;

        // Report a call off the event dispatch thread only once
        if (!assertionReported) {
            try {
                // With assertions disabled this line does nothing. When they are enabled and the
                // call is off the event dispatch thread, the error is recorded and the static flag
                // stops further checks.
                assert SwingUtilities.isEventDispatchThread();
            } catch (AssertionError err) {
                assertionReported = true;
                MiscUtils.setLastThrowable(err);
            }
        }
    }

    public abstract boolean containsPoint(Point2 p);

    /**
     * Delegates to containsPoint by default; subclasses may override it.
     */
    public boolean testPoint(Point2 p) {return containsPoint(p);}

    // Derived methods

    public abstract boolean isOpaque();

    public abstract boolean needsAlphaBlend();

    public abstract boolean isCacheable();

    public abstract Shape createBaseShape();

    public abstract Shape createFillShape();

    public abstract Shape createStrokeShape();

    public Shape createExtraShape() {return null;}

    public String getDescription() {return null;}

    public boolean overlaps(Rect2d rect) {return (getBounds().intersects(rect));}

    public abstract void paintContent(Graphics2D g, boolean quick);

    // Accessors

    public final PluginMarker getScene() {return scene;}

    public final void setAttribute(String key, PluginMarker attr) {attributes.put(key, attr);}

    public final PluginMarker getAttribute2(String key) {return (PluginMarker) attributes.get(key);}

    public final String getTag() {return tag;}

    public boolean isComposite() {return false;}

    public final ColorRGB getFillColor() {return fillColor;}

    public final ColorRGB getStrokeColor() {return strokeColor;}

    public final double getStrokeWidth() {return strokeWidth;}// Zero means don't stroke

    public final String getCaption() {return caption;}

    public final ColorRGB getAuxColor() {return auxColor;}

    public final double getOpacity() {return opacity;}// 0 is transparent, 1 is opaque

    public final ColorRGB getShadowColor() {return shadowColor;}

    public final double getShadowSize() {return shadowSize;}

    public final ColorRGB getTagColor() {return tagColor;}

    public final ColorRGB getHighlightColor() {return highlightColor;}

    /**
     * Mixes c with the highlight color at 0.5, or returns c unchanged when no highlight is set.
     */
    public final ColorRGB applyHighlight(ColorRGB c) {if (highlightColor != null) return c.mix(highlightColor, 0.5); else return c;}

    public final boolean containsPointBase(Point2 p) {return getBaseShape().contains(p.toPoint2D());}

    // Attribute modification

    public final void setFillColor(ColorRGB color) {if (MiscUtils.safeNotEquals(color, fillColor)) {fillColor = color;invalidate(true);}}

    /**
     * Like each setter here, it compares before assigning and invalidates only on an actual
     * change, using MiscUtils.safeNotEquals for objects and != for numbers.
     */
    public final void setStrokeColor(ColorRGB color) {if (MiscUtils.safeNotEquals(color, strokeColor)) {strokeColor = color;invalidate(true);}}

    public final void setStrokeWidth(double width) {if (width != strokeWidth) {strokeWidth = width;invalidate(true);}}

    public void setCaption(String name) {if (MiscUtils.safeNotEquals(name, caption)) {caption = name;invalidate(true);}}

    public final void setFontSize(double s) {if (s != fontSize) {fontSize = s;invalidate(true);}}

    public final void setFontName(String name) {if (MiscUtils.safeNotEquals(name, fontName)) {fontName = name;invalidate(true);}}

    public final void setAuxColor(ColorRGB color) {if (MiscUtils.safeNotEquals(color, auxColor)) {auxColor = color;invalidate(true);}}

    public final void setFontStyle(int s) {if (s != fontStyle) {fontStyle = s;invalidate(true);}}

    /**
     * Private; reached through interpolate and cloneFaded. The caches are dropped only while
     * isOpaque() is true.
     */
    private void setOpacity(double op) {
        if (op != opacity) {
            opacity = op;
            if (isOpaque()) invalidate(true);
        }
    }

    public void setShadowColor(ColorRGB color) {if (MiscUtils.safeNotEquals(color, shadowColor)) {shadowColor = color;invalidate(true);}}

    public final void setShadowSize(double s) {
        double newVal = s;
        if (newVal != shadowSize) {
            shadowSize = newVal;
            invalidate(true);
        }
    }

    /**
     * A null data also clears the tag color, which turns hasTag false. data is cast to String, so
     * any other type throws ClassCastException.
     */
    public void setTag(Object data, ColorRGB c) {if (MiscUtils.safeNotEquals(c, tagColor) || MiscUtils.safeNotEquals(data, tag)) {tagColor = (data != null) ? c : null;tag = (String) data;invalidate(true);}}

    public final void setHighlightColor(ColorRGB highlight) {if (MiscUtils.safeNotEquals(highlight, highlightColor)) {highlightColor = highlight;invalidate(true);}}

    public final boolean hasStroke() {return (strokeColor != null && strokeWidth > 0);}

    /**
     * Needs the global switch, a shadow color and a positive size; the shadow color has no
     * default, so shadows are off until it is set.
     */
    public final boolean hasShadow() {return shadowsEnabled && shadowColor != null && shadowSize > 0;}

    public final boolean hasTag() {return tagColor != null;}

    public final boolean hasCaption() {return (caption != null);}

    /**
     * The stroke ring: the fill shape, which is the base grown by the stroke width, minus the base
     * area. getStrokeArea calls this only when hasStroke is true, which is also when getFillShape
     * is non-null.
     */
    public Area computeStrokeArea() {
        Area a = new Area(getFillShape());
        a.subtract(getBaseArea());
        return a;
    }

    /**
     * The shadow ring: the stroke shape minus the fill shape, or minus the base shape when there
     * is no stroke.
     */
    public Area computeShadowArea() {
        Area a = new Area(getStrokeShape());
        Shape bottomShape = getFillShape();
        if (bottomShape == null) bottomShape = getBaseShape();
        Area b = new Area(bottomShape);
        a.subtract(b);
        return a;
    }

    /**
     * Returns the outermost layer available as an Area: the stroke shape when shadows are on, else
     * the fill shape when stroked, else the base shape. It returns null only when all three are
     * null.
     */
    public Area computeFillArea() {
        Shape fillShape = getStrokeShape();
        if (fillShape == null) fillShape = getFillShape();
        if (fillShape == null) fillShape = getBaseShape();
        if (fillShape != null) return new Area(fillShape);
        else return null;
    }

    /**
     * Font takes an integer size, so a size such as 12.5 is first built at 12 and then re-derived
     * at 12.5f. Whole sizes skip the derive step.
     */
    public Font createFont() {
        int fontSize = (int) this.fontSize;
        Font f = new Font(fontName, fontStyle, fontSize);

        if (this.fontSize != fontSize)
            f = f.deriveFont((float) this.fontSize);

        return f;
    }

    // Shape cache

    public final Font getFont()                                     {if (cachedFont       == null) cachedFont       = createFont();          return (cachedFont);}
    public final Area getBaseArea()                                 {if (baseAreaCache    == null) baseAreaCache    = new Area(getBaseShape());             return (baseAreaCache);}
    /**
     * Built only while hasStroke is true; otherwise it stays null and the check is repeated on
     * each call.
     */
    public final Area getStrokeArea()                               {if (fillAreaCache    == null) if (hasStroke()) fillAreaCache    = computeStrokeArea();   return (fillAreaCache);}
    public final Area getShadowArea()                               {if (shadowAreaCache  == null) if (hasShadow()) shadowAreaCache  = computeShadowArea(); return (shadowAreaCache);}
    public final Area getFillArea()                                 {if (areaCache        == null) areaCache        = computeFillArea();     return (areaCache);}
    /**
     * Built only while a tag is set; a null from createExtraShape leaves the area null.
     */
    public final Area getExtraArea() {
        if (extraAreaCache == null && hasTag()) {
            if (extraShapeCache == null && hasTag()) extraShapeCache = createExtraShape();
            extraAreaCache = (extraShapeCache == null) ? null : new Area(extraShapeCache);
        }
        return (extraAreaCache);
    }
    public final Shape getBaseShape()                               {if (baseShapeCache   == null) baseShapeCache   = createBaseShape();   return baseShapeCache;}
    /**
     * Null while there is no stroke; computeShadowArea and computeFillArea then fall back to the
     * base shape.
     */
    public final Shape getFillShape()                               {if (fillShapeCache   == null) if (hasStroke()) fillShapeCache = createFillShape();    return fillShapeCache;}
    public final Shape getStrokeShape()                             {if (strokeShapeCache == null) if (hasShadow()) strokeShapeCache=createStrokeShape();  return strokeShapeCache;}

    // Bounds, offset
    protected abstract Rect2d createBounds();

    public Rect2d getBounds() {if (baseBounds == null) baseBounds = createBounds(); return baseBounds;}

    /**
     * Grows the base bounds by strokeWidth on every side; a 10x10 base with width 1 becomes 12x12.
     */
    protected Rect2d computeFillBounds() {return getBounds().insetXY(-strokeWidth, -strokeWidth);}

    protected Rect2d createExtraBounds() {return Rect2d.EMPTY;}

    /**
     * Grows the fill bounds by shadowSize whether or not shadows are on; with the defaults of 1
     * and 4, a 10x10 base gives 12x12 and then 20x20.
     */
    public final Rect2d getStrokeBounds()                           {if (strokeBounds == null) strokeBounds = getFillBounds().insetXY(-shadowSize, -shadowSize);  return strokeBounds;}

    public final Rect2d getFillBounds()                             {if (fillBounds   == null) fillBounds   = computeFillBounds();             return fillBounds;}

    /**
     * Union of origin, the stroke bounds and the extra bounds, cached until the next invalidate.
     */
    public final Rect2d getTotalBounds() {
        if (totalBounds == null) {
            if (origin == null) origin = Rect2d.EMPTY;
            Rect2d shapeBounds = getStrokeBounds();
            if (extraBounds == null) extraBounds = createExtraBounds();
            totalBounds = origin.unionIgnoringEmpty(shapeBounds.unionIgnoringEmpty(extraBounds));
        }
        return totalBounds;
    }

    /**
     * Rounds the total bounds outward to whole pixels and adds one pixel of padding; this is the
     * area paint renders into the bitmap.
     */
    public final Rect2i getTransform() {
        if (cachedTransform == null) {
            Rect2d b = getTotalBounds().roundOutward();
            b = b.insetXY(-1, -1);// pad by one pixel on each side
            cachedTransform = b.toRect2i();
        }
        return cachedTransform;
    }

    // Animation interpolation

    public void interpolate(AbstractShape a, AbstractShape b, double amt) {
        // Only properties that differ between a and b are set, each through its setter so caches
        // are dropped; properties equal in both are left untouched.
        if (a.     opacity != b.opacity)      setOpacity(MathUtil.lerp(amt, a.     opacity, b.opacity));
        if (MiscUtils.safeNotEquals(a.     fillColor,   b.     fillColor))    setFillColor(ColorRGB.interpolateOrNull(a.     fillColor, b.     fillColor, amt, true));
        if (MiscUtils.safeNotEquals(a.   strokeColor,   b.   strokeColor))    setStrokeColor(ColorRGB.interpolateOrNull(a.   strokeColor, b.   strokeColor, amt, true));
        if (MiscUtils.safeNotEquals(a.   shadowColor,   b.   shadowColor))    setShadowColor ( ColorRGB.interpolateOrNull(a.   shadowColor, b.   shadowColor, amt, true));
    }

    /**
     * Copies this shape and gives the copy the caption of captionShape; setCaption invalidates the
     * copy only when the caption differs. Returns null if cloning fails.
     */
    public AbstractShape cloneWithCaption(AbstractShape captionShape) {
        try {
            AbstractShape clone = (AbstractShape) clone();
            clone.setCaption(captionShape.caption);
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a copy with opacity 0, so paint skips it until its opacity is raised.
     */
    public AbstractShape cloneFaded(Point2 newDragPoint) {
        try {
            AbstractShape clone = (AbstractShape) clone();
            clone.setOpacity(0);
            return clone;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*------------------------------------------------------------
     * Shape rendering
     *----------------------------------------------------------*/

    public final void paint(Graphics2D g, boolean quick) {
        // Zero or negative opacity draws nothing, not even to the cache.
        if (opacity <= 0) return;
        // Quick mode and non-cacheable shapes draw straight to g, leaving the cached image
        // untouched.
        if (quick || !isCacheable()) {
            paintContent(g, quick);
            return;
        }
        Rect2i bd = getTransform();
        if (!cacheValid) {
            // Gets a buffer for bd.size from the shared pool, passing the current buffer in.
            cachedImage = sharedBufferPool.obtain(bd.size, bd.size.scale(1.5), 6, cachedImage);
            Graphics2D bufferGraphics = cachedImage.getGraphics2D();
            // Shifts drawing so that bd.origin lands on buffer pixel (0,0); a rectangle starting
            // at (-1,-1) moves content one pixel right and down.
            bufferGraphics.translate(-bd.origin.pointX, -bd.origin.pointY);
            GraphicsUtils.enableQualityHints(bufferGraphics);
            paintContent(bufferGraphics, false);
            cacheValid = true;
        }
        Composite oldComposite = null;
        // Opacity is applied as an alpha composite only when the subclass asks for blending; the
        // previous composite is restored after the copy.
        if (needsAlphaBlend() && (opacity < 1)) {
            oldComposite = g.getComposite();
            g.setComposite(GraphicsUtils.getAlphaComposite(opacity));
        }
        // Draw the cached image at the shape's integer position
        Point2i boundsOrigin = getBounds().origin.toIntPoint();
        Point2i drawOrigin = boundsOrigin.translate(bd.origin.offsetFrom(boundsOrigin));
        // Copies only bd.size pixels from the buffer's top-left corner.
        g.drawImage(cachedImage, /*dx1*/drawOrigin.pointX, /*dy1*/drawOrigin.pointY, /*dx2*/drawOrigin.pointX + bd.size.x, /*dy2*/drawOrigin.pointY + bd.size.y, /*sx1*/0, /*sy1*/0, /*sx2*/bd.size.x, /*sy2*/bd.size.y, null);
        if (oldComposite != null) g.setComposite(oldComposite);
    }
}
