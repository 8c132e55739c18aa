/*
 * Draws a project activity bar for one graph element and keeps it in step with the document.
 * isModified reads the zoom, the project-management flag, completion, start and end dates and
 * times, and effort from the document through private setters. Each setter reports whether its
 * field changed, and most invalidate the shape when they do. When the flag is on and the effort is
 * zero or missing, the base, fill and stroke shapes become a diamond; otherwise a green progress
 * bar is painted over the border shape. testPoint records which edge strip was hit, and
 * getDescription and the extra shape read that back for link dragging.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.ResourceHelper;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.BorderShape;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.Workweek;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

public final class ActivityShape
    extends BorderShape
    implements Modifiable, TooltipShape
{
    private       FLDocument document;
    /**
     * Set by each testPoint call: "predecessor" or "successor" when the point falls in the 10-unit
     * strip beside a side edge, otherwise null.
     */
    private       String     dragEdge;
    private       ChartCanvas context;
    private       EntityClass entityClass;
    /**
     * Completion fraction taken from the document; any value that is not a Number is stored as 0.
     */
    private       double progress;
    /**
     * Mirrors document.isProjectManagementVisible() and gates the diamond, the progress bar and
     * the tooltip.
     */
    private       boolean milestone;
    /**
     * Effort value from the document; it must be null or an FLTimeInterval, because isZeroDuration
     * and the tooltip cast it.
     */
    private       Object  target          = null;
    /**
     * True only while milestone is set and the effort is null or zero seconds.
     */
    private       boolean zeroDuration;
    private       FLDate           startDate;
    private       FLTimeInterval   startDuration;
    private       FLDate           endDate;
    private       FLTimeInterval   defaultDuration;
    private       double  zoom;
    public static final ColorRGB BLUE_FILL = new ColorRGB(0.6, 0.6, 1.0);
    public static final ColorRGB GREEN_FILL = new ColorRGB(0.4, 1.0, 0.4);

    public ActivityShape(ElementId elementId, Rect2d rect, FLDocument document, ChartCanvas context)
    {
        super(elementId, rect, 4.0D);
        // Zoom is read from the document argument because the document field is assigned only on
        // the next line.
        setZoom(1.0D, ChartCanvas.zoomOutScale(document.getZoom()));
        this.document = document;
        this.context = context;
        setFillColor(BLUE_FILL);
    }

    public final Rect2d getFillBounds2()
    {
        Rect2d result = Rect2d.EMPTY;
        // Uses the same condition and rectangle as drawOverlay: with width 100 and progress 0.25
        // the horizontal inset is 100 * 0.75 = 75, leaving a 25-unit bar with 3-unit vertical
        // insets.
        if(milestone && !zeroDuration && progress > 0.0D)
            result = getBounds().insetEdges(0.0D, 3D, getBounds().size.x * (1.0D - progress), 3D);
        return result;
    }

    private boolean setEntityClass(EntityClass value)
    {
        boolean changed = MiscUtils.safeNotEquals(entityClass, value);
        if(changed)
            entityClass = value;
        return changed;
    }

    private boolean setProgress(Object value)
    {
        double newProgress = 0.0D;
        // Null and any other non-Number value count as no progress.
        if(value instanceof Number)
            newProgress = ((Number)value).doubleValue();
        boolean changed = newProgress != progress;
        if(changed)
            progress = newProgress;
        return changed;
    }

    private boolean setMilestone(boolean value)
    {
        boolean changed = milestone != value;
        if(changed)
            milestone = value;
        return changed;
    }

    public static boolean isZeroDuration(Object value)
    {
        // Null effort counts as zero duration; a non-null value that is not an FLTimeInterval
        // makes the cast throw ClassCastException.
        if(value == null)
            return true;
        if(((FLTimeInterval)value).totalSeconds() == 0)
            return true;
        return false;
    }

    private boolean setValue(Object value)
    {
        boolean changed = MiscUtils.safeNotEquals(target, value);
        if(changed)
        {
            target = value;
            invalidate(true);
        }
        // Recomputed even when target is unchanged, because milestone may have changed since the
        // last call.
        boolean newZeroDuration = milestone && isZeroDuration(target);
        if(zeroDuration != newZeroDuration)
        {
            changed = true;
            zeroDuration = newZeroDuration;
            invalidate(true);
        }
        return changed;
    }

    private FLDate getStartDate()
    {
        // The start date, start time, end date and default duration are all created on first use,
        // so the tooltip can format them before the document has supplied values; the setters
        // replace them later.
        if(startDate == null)
            startDate = new FLDate();
        return startDate;
    }

    private boolean setStartDate(FLDate value)
    {
        boolean changed = false;
        if(!MiscUtils.safeEquals(startDate, value))
        {
            startDate = value;
            invalidate(true);
            changed = true;
        }
        return changed;
    }

    private FLTimeInterval getStartDuration()
    {
        if(startDuration == null)
            startDuration = new FLTimeInterval(0);
        return startDuration;
    }

    private boolean setStartDuration(FLTimeInterval value)
    {
        boolean changed = false;
        if(!MiscUtils.safeEquals(startDuration, value))
        {
            startDuration = value;
            invalidate(true);
            changed = true;
        }
        return changed;
    }

    private FLDate getEndDate()
    {
        if(endDate == null)
            endDate = new FLDate();
        return endDate;
    }

    private boolean setEndDate(FLDate value)
    {
        boolean changed = false;
        if(!MiscUtils.safeEquals(endDate, value))
        {
            endDate = value;
            invalidate(true);
            changed = true;
        }
        return changed;
    }

    private FLTimeInterval getDefaultDuration()
    {
        if(defaultDuration == null)
        {
            // Falls back to one working day, in seconds, from the document's default workweek.
            Workweek workweek = (Workweek)document.getDefaultWorkweek();
            defaultDuration = new FLTimeInterval(workweek.getHoursPerDayInSeconds());
        }
        return defaultDuration;
    }

    private boolean setDefaultDuration(FLTimeInterval value)
    {
        boolean changed = false;
        if(!MiscUtils.safeEquals(defaultDuration, value))
        {
            defaultDuration = value;
            invalidate(true);
            changed = true;
        }
        return changed;
    }

    private boolean setZoom(double baseZoom, double value)
    {
        // The stroke width is reapplied on every call and equals the zoom value.
        boolean changed = zoom != value;
        zoom = value;
        setStrokeWidth(1.0D * zoom);
        return changed;
    }

    @Override
    public final void drawOverlay(Graphics2D graphics2d, boolean flag)
    {
        // Paints the green completion bar over the normal drawing, only in project-management
        // mode, for a non-diamond activity that has some progress.
        if(milestone && !zeroDuration && progress > 0.0D)
        {
            Rect2d rect2d = getBounds().insetEdges(0.0D, 3D, getBounds().size.x * (1.0D - progress), 3D);
            GraphicsUtils.applyColor(graphics2d, GREEN_FILL);
            graphics2d.fillRoundRect((int)rect2d.origin.x, (int)rect2d.origin.y, (int)rect2d.size.x, (int)rect2d.size.y, 4, 4);
        }
    }

    @Override
    public final boolean testPoint(Point2 point2)
    {
        dragEdge = null;
        // Points inside the shape hit without selecting an edge strip.
        if(containsPoint(point2))
            return true;
        // An outside hit must be within 10 units, level with the bounds vertically, and to the
        // left or right of the box; points above or below return false.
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
        // Negative insets grow the bounds by 10 units on the left and right, covering both edge
        // strips tested in testPoint.
        return getBounds().insetXY(-10D, 0.0D);
    }

    @Override
    public final Shape createExtraShape()
    {
        String tag = getTag();
        // Any tag other than "successor", including "predecessor", yields the left strip; a null
        // tag throws NullPointerException here.
        boolean isSuccessor = tag.equals("successor");
        Rect2d rect2d = getBounds();
        Rect2d rect2d1;
        if(isSuccessor)
            rect2d1 = new Rect2d(rect2d.maxX(), rect2d.origin.y, 10D, rect2d.size.y);
        else
            rect2d1 = new Rect2d(rect2d.origin.x - 10D, rect2d.origin.y, 10D, rect2d.size.y);
        return GraphicsUtils.createRoundRect(rect2d1, 10D);
    }

    @Override
    public final boolean isModified()
    {
        ElementId elementId = (ElementId)getScene();
        boolean changed = false;
        // The non-short-circuit |= runs every setter even after one reports a change, so all
        // fields are refreshed; milestone is set before setValue, which derives zeroDuration from
        // it.
        changed |= setZoom(1.0D, ChartCanvas.zoomOutScale(document.getZoom()));
        changed |= setMilestone(document.isProjectManagementVisible());
        changed |= setProgress(document.getCompletion(elementId));
        changed |= setStartDate((FLDate)document.getStartDate(elementId));
        changed |= setStartDuration((FLTimeInterval)document.getStartTime(elementId));
        changed |= setEndDate((FLDate)document.getEndDate(elementId));
        changed |= setDefaultDuration((FLTimeInterval)document.getEndTime(elementId));
        changed |= setValue(document.getEffort(elementId));
        changed |= setEntityClass(document.getEntityClass(elementId));
        return changed;
    }

    @Override
    public final void interpolate(AbstractShape shapeA, AbstractShape shapeB, double alpha)
    {
        super.interpolate(shapeA, shapeB, alpha);
        ActivityShape shapeA_ = (ActivityShape)shapeA;
        ActivityShape shapeB_ = (ActivityShape)shapeB;
        // While the transition is under way and the two endpoints disagree on the flag, the
        // milestone look is switched off; at alpha 1 the end state's flag is used.
        boolean setMilestone1 = alpha < 1.0D;
        if(setMilestone1 && shapeA_.milestone != shapeB_.milestone)
            setMilestone(false);
        else
            setMilestone(shapeB_.milestone);
        // Progress is the only value blended continuously; it is boxed because setProgress accepts
        // any Number.
        setProgress(Double.valueOf(MathUtil.lerp(alpha, shapeA_.progress, shapeB_.progress)));
        EntityClass entityClass2;
        EntityClass entityClass1 = shapeA_.entityClass;
        entityClass2 = shapeB_.entityClass;
        // This flag picks the endpoint for every discrete field below: shape A's values before the
        // halfway point, and shape B's from alpha 0.5 on.
        boolean chooseEntityClass1 = alpha < 0.5D;
        entityClass = chooseEntityClass1 ? entityClass1 : entityClass2;
        setEntityClass(entityClass);
        setStartDate(chooseEntityClass1 ? shapeA_.getStartDate() : shapeB_.getStartDate());
        setStartDuration(chooseEntityClass1 ? shapeA_.getStartDuration() : shapeB_.getStartDuration());
        setEndDate(chooseEntityClass1 ? shapeA_.getEndDate() : shapeB_.getEndDate());
        setDefaultDuration(chooseEntityClass1 ? shapeA_.getDefaultDuration() : shapeB_.getDefaultDuration());
        setValue(chooseEntityClass1 ? shapeA_.target : shapeB_.target);
        setZoom(1.0D, chooseEntityClass1 ? shapeA_.zoom : shapeB_.zoom);
    }

    @Override
    public final Shape createBaseShape()
    {
        // Zero-duration activities are drawn as a diamond over bounds grown by 0.5 units on each
        // side; the fill and stroke shapes below follow the same rule.
        if(zeroDuration)
            return toPolygon(getBounds().insetXY(-0.5D, -0.5D));
        else
            return super.createBaseShape();
    }

    @Override
    public final Shape createFillShape()
    {
        if(zeroDuration)
            return toPolygon(getFillBounds().insetXY(-0.5D, -0.5D));
        else
            return super.createFillShape();
    }

    @Override
    public final Shape createStrokeShape()
    {
        if(zeroDuration)
            return toPolygon(getStrokeBounds().insetXY(-0.5D, -0.5D));
        else
            return super.createStrokeShape();
    }

    // Diamond inscribed in the given bounds, used for zero-duration activities.
    private static Shape toPolygon(Rect2d rect2d)
    {
        // Bounds at (10, 20) sized 8 by 6 give the center (14, 23) and the vertices (10, 23), (14,
        // 20), (18, 23), (14, 26); floor and ceil round the outer points outward.
        int cx = (int)Math.round(rect2d.centerX());
        int cy = (int)Math.round(rect2d.centerY());
        int tx[] = {
            (int)Math.floor(rect2d.origin.x), cx, (int)Math.ceil(rect2d.maxX()), cx
        };
        int ty[] = {
            cy, (int)Math.floor(rect2d.origin.y), cy, (int)Math.ceil(rect2d.maxY())
        };
        return new Polygon(tx, ty, 4);
    }

    @Override
    public final boolean hitsTooltip(Point2 point2)
    {
        // Tooltips appear only in project-management mode, and only over the box itself, not over
        // the edge strips.
        return milestone && getBounds().containsPoint(point2);
    }

    @Override
    public final String getTooltipText()
    {
        ResourceHelper res = FLRes.INSTANCE;
        StringBuffer sbuf = new StringBuffer();
        // The label is decided from the effort value alone, not from the milestone field.
        boolean isMilestone = isZeroDuration(target);
        sbuf.append("<html><body>").append(res.getString(isMilestone ? "fl.tip.milestone" : "fl.tip.start")).append(" ").append(TaskShape.dateFormat.format(getStartDate().date())).append(" ").append(TaskShape.effortFormat.format(getStartDuration().totalSeconds()));
        // The finish date, finish time and effort are added only for non-zero effort, so target is
        // a non-null FLTimeInterval here; the effort is formatted against the workweek's hours per
        // day.
        if(!isMilestone)
            sbuf.append("<br/>").append(res.getString("fl.tip.finish")).append(" ").append(TaskShape.dateFormat.format(getEndDate().date())).append(" ").append(TaskShape.effortFormat.format(getDefaultDuration().totalSeconds())).append("<br/>").append(res.getString("fl.tip.effort")).append(" ").append(TaskShape.effortFormat.format(((FLTimeInterval)target).totalSeconds(), ((Workweek)document.getDefaultWorkweek()).getHoursPerDay()));
        sbuf.append("</body></html>");
        return sbuf.toString();
    }

}
