/*
 * Shows an operator's abbreviation inside an ellipse attached to a graph element, with link-drag
 * strips on its left and right like the activity shape. isModified reads the element's operator
 * and the zoom from the document. The zoom-out scale sets the stroke width, and the zoom-in scale
 * stretches the caption font horizontally. During animation the caption and both scales switch at
 * the halfway point, and the aux color pulses when the captions differ.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.EllipseShape;
import com.lannetia.app.FLDocument;
import com.lannetia.logicgraph.operator.Operator;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

public final class OperatorLabelShape extends EllipseShape
    implements Modifiable
{
    public static final Vector2 ICON_SIZE = new Vector2(14D, 14D);
    private ChartCanvas scaleHelper;
    private FLDocument document;
    private Operator operator;
    /**
     * Horizontal scale applied to the caption font; changing it invalidates the shape.
     */
    private double fontScale;
    /**
     * Zoom-out scale, also used as the stroke width.
     */
    private double textSize;
    private String dragEdge;

    public OperatorLabelShape(ElementId elementId, Rect2d rect, FLDocument document, ChartCanvas scaleHelper)
    {
        super(elementId, rect);
        this.scaleHelper = scaleHelper;
        // Starts at 1, so the setOpacity call below reports a change whenever the zoom-in scale
        // differs from 1.
        fontScale = 1.0D;
        setFontStyle(Font.BOLD);
        setFontSize(6D);
        setFontName("SansSerif");
        double zoom = document.getZoom();
        // Uses the zoom read from the argument, since the document field is set last.
        setTextSize(1.0D, ChartCanvas.zoomOutScale(zoom));
        setOpacity(ChartCanvas.zoomInScale(zoom));
        this.document = document;
    }

    private boolean setTextSize(double baseZoom, double value)
    {
        boolean changed = textSize != value;
        textSize = value;
        setStrokeWidth(1.0D * textSize);
        return changed;
    }

    private boolean setOpacity(double value)
    {
        boolean changed = value != fontScale;
        if(changed)
        {
            fontScale = value;
            invalidate(true);
        }
        return changed;
    }

    @Override
    public final Font createFont()
    {
        Font font = super.createFont();
        // A scale of exactly 1 keeps the base font; any other value stretches only the x axis.
        if(fontScale != 1.0D)
            font = font.deriveFont(AffineTransform.getScaleInstance(fontScale, 1.0D));
        return font;
    }

    @Override
    public final boolean testPoint(Point2 point2)
    {
        dragEdge = null;
        if(containsPoint(point2))
            return true;
        // Hit rules match ActivityShape.testPoint: inside hits carry no edge, and outside hits
        // must be within 10 units and level with the bounds.
        if(distanceTo(point2) <= 10D)
        {
            Rect2d rect2d = getBounds();
            if(rect2d.origin.y <= point2.y && point2.y <= rect2d.maxY())
            {
                if(point2.x < rect2d.origin.x)
                    dragEdge = "predecessor";
                else
                if(point2.x > rect2d.maxX())
                    dragEdge = "successor";
            }
            if(dragEdge != null)
                return true;
        }
        return false;
    }

    @Override
    public final String getDescription()
    {
        return dragEdge;
    }

    @Override
    protected final Rect2d createExtraBounds()
    {
        return getBounds().insetXY(-10D, 0.0D);
    }

    @Override
    public final Shape createExtraShape()
    {
        String tag = getTag();
        // A null tag throws here; any tag other than "successor" picks the left strip.
        boolean isSuccessor = tag.equals("successor");
        Rect2d rect2d = getBounds();
        Rect2d rect2d1;
        if(isSuccessor)
            rect2d1 = new Rect2d(rect2d.maxX(), rect2d.origin.y, 10D, rect2d.size.y);
        else
            rect2d1 = new Rect2d(rect2d.origin.x - 10D, rect2d.origin.y, 10D, rect2d.size.y);
        return GraphicsUtils.createRoundRect(rect2d1, 10D);
    }

    public final Rect2d getTextBounds(Graphics2D graphics2d)
    {
        // Text is measured with the view layout's graphics, not with the argument.
        Graphics2D g2d = (Graphics2D)document.getViewLayout().getGraphics();
        // Empty bounds are returned when there is no caption.
        Rect2d rect = Rect2d.EMPTY;
        if(hasCaption())
        {
            String text = getCaption();
            Font font = getFont();
            g2d.setFont(font);
            FontRenderContext frc = g2d.getFontRenderContext();
            // The height comes from a fixed sample string, so every caption gets the same height
            // whatever its letters.
            double textHeight = font.createGlyphVector(frc, "XOM").getVisualBounds().getHeight();
            rect = GraphicsUtils.getStringBounds(frc, font, text);
            rect = rect.withHeight(textHeight);
            rect = alignToFrame(rect);
        }
        return rect;
    }

    @Override
    public final boolean isModified()
    {
        ElementId elementId = (ElementId)getScene();
        Operator current = document.getVertexOperator(elementId);
        boolean changed = false;
        // A different operator resets the caption; the abbreviation is set second, so it is the
        // caption that remains.
        if(!MiscUtils.safeEquals(current, operator))
        {
            operator = current;
            setCaption(operator.getName());
            setCaption(operator.getAbbreviation());
            invalidate(true);
            changed = true;
        }
        double zoom = document.getZoom();
        changed |= setTextSize(1.0D, ChartCanvas.zoomOutScale(zoom));
        changed |= setOpacity(ChartCanvas.zoomInScale(zoom));
        return changed;
    }

    @Override
    public final void interpolate(AbstractShape shapeA, AbstractShape shapeB, double alpha)
    {
        super.interpolate(shapeA, shapeB, alpha);
        OperatorLabelShape shapeA_ = (OperatorLabelShape)shapeA;
        OperatorLabelShape shapeB_ = (OperatorLabelShape)shapeB;
        String captionA = shapeA_.getCaption();
        String captionB = shapeB_.getCaption();
        if(MiscUtils.safeNotEquals(captionA, captionB))
        {
            // The aux color is animated only when the captions differ, from black toward
            // transparent as weighted by MiscUtils.pulse(alpha).
            ColorRGB auxColor = ColorRGB.interpolate(ColorRGB.BLACK, ColorRGB.TRANSPARENT, MiscUtils.pulse(alpha));
            setAuxColor(auxColor);
            setCaption(alpha < 0.5D ? captionA : captionB);
        }
        // Both scales snap to the nearer endpoint rather than blending.
        setTextSize(1.0D, alpha < 0.5D ? shapeA_.textSize : shapeB_.textSize);
        setOpacity(alpha < 0.5D ? shapeA_.fontScale : shapeB_.fontScale);
    }

}
