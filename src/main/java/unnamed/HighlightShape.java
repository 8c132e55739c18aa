/*
 * Draws a translucent rectangle behind a graph element in the element's document color, falling
 * back to blue. The fill alpha, and in the milestone variant the stroke alpha, grow with how
 * deeply the element is nested, so inner groups read darker. drawStroke fills the base area minus
 * an optional clip area and caches the result until invalidate clears it. setClipArea triggers
 * that refresh, and color changes from isModified or interpolate reapply the fill.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.RectangleShape;
import com.lannetia.app.FLDocument;

import java.awt.Graphics2D;
import java.awt.geom.Area;

import javax.swing.SwingUtilities;

public class HighlightShape extends RectangleShape
    implements Modifiable
{
    private static final ColorRGB NO_COLOR;
    private static final ColorRGB SELECTED_COLOR;
    private static final ColorRGB REDUCED_QUALITY_COLOR;
    private boolean milestone;
    /**
     * Base area minus clipArea, rebuilt in drawStroke after each invalidate.
     */
    private Area cachedArea;
    private Area clipArea;
    private double lightenAmount;
    private double darkenAmount;
    /**
     * Base fill color before lightenAmount is applied as its alpha; desaturated by half in the
     * milestone variant.
     */
    private ColorRGB fillColor2;
    private ColorRGB strokeColor2;
    private static ColorRGB DEFAULT_COLOR;
    private FLDocument document;

    static 
    {
        new Vector2(80D, 80D);
        new Insets2(20D);
        new Insets2(16D, 8D, 12D, 0.0D);
        NO_COLOR = null;
        DEFAULT_COLOR = ColorRGB.BLUE;
        @SuppressWarnings("unused")
        ColorRGB colors[] = {
            ColorRGB.RED, ColorRGB.ORANGE, ColorRGB.YELLOW, ColorRGB.GREEN, ColorRGB.BLUE, ColorRGB.ROSE
        };
        @SuppressWarnings("unused")
        String names[] = {
            "fl.inspector.red", "fl.inspector.orange", "fl.inspector.yellow", "fl.inspector.green", "fl.inspector.blue", "fl.inspector.purple"
        };
        SELECTED_COLOR = ColorRGB.BLACK;
        @SuppressWarnings("unused")
        ColorRGB backgroundColor = ColorRGB.BLACK;
        ColorRGB.BLUE.withAlpha(0.29999999999999999D);
        ColorRGB.BLACK.withAlpha(0.29999999999999999D);
        @SuppressWarnings("unused")
        ColorRGB oddLevelColorDark = ColorRGB.BLACK;
        @SuppressWarnings("unused")
        ColorRGB evenLevelColorDark = ColorRGB.GRAY;
        REDUCED_QUALITY_COLOR = ColorRGB.WHITE;
    }

    public HighlightShape(ElementId elementId, Rect2d rect, boolean milestone_, FLDocument document, ChartCanvas chartCanvas)
    {
        // The rectangle is rounded outward to whole units before the base class receives it.
        super(elementId, rect.roundOutward());
        this.document = document;
        milestone = milestone_;
        setStrokeWidth(1.0D);
        if(milestone)
        {
            fillColor2 = DEFAULT_COLOR.desaturate(0.5D);
            strokeColor2 = SELECTED_COLOR;
            lightenAmount = 0.1D;
            darkenAmount = 0.5D;
        } else
        {
            fillColor2 = DEFAULT_COLOR;
            strokeColor2 = null;
            lightenAmount = 0.1D;
            darkenAmount = 0.0D;
        }
        // The depth counts the element and each group around it, so it is at least 1.
        int depth = GraphNodeShape2.nestingDepth(document, (PluginMarker)elementId);
        // Alpha grows with depth as 1.06 - (1.06 - a)^depth: with a = 0.1, depth 1 gives 0.1 and
        // depth 2 gives 1.06 - 0.9216 = 0.1384. The clamp caps deep nesting at 1 and keeps the
        // non-milestone stroke amount of 0 from going negative (depth 2 gives 1.06 - 1.1236).
        lightenAmount = MathUtil.clampDouble(1.06D - Math.pow(1.06D - lightenAmount, depth), 0.0D, 1D);
        darkenAmount = MathUtil.clampDouble(1.06D - Math.pow(1.06D - darkenAmount, depth), 0.0D, 1D);
        setFillColor(fillColor2.withAlpha(lightenAmount));
        // Without a stroke color the stroke is set to NO_COLOR, which is null.
        setStrokeColor(strokeColor2 == null ? NO_COLOR : strokeColor2.withAlpha(darkenAmount));
    }

    @Override
    public final void invalidate(boolean flag)
    {
        // Must run on the Swing event thread; dropping cachedArea makes drawStroke rebuild the
        // clipped area.
        assert SwingUtilities.isEventDispatchThread();
        super.invalidate(flag);
        cachedArea = null;
    }

    public final void setClipArea(Area area)
    {
        clipArea = area;
        invalidate(true);
    }

    @Override
    public final void drawStroke(Graphics2D graphics2d, boolean flag)
    {
        ColorRGB color;
        // Outline mode paints white. Otherwise a highlight color, muted and half transparent,
        // takes precedence over the fill color, and it is muted further when the document has a
        // node for this element.
        if(GraphCanvas.isOutlineMode())
        {
            color = REDUCED_QUALITY_COLOR;
        } else
        {
            ColorRGB color1;
            if((color1 = getHighlightColor()) != null)
            {
                color = color1.desaturate(0.25D).darken(0.25D).withAlpha(0.5D);
                if(document.hasNodeFor((ElementId)getScene()))
                    color = color.desaturate(0.5D);
            } else
            {
                color = getFillColor();
            }
        }
        GraphicsUtils.applyColor(graphics2d, color);
        if(cachedArea == null)
        {
            // Cloned because Area.subtract changes the area it is called on, and the base area
            // must stay whole for later rebuilds.
            cachedArea = (Area)getBaseArea().clone();
            if(clipArea != null)
                cachedArea.subtract(clipArea);
        }
        graphics2d.fill(cachedArea);
    }

    private boolean setFillColor2(ColorRGB color)
    {
        boolean changed = false;
        if(MiscUtils.safeNotEquals(color, fillColor2))
        {
            fillColor2 = color;
            // Milestone shapes keep the muted version of the color, matching the constructor.
            if(milestone)
                fillColor2 = fillColor2.desaturate(0.5D);
            setFillColor(fillColor2.withAlpha(lightenAmount));
            changed = true;
        }
        return changed;
    }

    @Override
    public final boolean isModified()
    {
        ElementId elementId = (ElementId)getScene();
        ColorRGB color;
        if((color = document.getColor(elementId)) == null)
        {
            color = DEFAULT_COLOR;
        }
        boolean changed = false;
        changed |= setFillColor2(color);
        return changed;
    }

    @Override
    public final void interpolate(AbstractShape shapeA, AbstractShape shapeB, double alpha)
    {
        super.interpolate(shapeA, shapeB, alpha);
        HighlightShape shapeA_ = (HighlightShape)shapeA;
        HighlightShape shapeB_ = (HighlightShape)shapeB;
        // Colors are mixed by alpha, so the highlight fades between the endpoint colors rather
        // than switching.
        setFillColor2(shapeA_.fillColor2.mix(shapeB_.fillColor2, alpha));
    }

}
