/*
 * Draws one task node on a graph canvas: a body with an optional symbol, a wrapped title, a class
 * name and a count, plus an optional marker row with two sliding markers and a strip of start
 * date, finish date and resource text. All geometry comes from the single SymbolLabelLayout held
 * in layout; each setter compares against the current value, writes through to the layout where
 * needed, calls invalidate(true) and reports whether anything changed. isModified pulls every
 * value from the FLDocument for this shape's element and ORs the setters' results together.
 * interpolate blends two shapes for animation, and testPoint, containsPoint, containsHotspot and
 * createTool answer hit tests. Every change goes through invalidate, which asserts it is running
 * on the Swing event thread.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.NullableAction;
import com.lorrerel.ResourceHelper;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.RenderBuffer;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.BorderShape;
import com.lorrerel.symbol.Symbol;
import com.lorrerel.ui.AppContext;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import javax.swing.JComponent;
import com.lannetia.app.FLRes;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.FLTimeIntervalFormat;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.Workweek;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class TaskShape extends BorderShape implements Modifiable, Highlightable, Clickable, Selectable {
	final static Color highlightColor4 = Color.red;

	/**
	 * Math.round yields a whole number stored as a double; it is used only as the body width in
	 * bodySize.
	 */
	private final static double tickOffset = Math.round(64.7213595499958);
	final static Vector2 bodySize = new Vector2(tickOffset, 40.0);
	final static Vector2 iconSize = new Vector2(21.0, 21.0);
	final static Insets2 iconInsets = new Insets2(4.0, 0.0, 4.0, 0.0);
	/**
	 * The icon size grown by the horizontal and vertical totals of iconInsets, so it matches the
	 * room the marker icon takes inside the inset header row.
	 */
	final static Vector2 paddedIconSize = iconSize.plus(iconInsets.horizontal(), iconInsets.vertical());
	final static Insets2 labelInsets = new Insets2(8.0, 10.0, 8.0, 4.0);
	/**
	 * Applied in drawStroke to the bar rectangle before it is rounded outward, so that the
	 * completion fill lines up with the stroked outline rather than the raw bar box.
	 */
	private final static Insets2 outlineInsets = new Insets2(-0.5, -0.5, -0.5, 0.0);

	FLDocument document;

	/**
	 * Set by testPoint to "predecessor", "successor" or null, and returned unchanged by
	 * getDescription, so it reflects only the most recent hit test.
	 */
	private String hitEdge;

	/**
	 * Converts canvas points and rectangles into model coordinates for createTool; it is also the
	 * component handed to the layout.
	 */
	GraphCanvas coordinates;
	IndicatorBase startMarker;
	IndicatorBase finishMarker;

	/**
	 * Note number read from the document in isModified; null means no badge is drawn or
	 * hit-tested.
	 */
	private Integer badge;

	private boolean showStartMarker;
	private boolean showFinishMarker;

	private FLDate startDate;
	private FLTimeInterval startTime;
	private FLDate actualStartDate;

	private FLDate finishDate;
	private FLTimeInterval finishTime;
	private FLDate actualFinishDate;

	/**
	 * Cast to FLTimeInterval wherever it is read; null or a total of zero seconds makes
	 * safeMilestone report a milestone, which hides the finish date and effort.
	 */
	private Object effortValue = null;
	private Object resourceSpec = null;

	private String label = null;

	private SymbolLabelLayout layout;

	private EntityClass entityClass;
	private String caption2;
	private ColorRGB fillColor4;
	/**
	 * Written by setCountColor, not setBorderColor; drawText uses it as the class-name colour, and
	 * interpolate fades the count colour to or from it.
	 */
	private ColorRGB borderColor;

	private Symbol symbol;
	/**
	 * Written by setOpacity and passed as the last argument when the symbol is painted, so
	 * interpolate can fade a symbol in or out.
	 */
	private double symbolScale;

	/**
	 * Zero hides the count in drawText; isModified stores zero whenever the document hides entity
	 * IDs.
	 */
	private int count;
	private ColorRGB countColor;

	private boolean highlighted;
	/**
	 * One instance is shared by all shapes; java.text.DateFormat keeps mutable state, so
	 * formatting is expected to stay on a single thread such as the event thread.
	 */
	final static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	final static FLTimeIntervalFormat effortFormat = new FLTimeIntervalFormat(12, 2);

	public static AbstractShape createShape(ElementId elementId, final Rect2d bounds, final FLDocument document, final GraphCanvas canvas) {
		return new TaskShape(elementId, bounds, document, canvas);
	}

	/**
	 * The layout starts empty with Symbol.NONE and no text; the real values arrive later through
	 * isModified. applyEntityClass runs last, while entityClass is still null.
	 */
	private TaskShape(ElementId elementId, final Rect2d bounds, final FLDocument document, final GraphCanvas canvas) {
		super(elementId, bounds, 10.0);

		this.setStrokeWidth(1.5D);
		this.document = document;
		this.coordinates = canvas;
		this.startMarker = new StateGlyph();
		this.finishMarker = new RingGlyph();

		// The layout must exist before setSymbol and setOpacity run, because both of them write
		// into it or invalidate through it.
		this.layout = new SymbolLabelLayout(canvas, null, Symbol.NONE, 0, null, 0.0, 0.0, false, null, null, null, 1.0, bounds);

		setSymbol(Symbol.NONE);

		this.layout.setSymbolVisibility(1.0);
		this.setOpacity(1.0);
		this.applyEntityClass();
	}

	/**
	 * Delegates with zero indicators, no resources, full utilization and a font scale of 1.0.
	 */
	public TaskShape(final JComponent canvas, final String label, final int count, final EntityClass entityClass) {
		this(canvas, label, count, entityClass, 0.0, 0.0, null, 0.0, null, null, 1.0);
	}

	public TaskShape(final JComponent canvas, final String label, final int count, final EntityClass entityClass, final double borderThickness, final double shapeScale, final Resource[] resources, final double utilization,
			final FontSpec2 startStyle, final FontSpec2 finishStyle, final double fontScale) {
		// The size is measured before the object exists, using a temporary layout from
		// computeLayoutSize, because the super constructor needs bounds up front; the layout built
		// on the next line then receives those bounds through getBounds().
		super(null, new Rect2d(Point2.ORIGIN, computeLayoutSize(canvas, label, entityClass.getSymbol(), count, entityClass.getName(), 0.0, 0.0, false, null, utilization, startStyle, finishStyle, fontScale)), 10.0);

		// this.label is still null at this point, so the layout gets no resource text here even
		// though a label argument is passed as the title.
		this.layout = new SymbolLabelLayout(canvas, label, entityClass.getSymbol(), count, entityClass.getName(), 0.0, 0.0, false, this.label, startStyle, finishStyle, fontScale, getBounds());
		this.setSymbol(entityClass.getSymbol());
		this.layout.setSymbolVisibility(hasSymbol() ? 1.0 : 0.0);
		this.setOpacity(1.0);
		this.setEntityClass(entityClass);
	}

	public static AbstractShape createHoistCap(final NodeHolder owner, final ElementId elementId, final Rect2d bounds, final FLDocument document) {
		return new ClassNodeShape(owner, elementId, bounds, document);
	}

	public static Vector2 getSizeFor(final FLDocument document, final ElementId elementId) {
		return ClassNodeShape.measureBadge(document, elementId);
	}

	@Override
	public final void invalidate(final boolean wasValid) {
		// Java assertions run only when enabled with -ea; with them off, calls from other threads
		// go through unchecked.
		assert SwingUtilities.isEventDispatchThread();
		super.invalidate(wasValid);
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// super.clone() carries the marker references over; they are replaced with the results of
		// copy() so that the clone's marker state is set independently of this shape's.
		final TaskShape result = (TaskShape) super.clone();
		result.startMarker = this.startMarker.copy();
		result.finishMarker = this.finishMarker.copy();
		return result;
	}

	/**
	 * Every bounds getter below reads straight from the layout, so its values are only as current
	 * as the last setter or setFrame call.
	 */
	public final Rect2d getPrimaryBounds() {
		return this.layout.getBannerBounds();
	}

	public final Rect2d getStartDateBounds() {
		return this.layout.getLabelArea();
	}

	public final Rect2d getFinishDateBounds() {
		return this.layout.getSubtitleArea();
	}

	public final Rect2d getLabelBounds() {
		return this.layout.getSubtitleTextBounds();
	}

	public final Rect2d getEffortBounds() {
		return this.layout.getTrailingBounds();
	}

	public final Rect2d getIconBounds() {
		final RenderBuffer c = this.layout.getSymbolImage();
		// Uses the symbol area's origin but takes the size from the rendered symbol image, so the
		// rectangle fits the image rather than the whole area.
		return new Rect2d(this.layout.getSymbolAreaBounds().origin, c.getBounds().toVector2());
	}

	public final Rect2d getSymbolBounds() {
		return this.layout.getSymbolBounds();
	}

	public final Rect2d getBadgeBounds() {
		// 292 is the anchor code used to place the badge on the shape bounds
		return NoteRenderer.boundsFor(this.badge).alignTo(getBounds(), 292);
	}

	@Override
	public final boolean isCacheable() {
		return AppContext.getInstance().isCachingEnabled();
	}

	@Override
	public final void drawOverlay(final Graphics2D g, final boolean isCacheable) {
		if (this.showStartMarker) {
			// Markers are painted only when their row is shown; whether a marker is enabled
			// changes only what createTool does with a click on it.
			this.startMarker.paint(g, this.getStartMarkerBounds());
		}

		if (this.showFinishMarker) {
			this.finishMarker.paint(g, this.getFinishMarkerBounds());

			String text;
			FontMetrics fm;
			Rectangle2D r;
			Rect2d textBounds;
			double x;
			double y;
			// tracks whether the bold font is currently set
			boolean bold = false;

			g.setColor(Color.BLACK);
			g.setFont(SymbolLabelLayout.plainFont);
			fm = g.getFontMetrics();

			// The resource label is right-aligned: x is the right edge of the subtitle text area
			// minus the string width, so a 40-wide string in an area ending at x=200 starts at
			// 160.
			if ((text = this.label) != null) {
				r = fm.getStringBounds(text, g);
				textBounds = this.layout.getSubtitleTextBounds();
				x = textBounds.maxX() - r.getWidth();

				g.drawString(text, (float) x, (float) (textBounds.origin.y + fm.getAscent()));
			}

			// Milestones have no finish date, so this whole block, including the bold switch for
			// an actual finish date, is skipped when the effort is null or zero.
			if (!safeMilestone(this.effortValue)) {
				if (this.actualFinishDate != null) {
					bold = true;
					g.setFont(SymbolLabelLayout.boldFont);
					fm = g.getFontMetrics();
				}

				text = dateFormat.format(this.getFinishDate().date());

				r = fm.getStringBounds(text, g);
				textBounds = this.layout.getSubtitleArea();
				x = textBounds.maxX() - r.getWidth();
				y = textBounds.origin.y + fm.getAscent();
				g.setColor(this.highlighted ? highlightColor4 : Color.BLACK);
				g.drawString(text, (float) x, (float) y);
			}

			// The font is reset only when the current weight differs from what the start date
			// needs; for example, an actual finish date and no actual start date means bold is
			// true but false is wanted, so the plain font is restored.
			if (bold != (this.actualStartDate != null)) {
				g.setFont((this.actualStartDate != null) ? SymbolLabelLayout.boldFont : SymbolLabelLayout.plainFont);
				fm = g.getFontMetrics();
			}

			text = dateFormat.format(this.getStartDate().date());
			r = fm.getStringBounds(text, g);
			textBounds = this.layout.getLabelArea();
			x = textBounds.maxX() - r.getWidth();
			y = textBounds.origin.y + fm.getAscent();
			// Dates turn highlightColor4 when the document reports a preferred-date error, as
			// stored by setHighlighted.
			g.setColor(this.highlighted ? highlightColor4 : Color.BLACK);
			g.drawString(text, (float) x, (float) y);
		}

		if (hasBadge()) {
			NoteRenderer.drawNote(g, NoteRenderer.boundsFor(this.badge).alignTo(this.getBounds(), 292), this.badge);
		}
	}

	public final Rect2d getStartMarkerBounds() {
		// 33 anchors the marker at the start side of the marker row
		return new Rect2d(Point2.ORIGIN, iconSize).alignTo(this.layout.getHeaderBounds().insetBy(iconInsets), 33);
	}

	public final Rect2d getFinishMarkerBounds() {
		// 36 anchors the marker at the finish side of the marker row
		return new Rect2d(Point2.ORIGIN, iconSize).alignTo(this.layout.getHeaderBounds().insetBy(iconInsets), 36);
	}

	@Override
	public final ToolTask createTool(final EventDispatcher controller, final Point2 pointInCanvas, int modifierFlags, final int colorPolicy) {
		ToolTask interaction = null;
		// The marker bounds are in model coordinates, so the canvas point is converted before it
		// is tested.
		final Point2 pointInModel = this.coordinates.toModelPoint(pointInCanvas);

		// The start marker is tested first, so if both marker rectangles held the point, the start
		// marker would win.
		if (this.showStartMarker && this.getStartMarkerBounds().containsPoint(pointInModel)) {
			if (this.startMarker.isEnabled()) {
				interaction = new ConfidenceSlider(this, controller, pointInCanvas, colorPolicy);
			} else {
				// A disabled marker still takes the click, but as a plain ClickTool over the
				// marker's rectangle instead of a slider.
				interaction = new ClickTool(controller, this.coordinates.toModelRect(this.getStartMarkerBounds()), modifierFlags, colorPolicy);
			}
		} else if (this.showFinishMarker && this.getFinishMarkerBounds().containsPoint(pointInModel)) {
			if (this.finishMarker.isEnabled()) {
				interaction = new CompletionSlider(this, controller, pointInCanvas, colorPolicy);
			} else {
				interaction = new ClickTool(controller, this.coordinates.toModelRect(this.getFinishMarkerBounds()), modifierFlags, colorPolicy);
			}
		}

		// Null when the point misses both marker rows or they are hidden, leaving the caller to
		// handle the click some other way.
		return interaction;
	}

	private boolean hasBadge() {
		if (this.badge != null) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean setStartMarkerOn(final boolean isOn) {
		boolean result = false;

		// Returns true and invalidates only on a real change, so isModified can OR the result
		// without spurious repaints.
		if (isOn != this.startMarker.isEnabled()) {
			this.startMarker.setEnabled(isOn);
			this.invalidate(true);
			result = true;
		}

		return result;
	}

	private boolean setStartVisible(final boolean isVisible) {
		boolean result = false;

		if (isVisible != this.showStartMarker) {
			this.showStartMarker = isVisible;
			// The top padding tells the layout whether to reserve the marker row: 1.0 reserves it
			// fully and 0.0 collapses it; interpolate writes fractions in between.
			this.layout.setTopPadding(this.showStartMarker ? 1.0 : 0.0);
			this.invalidate(true);
			result = true;
		}

		return result;
	}

	private boolean setFinishMarkerOn(final boolean isOn) {
		boolean result = false;

		if (isOn != this.finishMarker.isEnabled()) {
			this.finishMarker.setEnabled(isOn);
			this.invalidate(true);
			result = true;
		}

		return result;
	}

	private boolean setFinishVisible(final boolean isVisible) {
		boolean result = false;

		if (isVisible != this.showFinishMarker) {
			this.showFinishMarker = isVisible;
			// Same rule as the start row, but for the bottom padding that holds the date and
			// resource strip.
			this.layout.setBottomPadding(this.showFinishMarker ? 1.0 : 0.0);
			this.invalidate(true);
			result = true;
		}

		return result;
	}

	@Override
	public final boolean containsPoint(final Point2 pointInCanvas) {
		// The badge counts as well as the body; testPoint adds the strip around the body.
		if (hasBadge()) {
			final Rect2d badgeBounds = NoteRenderer.boundsFor(badge).alignTo(getBounds(), 292);
			if (badgeBounds.containsPoint(pointInCanvas))
				return true;
		}

		// containsPointBase tests the body only; the 10-unit edge strips are handled by testPoint.
		return containsPointBase(pointInCanvas);
	}

	@Override
	public final boolean containsHotspot(final Point2 pointInCanvas) {
		if (this.showFinishMarker) {
			// The point is used as given, without the model conversion that createTool applies.
			final Point2 pointInModel = pointInCanvas;

			// Mirrors drawOverlay's conditions, so only text that is actually drawn counts as a
			// hotspot: the label when present, the finish date unless the task is a milestone, and
			// the start date always.
			if (this.label != null && this.layout.getSubtitleTextBounds().containsPoint(pointInModel)) {
				return true;
			}

			if (!safeMilestone(this.effortValue) && this.layout.getSubtitleArea().containsPoint(pointInModel)) {
				return true;
			}

			if (this.layout.getLabelArea().containsPoint(pointInModel)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final String getToolTip() {
		final ResourceHelper res = FLRes.INSTANCE;
		final StringBuffer sb = new StringBuffer();
		final boolean isMilestone = safeMilestone(this.effortValue);

		// Milestones get the milestone caption and a single start line; other tasks add finish and
		// effort lines below.
		sb.append("<html><body>") //
		.append(res.getString(isMilestone ? "fl.tip.milestone" : "fl.tip.start")) //
		.append(" ") //
		.append(dateFormat.format(this.getStartDate().date())) //
		.append(" ") //
		.append(effortFormat.format(this.getStartTime().totalSeconds()));

		if (!isMilestone) {
			sb.append("<br/>") //
			.append(res.getString("fl.tip.finish")) //
			.append(" ") //
			.append(dateFormat.format(this.getFinishDate().date())) //
			.append(" ") //
			.append(effortFormat.format(this.getFinishTime().totalSeconds())) //
			.append("<br/>") //
			.append(res.getString("fl.tip.effort")) //
			.append(" ");
			FLTimeInterval time = (FLTimeInterval) effortValue;
			int effort = time.totalSeconds();

			Workweek ww = (Workweek) document.getDefaultWorkweek();
			// The effort is formatted against the default workweek's hours per day, so the same
			// number of seconds can read differently in documents with different workweeks.
			final double d8 = ww.getHoursPerDay();

			sb.append(effortFormat.format(effort, d8));
		}

		sb.append("</body></html>");
		return sb.toString();
	}

	private boolean setStartLevel(final Object level) {
		boolean changed = false;
		// The level is coerced to a double and compared with a tolerance, so tiny differences from
		// animation steps do not trigger invalidation.
		final double newValue = FuzzyBoolean.coerceToDouble(level);

		if (!MathUtil.isNearlyEqual(newValue, this.startMarker.getValue())) {
			this.startMarker.setValue(newValue);
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	private boolean setFinishLevel(final Object level) {
		boolean changed = false;
		final double newValue = FuzzyBoolean.coerceToDouble(level);

		if (!MathUtil.isNearlyEqual(newValue, this.finishMarker.getValue())) {
			this.finishMarker.setValue(newValue);
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	private FLDate getStartDate() {
		// Lazily creates a default FLDate so that formatting in drawOverlay and getToolTip never
		// sees null; the default then stays stored and also feeds interpolate.
		if (this.startDate == null) {
			startDate = new FLDate();
		}

		return this.startDate;
	}

	public final String getStartDateText() {
		return dateFormat.format(getStartDate().date());
	}

	private boolean setStartDate(final FLDate date) {
		boolean result = false;

		// safeEquals treats two nulls as equal, so a document that keeps returning null causes no
		// repeated invalidation.
		if (!MiscUtils.safeEquals(this.startDate, date)) {
			this.startDate = date;
			this.invalidate(true);
			result = true;
		}

		return result;
	}

	private FLTimeInterval getStartTime() {
		if (this.startTime == null) {
			// A missing start time defaults to zero seconds.
			startTime = new FLTimeInterval(0);
		}

		return this.startTime;
	}

	private boolean setStartTime(final FLTimeInterval time) {
		boolean result = false;

		if (!MiscUtils.safeEquals(this.startTime, time)) {
			this.startTime = time;
			this.invalidate(true);
			result = true;
		}

		return result;
	}

	private boolean setActualStartDate(final FLDate actualStartDate) {
		boolean result = false;

		if (!MiscUtils.safeEquals(this.actualStartDate, actualStartDate)) {
			this.actualStartDate = actualStartDate;
			this.invalidate(true);
			result = true;
		}

		return result;
	}

	private FLDate getFinishDate() {
		if (this.finishDate == null) {
			finishDate = new FLDate();
		}

		return this.finishDate;
	}

	public final String getFinishDateText() {
		return dateFormat.format(getFinishDate().date());
	}

	private boolean setFinishDate(final FLDate finishDate) {
		boolean changed = false;

		if (!MiscUtils.safeEquals(this.finishDate, finishDate)) {
			this.finishDate = finishDate;
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	private FLTimeInterval getFinishTime() {
		if (this.finishTime == null) {
			// A missing finish time defaults to one working day from the document's default
			// workweek, read on first use and kept afterwards.
			Workweek ww = (Workweek) document.getDefaultWorkweek();
			finishTime = new FLTimeInterval(ww.getHoursPerDayInSeconds());
		}

		return this.finishTime;
	}

	private boolean setFinishTime(final FLTimeInterval finishTime) {
		boolean changed = false;

		if (!MiscUtils.safeEquals(this.finishTime, finishTime)) {
			this.finishTime = finishTime;
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	private boolean setActualFinishDate(final FLDate actualFinishDate) {
		boolean result = false;

		if (!MiscUtils.safeEquals(this.actualFinishDate, actualFinishDate)) {
			this.actualFinishDate = actualFinishDate;
			this.invalidate(true);
			result = true;
		}

		return result;
	}

	private boolean setHighlighted(final boolean isHighlighted) {
		boolean changed = false;

		if (this.highlighted != isHighlighted) {
			this.highlighted = isHighlighted;
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	/**
	 * Null or a zero-second interval counts as a milestone; any other value must be an
	 * FLTimeInterval, or the cast fails.
	 */
	private static boolean safeMilestone(Object effort) {
		if (effort == null) {
			return true;
		}

		FLTimeInterval time = (FLTimeInterval) effort;
		int t = time.totalSeconds();

		if (t == 0) {
			return true;
		}

		return false;
	}

	private boolean setEffortValue(final Object value) {
		boolean changed = false;

		// The assignment inside the condition records the change flag and tests it in one step.
		if (changed = MiscUtils.safeNotEquals(this.effortValue, value)) {
			this.effortValue = value;
			// Banner mode follows the milestone test on the new value, so an effort that changes
			// from zero to non-zero switches the layout out of milestone form.
			this.layout.setBannerMode(safeMilestone(effortValue));
			this.invalidate(true);
		}

		return changed;
	}

	/**
	 * Builds the resource text as short names joined by ';', each followed by its percentage when
	 * the product of its utilization and the overall factor is not exactly 1.0. For example, A at
	 * 1.0 and B at 0.5 with factor 1.0 gives "A;B (50%)"; anything that is not a Resource[] gives
	 * null, and an empty array gives an empty string.
	 */
	public static String formatResources(final Object resources, final Object utilization) {
		String resourceString = null;

		if (resources instanceof Resource[]) {
			// A null overall utilization counts as 1.0; a non-null value must be a Double, or the
			// cast fails.
			final double utilizationValue = utilization != null ? ((Double) utilization).doubleValue() : 1.0D;
			final Resource[] resourceArray = (Resource[]) resources;

			final StringBuffer sb = new StringBuffer();
			Resource resource;

			for (final Resource resource2 : resourceArray) {
				resource = resource2;
				if (sb.length() > 0) {
					sb.append(';');
				}

				sb.append(resource.getShortName());

				final double utilization4 = resource.getUtilization() * utilizationValue;
				if (utilization4 != 1.0) {
					// Math.round on the percentage means 0.333 shows as "(33%)" and 0.125 as
					// "(13%)".
					sb.append(" ").append("(").append(Math.round(utilization4 * 100.0)).append("%)");
				}
			}

			resourceString = sb.toString();
		}

		return resourceString;
	}

	boolean setLabel(final String labelText) {
		boolean changed = false;

		if (changed = MiscUtils.safeNotEquals(this.label, labelText)) {
			this.label = labelText;
			// The subtitle in the layout carries the resource label that drawOverlay right-aligns
			// and containsHotspot tests.
			this.layout.setSubtitle(labelText);
			this.invalidate(true);
		}

		return changed;
	}

	private boolean setResourceSpec(final Object resourceSpec) {
		boolean changed = false;

		if (changed = MiscUtils.safeNotEquals(this.resourceSpec, resourceSpec)) {
			this.resourceSpec = resourceSpec;
			this.invalidate(true);
		}

		return changed;
	}

	public final Vector getOutlinePaths() {
		final WrappedText curve = this.layout.getTextRenderer();
		final Rect2d outlineBounds = this.layout.getBannerBounds();

		// Text runs line up with drawText: left-aligned from the banner origin when a symbol takes
		// room beside them, centred otherwise.
		return this.hasSymbol() ? curve.getLeftRuns(outlineBounds.origin) : curve.getCenteredRuns(outlineBounds.origin);
	}

	public final boolean hasSymbol() {
		return this.symbol != Symbol.NONE;
	}

	private boolean setSymbol(final Symbol symbol) {
		boolean changed = false;

		// invalidate runs before the fields change here, unlike the other setters; with the EDT
		// assert in invalidate, the order does not change the result.
		if (MiscUtils.safeNotEquals(symbol, this.symbol)) {
			this.invalidate(true);
			this.symbol = symbol;
			this.layout.setSymbol(symbol);
			changed = true;
		}

		return changed;
	}

	private boolean setOpacity(final double opacity) {
		if (this.symbolScale != opacity) {
			this.symbolScale = opacity;
			this.invalidate(true);
		}

		return false;
	}

	private boolean setCount(final int count) {
		boolean changed;

		// Only the field and the layout are updated here, with no invalidate; callers that report
		// a change rely on other setters or the caller to repaint.
		if (changed = this.count != count) {
			this.count = count;
			this.layout.setCount(count);
		}

		return changed;
	}

	public final FontSpec2 getStyle() {
		return this.layout.getFont();
	}

	private boolean setCompletion(final double value) {
		boolean changed;

		// The completion value drives three things: the bar fill in drawStroke, the class-name
		// opacity in drawText, and the fill colour, which is blended from fillColor4 toward white
		// by that amount.
		if (changed = this.layout.getCompletion() != value) {
			this.layout.setCompletion(value);
			this.setFillColor(ColorRGB.interpolate(this.fillColor4, ColorRGB.WHITE, value));
		}

		return changed;
	}

	@Override
	public final void setCaption(final String caption) {
		super.setCaption(caption);
		// The layout's text is kept in step with the caption so that the wrapped title is
		// re-measured.
		this.layout.setText(caption);
	}

	@Override
	public final void setFrame(final Rect2d rect) {
		super.setFrame(rect);
		// Without this the layout would keep the old frame and all the bounds getters would go
		// stale.
		this.layout.setBounds(rect);
	}

	private boolean setEntityClass(final EntityClass entityClass) {
		boolean changed = false;
		// Each step uses |= rather than ||, so every setter runs even after an earlier one reports
		// a change.
		changed |= setCaption2(EntityClass.nameOf(entityClass));

		final ColorRGB fillColor = EntityClass.colorOf(entityClass);
		changed |= setFillColor4(fillColor);

		changed |= setCountColor(EntityClass.displayColor(entityClass));

		final boolean showName = EntityClass.showsNameOf(entityClass);
		// A class that shows its name gets completion 1.0 and a black border; otherwise completion
		// is 0.0 and the border colour is left as it was.
		changed |= setCompletion(showName ? 1.0 : 0.0);
		changed |= setBorderColor(showName ? ColorRGB.BLACK : this.borderColor);

		if (changed) {
			this.invalidate(true);
		}

		return changed;
	}

	private boolean applyEntityClass() {
		return setEntityClass(this.entityClass);
	}

	@Override
	public final boolean isModified() {
		// The scene object is the element's ElementId and is used as the key for every document
		// lookup below.
		final ElementId idObject = (ElementId) getScene();
		boolean changed = false;

		final Integer tmpBadge = this.document.getVisibleNoteNumber(idObject);

		if (MiscUtils.safeNotEquals(tmpBadge, this.badge)) {
			this.badge = tmpBadge;
			this.invalidate(true);
			changed = true;
		}

		final String title = this.document.getEntityTitle(idObject);

		if (MiscUtils.safeNotEquals(title, getCaption())) {
			// setCaption also updates the layout text, so a new title re-wraps immediately.
			setCaption(title);
			changed = true;
		}

		changed |= setSymbol(this.document.getSymbol(idObject));
		final boolean showEntityID = this.document.isEntityIDVisible();
		// Zero when IDs are hidden, which drawText treats as no count.
		final int externalNumber = showEntityID ? this.document.getEntityIndex(idObject) : 0;

		changed |= setCount(externalNumber);
		changed |= setStartLevel(this.document.getConfidence(idObject));
		changed |= setStartMarkerOn(this.document.isConfidenceUnset(idObject));
		changed |= setStartVisible(this.document.isConfidenceVisible());

		// The marker mode is an application-wide setting rather than a per-document one, so it is
		// re-read on every sync.
		final SpinnerMode startLevelPolicy = FLApplication.getInstance().symbolMode;

		if (this.startMarker.getMode() != startLevelPolicy) {
			this.startMarker.setMode(startLevelPolicy);
			this.invalidate(true);
			changed = true;
		}

		changed |= setFinishLevel(this.document.getCompletion(idObject));
		changed |= setFinishMarkerOn(this.document.isCompletionAdjustable(idObject));

		changed |= setStartDate((FLDate) this.document.getStartDate(idObject));
		changed |= setStartTime((FLTimeInterval) this.document.getStartTime(idObject));

		changed |= setActualStartDate((FLDate) this.document.getPreferStartDate(idObject));
		changed |= setFinishDate((FLDate) this.document.getEndDate(idObject));
		changed |= setFinishTime((FLTimeInterval) this.document.getEndTime(idObject));
		changed |= setActualFinishDate((FLDate) this.document.getPreferEndDate(idObject));
		changed |= setHighlighted(this.document.hasPreferDateError(idObject));

		changed |= setEffortValue(this.document.getEffort(idObject));

		final Resource[] resources = this.document.getAssignedResources(idObject);
		final Object utilization = this.document.getUtilization(idObject);
		// A null or non-array resource result yields a null label, which hides the resource text
		// in drawOverlay and containsHotspot.
		changed |= setLabel(formatResources(resources, utilization));
		changed |= setResourceSpec(this.document.getAssignment(idObject));

		// Boxing and unboxing the boolean leaves its value unchanged.
		changed |= setFinishVisible(Boolean.valueOf(this.document.isProjectManagementVisible()).booleanValue());

		final SpinnerMode finishLevelPolicy = FLApplication.getInstance().symbolMode;

		if (this.finishMarker.getMode() != finishLevelPolicy) {
			this.finishMarker.setMode(finishLevelPolicy);
			this.invalidate(true);
			changed = true;
		}

		final EntityClass entityClass = this.document.getEntityClass(idObject);
		// The stored class must be updated before applyEntityClass, which reads this.entityClass
		// rather than the local.
		if (MiscUtils.safeNotEquals(this.entityClass, entityClass)) {
			this.entityClass = entityClass;
			changed = true;
		}

		// The result is ORed in, so a class change alone already counts as modified even when the
		// derived colours are unchanged.
		changed |= applyEntityClass();

		final FontSpec2 tmp2 = this.document.getEntityTitleFont();
		changed |= setStartStyle(tmp2);

		final FontSpec2 tmp3 = this.document.getEntityClassFont();
		changed |= setFinishStyle(tmp3);

		final double labelScale = this.document.getEntityTitleWidth();
		changed |= setWeight(labelScale);

		return changed;
	}

	@Override
	public final void interpolate(final AbstractShape t1, final AbstractShape t2, final double alpha) {
		// alpha runs from 0 at t1 to 1 at t2; continuous values are blended, and discrete ones
		// switch from t1's to t2's once alpha reaches 0.5.
		super.interpolate(t1, t2, alpha);
		final TaskShape shapeFrom = (TaskShape) t1;
		final TaskShape shapeTo = (TaskShape) t2;

		/* Animate the start marker */
		setStartLevel(Double.valueOf(MathUtil.lerp(alpha, shapeFrom.startMarker.getValue(), shapeTo.startMarker.getValue())));
		// While the marker row appears or disappears, visibility stays off and only the padding
		// moves; for example, a row appearing at alpha 0.3 gets padding 0.3, and one disappearing
		// at the same alpha gets 0.7.
		if (shapeFrom.showStartMarker != shapeTo.showStartMarker && alpha < 1.0) {
			this.setStartVisible(false);
			this.layout.setTopPadding(shapeTo.showStartMarker ? alpha : 1.0 - alpha);
		} else {
			this.setStartVisible(shapeTo.showStartMarker);
			this.layout.setTopPadding(shapeTo.showStartMarker ? 1.0 : 0.0);
		}

		/* Animate the finish marker */
		setFinishLevel(Double.valueOf(MathUtil.lerp(alpha, shapeFrom.finishMarker.getValue(), shapeTo.finishMarker.getValue())));
		if (shapeFrom.showFinishMarker != shapeTo.showFinishMarker && alpha < 1.0) {
			this.setFinishVisible(false);
			this.layout.setBottomPadding(shapeTo.showFinishMarker ? alpha : 1.0 - alpha);
		} else {
			this.setFinishVisible(shapeTo.showFinishMarker);
			this.layout.setBottomPadding(shapeTo.showFinishMarker ? 1.0 : 0.0);
		}

		final EntityClass classFrom = shapeFrom.entityClass;
		final EntityClass classTo = shapeTo.entityClass;
		// Shared switch point for every discrete value below: alpha 0.49 keeps t1's value and 0.5
		// takes t2's.
		final boolean fromCaption = alpha < 0.5;
		this.entityClass = fromCaption ? classFrom : classTo;

		final ColorRGB fillColorFrom = shapeFrom.fillColor4;
		final ColorRGB fillColorTo = shapeTo.fillColor4;
		this.setFillColor4(fillColorFrom.mix(fillColorTo, alpha));

		final String caption2From = shapeFrom.caption2;
		final String caption2To = shapeTo.caption2;
		final ColorRGB caption2ColorFrom = fillColorFrom.contrastingColor(FLApplication.getInstance().uiScale);
		final ColorRGB caption2ColorTo = fillColorTo.contrastingColor(FLApplication.getInstance().uiScale);
		final ColorRGB caption2Color = caption2ColorFrom.mix(caption2ColorTo, alpha);

		// When the class name changes, MiscUtils.pulse(alpha) drives the colour toward transparent
		// through the middle of the animation, so the old name fades out and the new one fades in.
		if (MiscUtils.safeNotEquals(caption2From, caption2To)) {
			final ColorRGB caption2Color2 = ColorRGB.interpolate(caption2Color, ColorRGB.TRANSPARENT, MiscUtils.pulse(alpha));
			this.setCountColor(caption2Color2);
		} else {
			this.setCountColor(caption2Color);
		}

		this.setCaption2(fromCaption ? caption2From : caption2To);

		final double fillProportionFrom = shapeFrom.layout.getCompletion();
		final double fillProportionTo = shapeTo.layout.getCompletion();
		final ColorRGB colorFrom = shapeFrom.layout.getColor();
		final ColorRGB colorTo = shapeTo.layout.getColor();

		// A linear blend: from 0.0 to 1.0 at alpha 0.25 gives 0.25.
		this.setCompletion(fillProportionFrom + alpha * (fillProportionTo - fillProportionFrom));
		this.setBorderColor(ColorRGB.interpolate(colorFrom, colorTo, alpha));

		final int countFrom = shapeFrom.count;
		final int countTo = shapeTo.count;
		this.setCount(fromCaption ? countFrom : countTo);
		// A count that appears or disappears fades its colour in or out against borderColor; a
		// count that stays shown keeps the colour set by setCountColor.
		if (countFrom == 0 && countTo != 0) {
			this.setCountColorRaw(ColorRGB.interpolate(ColorRGB.TRANSPARENT, this.borderColor, alpha));
		} else if (countFrom != 0 && countTo == 0) {
			this.setCountColorRaw(ColorRGB.interpolate(this.borderColor, ColorRGB.TRANSPARENT, alpha));
		}

		final Symbol symbolFrom = shapeFrom.symbol;
		final Symbol symbolTo = shapeTo.symbol;
		final boolean hasSymbolFrom = shapeFrom.hasSymbol();
		final boolean hasSymbolTo = shapeTo.hasSymbol();

		// Same rule as the marker rows: a symbol being added at alpha 0.4 shows the symbol area at
		// 0.4, and one being removed shows it at 0.6.
		if (hasSymbolFrom != hasSymbolTo && alpha < 1.0) {
			this.layout.setSymbolVisibility(hasSymbolTo ? alpha : 1.0 - alpha);
		} else {
			this.layout.setSymbolVisibility(hasSymbolTo ? 1.0 : 0.0);
		}

		double completionOrWeight = 1.0;
		Symbol symbol = symbolTo;

		// Two different symbols swap at the midpoint, with the opacity set to alpha squared (0.16
		// at alpha 0.4). An added symbol uses t2's symbol at alpha; a removed one keeps t1's at 1
		// - alpha.
		if (alpha < 1.0 && MiscUtils.safeNotEquals(symbolFrom, symbolTo)) {
			if (hasSymbolFrom && hasSymbolTo) {
				completionOrWeight = MathUtil.pow(alpha, 2);
				symbol = fromCaption ? symbolFrom : symbolTo;
			} else if (hasSymbolTo) {
				completionOrWeight = alpha;
			} else {
				completionOrWeight = 1.0 - alpha;
				symbol = symbolFrom;
			}
		}

		this.setSymbol(symbol);
		this.setOpacity(completionOrWeight);

		final FontSpec2 styleFrom = fromCaption ? shapeFrom.layout.getFont() : shapeTo.layout.getFont();
		this.setStartStyle(styleFrom);

		final FontSpec2 styleTo = fromCaption ? shapeFrom.layout.getNumberFont() : shapeTo.layout.getNumberFont();
		this.setFinishStyle(styleTo);

		this.setStartDate(fromCaption ? shapeFrom.getStartDate() : shapeTo.getStartDate());
		this.setStartTime(fromCaption ? shapeFrom.getStartTime() : shapeTo.getStartTime());
		this.setActualStartDate(fromCaption ? shapeFrom.actualStartDate : shapeTo.actualStartDate);
		this.setFinishDate(fromCaption ? shapeFrom.getFinishDate() : shapeTo.getFinishDate());
		this.setFinishTime(fromCaption ? shapeFrom.getFinishTime() : shapeTo.getFinishTime());
		this.setActualFinishDate(fromCaption ? shapeFrom.actualFinishDate : shapeTo.actualFinishDate);
		this.setHighlighted(fromCaption ? shapeFrom.highlighted : shapeTo.highlighted);
		this.setEffortValue(fromCaption ? shapeFrom.effortValue : shapeTo.effortValue);
		this.setResourceSpec(fromCaption ? shapeFrom.resourceSpec : shapeTo.resourceSpec);
		this.setLabel(fromCaption ? shapeFrom.label : shapeTo.label);
		this.setFinishMarkerOn(fromCaption ? shapeFrom.finishMarker.isEnabled() : shapeTo.finishMarker.isEnabled());

		final double weightFrom = shapeFrom.layout.getTargetWidth();
		final double weightTo = shapeTo.layout.getTargetWidth();

		// The title target width is blended linearly, so the wrapped text re-flows gradually.
		this.setWeight(MathUtil.lerp(alpha, weightFrom, weightTo));
	}

	public static Vector2 computeSize(final FLDocument document, final ElementId elementId) {
		final FLDocumentController controller = (FLDocumentController) document.getController();
		final JComponent canvas = controller.getView().getCanvas();
		final String title = document.getEntityTitle(elementId);
		final Symbol symbol = document.getSymbol(elementId);
		final boolean confidenceVisible = document.isConfidenceVisible();
		final boolean projectManagementVisible = document.isProjectManagementVisible();
		final String className = EntityClass.nameOf(document.getEntityClass(elementId));
		final Object effort = document.getEffort(elementId);
		// A null effort counts as not a milestone here, so the measured size includes the
		// finish-date area.
		final boolean milestone = effort != null ? safeMilestone(effort) : false;
		Resource[] resources = document.getAssignedResources(elementId);
		double utilization = 1.0D;
		final int count = document.isEntityIDVisible() ? document.getEntityIndex(elementId) : 0;

		// An empty array is turned into null so that formatResources returns null instead of an
		// empty string when measuring.
		if (resources != null && resources.length == 0) {
			resources = null;
		}

		if (document.getUtilization(elementId) != null) {
			utilization = (Double) document.getUtilization(elementId);
		}

		return computeLayoutSize(canvas, title, symbol, count, className, confidenceVisible ? 1.0 : 0.0, projectManagementVisible ? 1.0 : 0.0, milestone, resources, utilization,
				document.getEntityTitleFont(), document.getEntityClassFont(), document.getEntityTitleWidth());
	}

	private static Vector2 computeLayoutSize(final JComponent canvas, final String label, final Symbol symbol, final int count, final String entityClassName, final double indicators, final double furtherIndicators,
			final boolean milestone, final Resource[] resources, final double utilization, final FontSpec2 labelFont, final FontSpec2 classFont, final double labelSize) {
		final String resourceText = formatResources(resources, Double.valueOf(utilization));
		// A throw-away layout with null bounds, built only to measure the total size the content
		// needs.
		final SymbolLabelLayout layout = new SymbolLabelLayout(canvas, label, symbol, count, entityClassName, indicators, furtherIndicators, milestone, resourceText, labelFont, classFont, labelSize, null);
		return layout.getTotalSize();
	}

	@Override
	public final void drawStroke(final Graphics2D g, final boolean isCacheable) {
		super.drawStroke(g, isCacheable);

		final double completion = this.layout.getCompletion();
		// With completion at 0 no bar is drawn at all.
		if (completion > 0.0) {
			final Rect2d outlineBounds = this.layout.getBarBounds();
			GraphicsUtils.applyColor(g, applyHighlight(EntityClass.nonNullColor(this.fillColor4)));

			final Rect2d barBounds = outlineBounds.insetBy(outlineInsets).roundOutward();
			// Both branches fill the intersection of the bar rectangle and the body's fill shape;
			// the cacheable path builds it as an Area, while the other clips and then restores the
			// previous clip.
			if (isCacheable) {
				final Rectangle2D.Double rect = new Rectangle2D.Double(barBounds.origin.x, barBounds.origin.y, barBounds.size.x, barBounds.size.y);
				final Area area = new Area(rect);
				area.intersect(new Area(getFillShape()));
				g.fill(area);
				return;
			}

			final Shape oldClip = g.getClip();
			g.clip(getFillShape());
			g.fill(new Rectangle2D.Double(barBounds.origin.x, barBounds.origin.y, barBounds.size.x, barBounds.size.y));
			g.setClip(oldClip);
		}
	}

	@Override
	public final void drawText(final Graphics2D g, final boolean isCacheable) {

		final WrappedText style = this.layout.getTextRenderer();
		// The title is drawn where the layout placed its block: in the region below the class name.
		final Rect2d textBounds = this.layout.getBannerBounds();
		final Rect2d labelBounds = this.layout.getTrailingBounds();
		// The returned bounds are discarded.
		this.layout.getSymbolAreaBounds();

		// Symbol and title drawing are clipped to the trailing bounds; the finally block restores
		// the clip even if painting throws.
		final NullableAction clipScope = GraphicsUtils.clipToRect(g, labelBounds);

		try {
			if (this.hasSymbol()) {
				final Symbol glyph = this.symbol;
				glyph.paint(g, this.layout.getSymbolOrigin(), 32.0D, this.symbolScale);
			}

			GraphicsUtils.applyColor(g, this.layout.getColor());

			if (this.hasSymbol()) {
				style.draw(g, textBounds.origin);
			} else {
				style.drawCentered(g, textBounds.origin);
			}

		} finally {
			NullableAction.runSafely(clipScope);
		}

		final double borderOpacity = this.layout.getCompletion();
		if (borderOpacity > 0.0) {
			ColorRGB textColor = this.borderColor != null ? this.borderColor : ColorRGB.BLACK;
			// The class name is drawn with the completion as its alpha, so interpolate can fade
			// it; a null border colour falls back to black.
			if (borderOpacity < 1.0) {
				textColor = textColor.withAlpha(borderOpacity);
			}

			GraphicsUtils.applyColor(g, textColor);
			g.setFont(this.layout.getLabelFont());
			final Point2 pointInModel = this.layout.getLeftBounds();
			g.drawString(EntityClass.stringOrNull(this.caption2), (float) pointInModel.x, (float) pointInModel.y);
		}

		if (this.count != 0) {
			GraphicsUtils.applyColor(g, (this.countColor != null) ? this.countColor : ColorRGB.BLACK);
			g.setFont(this.layout.getLabelFont());
			final Point2 leftJustifyPointInModelOfCurrentText = this.layout.getRightBounds();
			// The count is drawn at the layout's right-hand point using the class-name font.
			g.drawString(String.format("%d", Integer.valueOf(this.count)), (float) leftJustifyPointInModelOfCurrentText.x, (float) leftJustifyPointInModelOfCurrentText.y);
		}
	}

	private boolean setCountColor(final ColorRGB color) {
		boolean changed = false;
		// Compares against borderColor and writes both fields, so the class name and the count
		// share one colour after this call.
		if (MiscUtils.safeNotEquals(color, this.borderColor)) {
			this.borderColor = color;
			this.countColor = color;
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	private boolean setBorderColor(final ColorRGB color) {
		boolean changed = false;
		// The colour lives only in the layout; drawText reads it back for the title text.
		if (MiscUtils.safeNotEquals(this.layout.getColor(), color)) {
			this.layout.setColor(color);
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	/**
	 * Changes only the count colour, so interpolate can fade the count without touching the
	 * class-name colour.
	 */
	private boolean setCountColorRaw(final ColorRGB color) {
		boolean changed = false;
		if (MiscUtils.safeNotEquals(color, this.countColor)) {
			this.countColor = color;
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	private boolean setStartStyle(final FontSpec2 totalOrFinish) {
		boolean changed = false;

		// equals is called on the layout's current font, which is assumed to be non-null.
		if (!this.layout.getFont().equals(totalOrFinish)) {
			this.layout.setFont(totalOrFinish);
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	private boolean setFinishStyle(final FontSpec2 totalOrFinish) {
		boolean changed = false;

		if (!this.layout.getNumberFont().equals(totalOrFinish)) {
			this.layout.setNumberFont(totalOrFinish);
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	private boolean setWeight(final double weight) {
		boolean changed = false;

		if (this.layout.getTargetWidth() != weight) {
			this.layout.setTargetWidth(weight);
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	/**
	 * The layout receives the same name so that its measurement matches what drawText paints.
	 */
	private boolean setCaption2(final String crs) {
		boolean changed = false;

		if (MiscUtils.safeNotEquals(crs, this.caption2)) {
			this.caption2 = crs;
			this.layout.setRawName(crs);
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	private boolean setFillColor4(final ColorRGB fillColor) {
		boolean changed = false;

		if (MiscUtils.safeNotEquals(fillColor, this.fillColor4)) {
			this.fillColor4 = fillColor;
			this.invalidate(true);
			changed = true;
		}

		return changed;
	}

	public final Rect2d getBarBounds() {
		return layout.getBarBounds();
	}

	@Override
	public final boolean testPoint(final Point2 point) {
		hitEdge = null;

		// A point inside the body clears hitEdge and succeeds, so the body takes priority over the
		// edge strips.
		if (containsPointBase(point)) {
			return true;
		}

		// Near the outline: find out which edge was hit.
		if (distanceTo(point) <= 10.0) {
			final Orientation viewStyle = document.getOrientation();

			Rect2d b = getBounds();

			switch (viewStyle) {
			case LEFT_TO_RIGHT:
			case INNER_TO_OUTER:
			case OUTER_TO_INNER:
				if (b.origin.y <= point.y && point.y <= b.maxY()) {
					if (point.x < b.origin.x) {
						hitEdge = "predecessor";
					} else if (point.x > b.maxX()) {
						hitEdge = "successor";
					}
				}
				break;
			// In this orientation the flow runs upward, so above the body is the successor side.
			case BOTTOM_TO_TOP:
				if (b.origin.x <= point.x && point.x <= b.maxX()) {
					if (point.y < b.origin.y) {
						hitEdge = "successor";
					} else if (point.y > b.maxY()) {
						hitEdge = "predecessor";
					}
				}
				break;
			case RIGHT_TO_LEFT:
				if (b.origin.y <= point.y && point.y <= b.maxY()) {
					if (point.x < b.origin.x) {
						hitEdge = "successor";
					} else if (point.x > b.maxX()) {
						hitEdge = "predecessor";
					}
				}
				break;
			case TOP_TO_BOTTOM:
				if (b.origin.x <= point.x && point.x <= b.maxX()) {
					if (point.y < b.origin.y) {
						hitEdge = "predecessor";
					} else if (point.y > b.maxY()) {
						hitEdge = "successor";
					}
				}
				break;
			default:
				break;
			}

			if (hitEdge != null) {
				return true;
			}
			// A point near a corner, outside the span of both flow-axis edges, is rejected even
			// though it is within 10 units.
			return false;
		}

		return false;
	}

	@Override
	public final String getDescription() {
		return hitEdge;
	}

	@Override
	protected final Rect2d createExtraBounds() {
		final Rect2d outerRect = this.getBounds();
		/* We create a larger rect in this case. */
		return outerRect.insetXY(-10.0, -10.0);
	}

	@Override
	public final Shape createExtraShape() {
		final Orientation viewStyle = document.getOrientation();

		final String description = this.getTag();
		final Rect2d b = getBounds();
		Rect2d result = null;
		// Any tag other than "successor" selects the predecessor side.
		final boolean isSuccessor = description.equals("successor");

		final double s = 10.0D;
		final double offset;

		switch (viewStyle) {
		case LEFT_TO_RIGHT:
		case INNER_TO_OUTER:
		case OUTER_TO_INNER:
			// The strip is 10 units wide and sits flush against the body edge on the side that
			// testPoint names for the same orientation, so the drawn strip and its hit area
			// coincide.
			if (isSuccessor) {
				offset = b.maxX();
				result = new Rect2d(offset, b.origin.y, s, b.size.y);
			} else {
				offset = b.origin.x - s;
				result = new Rect2d(offset, b.origin.y, s, b.size.y);
			}
			break;
		case BOTTOM_TO_TOP:
			if (isSuccessor) {
				offset = b.origin.y - s;
				result = new Rect2d(b.origin.x, offset, b.size.x, s);
			} else {
				offset = b.maxY();
				result = new Rect2d(b.origin.x, offset, b.size.x, s);
			}
			break;
		case RIGHT_TO_LEFT:
			if (isSuccessor) {
				offset = b.origin.x - s;
				result = new Rect2d(offset, b.origin.y, s, b.size.y);
			} else {
				offset = b.maxX();
				result = new Rect2d(offset, b.origin.y, s, b.size.y);
			}
			break;
		case TOP_TO_BOTTOM:
			if (isSuccessor) {
				offset = b.maxY();
				result = new Rect2d(b.origin.x, offset, b.size.x, s);
			} else {
				offset = b.origin.y - s;
				result = new Rect2d(b.origin.x, offset, b.size.x, s);
			}
			break;
		default:
			break;
		}

		// The strip is drawn with corners rounded at radius 10.
		return GraphicsUtils.createRoundRect(result, 10.0);
	}

	public static String labelOf(final AbstractShape shape) {
		String label = null;

		if (shape instanceof ClassNodeShape) {
			// Any other shape type gives null.
			label = ((ClassNodeShape) shape).getLabel();
		}

		return label;
	}

	public final void setColor(final ColorRGB color) {
		setFillColor(color);
	}

	public final Rect2d getFrame() {
		return getBounds();
	}

	public static FontSpec2 getDefaultTitleFont() {
		// Title and class fonts are aliases for the start and finish styles, which hold the same
		// layout fonts that isModified fills from the document's title and class fonts.
		return getDefaultStartStyle();
	}

	public static FontSpec2 getDefaultClassFont() {
		return getDefaultFinishStyle();
	}

	public static FontSpec2 getDefaultStartStyle() {
		return SymbolLabelLayout.autoSizeFont;
	}

	public static FontSpec2 getDefaultFinishStyle() {
		return SymbolLabelLayout.defaultBoldFont;
	}

}
