/*
 * Renders one row of a Gantt-style table as a shape: a row number, an optional note marker, a
 * disclosure triangle for groups, an optional symbol icon, the title, and optional class,
 * confidence, entity-id, effort, start, finish, completion and resource columns separated by grid
 * lines. isModified pulls every value from the FLDocument and the ChartCanvas through private
 * setters that each report a change. When any setter reports a change, updateLayout recomputes
 * every column rectangle from the canvas column layout. drawOverlay paints from those rectangles
 * and records which texts it had to truncate. isHit and getTooltip then use those flags, so
 * tooltips reflect the most recent paint.
 */
package unnamed;

import com.lorrerel.CharSequences;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.RectangleShape;
import com.lorrerel.symbol.Symbol;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.FLTimeIntervalFormat;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.Workweek;
import com.lannetia.logicgraph.entityclass.EntityClass;
import com.lannetia.logicgraph.operator.VertexOperator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.HashMap;

import javax.swing.Icon;

/**
 * Row shape that also answers hit tests, tooltips and tool creation for its cells. Every cell
 * rectangle is rebuilt together by updateLayout, and the public getters return null for columns
 * that are currently hidden.
 */
public final class GanttRowShape extends RectangleShape implements Labeled, Modifiable, Highlightable, Clickable
{
	private static final ColorRGB DEFAULT_FILL_COLOR = ColorRGB.WHITE;
	/**
	 * Fill used while the row has a shadow color (see setShadowColor); otherwise the row uses
	 * DEFAULT_FILL_COLOR.
	 */
	private static ColorRGB SELECTED_FILL_COLOR = new ColorRGB(0.85, 1.0, 0.85);
	/**
	 * Color of the vertical column separators drawn at the end of drawOverlay.
	 */
	private static ColorRGB GRID_COLOR = new ColorRGB(0.5, 0.5, 0.5);
	/**
	 * One triangle handle shared by every row; drawOverlay sets its angle from the row's own
	 * disclosure state before each paint, because the shared instance keeps the last angle set.
	 */
	static TriangleHandle iconSet = new TriangleHandle(ChartCanvas.hoverColor, ChartCanvas.highlightColor, ChartCanvas.accentColor);

	/**
	 * Per-row indicators whose value, mode and enabled flag are pushed in right before painting or
	 * editing; clone copies them so two rows never share one.
	 */
	IndicatorBase _confidenceIndicator = new StateGlyph();
	IndicatorBase _completionIndicator = new RingGlyph();
	/**
	 * Short locale date format used for both the start and finish columns.
	 */
	private static final DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.SHORT);
	private static final FLTimeIntervalFormat TIME_FORMAT = new FLTimeIntervalFormat(10);

	/**
	 * The canvas must be stored before updateLayout runs, since layout reads fonts and graphics
	 * from it. All "shown" flags are still false at this point, so the first layout holds only the
	 * index, note and title cells and three grid lines.
	 */
	public GanttRowShape(ElementId graphItem, Rect2d bounds, FLDocument document, ChartCanvas canvas, int rowIndex)
	{
		super(graphItem, bounds);

		_document = document;
		_canvas = canvas;
		_document.getGraph();
		_graphItem = graphItem;
		_rowIndex = rowIndex;

		setFillColor(DEFAULT_FILL_COLOR);

		updateLayout();
	}

	/**
	 * Gives the clone its own indicator copies; a shallow clone would share them, and painting one
	 * row would change the value and mode the other row draws with.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		GanttRowShape result = (GanttRowShape)super.clone();
		result._confidenceIndicator = this._confidenceIndicator.copy();
		result._completionIndicator = this._completionIndicator.copy();
		return result;
	}

	@Override
	public boolean isCacheable()
	{
		return false;
	}

	/**
	 * A non-null shadow color marks the row as selected and switches to the green selection fill;
	 * null restores white.
	 */
	@Override
	public void setShadowColor(ColorRGB color)
	{
		super.setShadowColor(color);

		setFillColor(color != null ? SELECTED_FILL_COLOR : DEFAULT_FILL_COLOR);
	}

	/**
	 * Paints each visible cell in column order using the rectangles from the last updateLayout. As
	 * a side effect it sets _titleTruncated, _classTruncated and _resourceTruncated, which isHit
	 * and getTooltip read later. Many cells are drawn only when the document reports a node, or an
	 * editable, selectable or movable item, for this row's graph item.
	 */
	@Override
	public void drawOverlay(Graphics2D g2d, boolean isPrinting)
	{
		FontRenderContext frc = g2d.getFontRenderContext();
		Font smallFont = ChartCanvas.smallFont;
		Font boldFont = ChartCanvas.boldFont;
		double ascent = GraphicsUtils.getAscent(frc, smallFont);

		g2d.setFont(smallFont);

		GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
		// Rows are shown one-based, so _rowIndex 0 displays as "1".
		String rowStr = Integer.toString(_rowIndex + 1);
		Rectangle2D boundsRect = smallFont.getStringBounds(rowStr, frc);
		// Right-aligns the number in the index cell: with maxX 40 and a text width of 12, drawing
		// starts at x 28.
		g2d.drawString(rowStr, (int)(_indexBounds.maxX() - boundsRect.getWidth()), (int)(_indexBounds.origin.y
			+ ascent));

		if (_note != null)
		{
			NoteRenderer.drawNote(g2d, _noteBounds, _note);
			// The note renderer may change the font, so the small font is restored before the
			// remaining text is drawn.
			g2d.setFont(smallFont);
		}

		if (_disclosureBounds != null)
		{
			iconSet.setAngle(_disclosureState);
			iconSet.paint(g2d, _disclosureBounds);
		}

		if (_iconBounds != null)
			_icon.paintIcon(_canvas, g2d, (int)_iconBounds.origin.x, (int)_iconBounds.origin.y);

		if (_title != null)
		{
			// Clips the title to the cell width; comparing the result with the full title tells
			// whether a tooltip is needed.
			String newStr = CharSequences.truncateToWidth(_title, smallFont, frc, (int)_titleBounds.size.x);
			_titleTruncated = !newStr.equals(_title);
			GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
			g2d.drawString(newStr, (int)_titleBounds.origin.x, (int)(_titleBounds.origin.y + ascent));
		}
		else
			_titleTruncated = false;

		// The class cell has a colored swatch followed by the class name.
		if (_classShown && _document.hasNodeFor(_graphItem))
		{
			GraphicsUtils.applyColor(g2d, _classColor);
			GraphicsUtils.fillRect(g2d, _classColorBounds);
			// Light swatch colors also get a black outline.
			if (_classColor.isLight(2.5))
			{
				GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
				GraphicsUtils.drawRect((Graphics)g2d, _classColorBounds);
			}
			GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
			String newStr = CharSequences.truncateToWidth(_className, smallFont, frc, (int)_classBounds.size.x);
			_classTruncated = !newStr.equals(_className);
			g2d.drawString(newStr, (int)_classBounds.origin.x, (int)(_classBounds.origin.y + ascent));
		}
		else
			_classTruncated = false;

		// Confidence is drawn by the shared indicator, loaded with this row's value, paint mode
		// and locked flag.
		if (_confidenceShown && _document.hasNodeFor(_graphItem))
		{
			_confidenceIndicator.setValue(_confidence);
			_confidenceIndicator.setMode(_confidencePaint);
			_confidenceIndicator.setEnabled(_confidenceLocked);
			_confidenceIndicator.paint(g2d, _confidenceBounds);
		}

		if (_eidShown && _document.hasNodeFor(_graphItem))
		{
			// The entity id is right-aligned in its cell, in the same way as the row number.
			String eidString = Integer.toString(_eid);
			Rectangle2D eidRect = smallFont.getStringBounds(eidString, frc);
			GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
			GraphicsUtils.drawText(
				g2d,
				eidString,
				new Point2(_eidBounds.maxX() - eidRect.getWidth(), _eidBounds.origin.y + ascent));
		}

		// effortText returns null when the effort column is hidden or the item is not selectable,
		// so nothing is drawn in that case. Otherwise the text is centered: a 60-wide cell with
		// 40-wide text starts 10 in.
		String effortString = effortText(g2d, smallFont, frc);
		if (effortString != null)
		{
			Rectangle2D effortRect = smallFont.getStringBounds(effortString, frc);
			GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
			GraphicsUtils.drawText(g2d, effortString, new Point2(_effortBounds.origin.x
				+ (_effortBounds.size.x - effortRect.getWidth()) / 2, _effortBounds.origin.y + ascent));
		}

		// The start date is drawn only when the column is shown, the item is editable and a date
		// exists; the same test appears in startDateText.
		if (_startShown && _document.isEditable(_graphItem) && _startDate != null)
		{
			String startString = DATE_FORMAT.format(_startDate.date());
			Rectangle2D startRect;
			// A start override is drawn in bold, and its width is measured with the bold font so
			// that centering stays correct.
			if (_startDateOverride != null)
			{
				g2d.setFont(boldFont);
				startRect = boldFont.getStringBounds(startString, frc);
			}
			else
				startRect = smallFont.getStringBounds(startString, frc);
			// When the document reports a preferred-date error for this item, both dates are drawn
			// in the highlight color.
			g2d.setColor(_datesHighlighted
				? TaskShape.highlightColor4
				: Color.BLACK);
			GraphicsUtils.drawText(g2d, startString, new Point2(_startBounds.origin.x
				+ (_startBounds.size.x - startRect.getWidth()) / 2, _startBounds.origin.y + ascent));
			// Restores the small font after a bold override so later cells are not drawn in bold.
			if (_startDateOverride != null)
				g2d.setFont(smallFont);
		}

		if (_finishShown && _document.isEditable(_graphItem) && _finishDate != null)
		{
			String finishString = DATE_FORMAT.format(_finishDate.date());
			Rectangle2D finishRect;
			// The finish date follows the same bold-override and highlight rules as the start
			// date.
			if (_finishDateOverride != null)
			{
				g2d.setFont(boldFont);
				finishRect = boldFont.getStringBounds(finishString, frc);
			}
			else
				finishRect = smallFont.getStringBounds(finishString, frc);

			g2d.setColor(_datesHighlighted
				? TaskShape.highlightColor4
				: Color.BLACK);
			GraphicsUtils.drawText(g2d, finishString, new Point2(_finishBounds.origin.x
				+ (_finishBounds.size.x - finishRect.getWidth()) / 2, _finishBounds.origin.y + ascent));
			if (_finishDateOverride != null)
				g2d.setFont(smallFont);
		}

		if (_completionShown && _document.hasNodeFor(_graphItem))
		{
			_completionIndicator.setValue(_completionValue);
			_completionIndicator.setMode(_completionPaint);
			_completionIndicator.setEnabled(_completionFlag);
			_completionIndicator.paint(g2d, _completionBounds);
		}

		// Reset first, so a hidden resource column never leaves a stale truncation flag from an
		// earlier paint.
		_resourceTruncated = false;

		String resourceString = resourcesText(g2d, smallFont, frc);
		if (resourceString != null)
		{
			// The shortened text differs from the full joined names only when truncation happened,
			// and that case enables the resource tooltip.
			_resourceTruncated = !resourceString.equals(_resourceNames);
			GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
			GraphicsUtils.drawText(g2d, resourceString, new Point2(_resourceBounds.origin.x,
				_resourceBounds.origin.y + ascent));
		}

		// Grid lines run the full row height: one at the row's left edge, then one per entry of
		// _columnLines, each taken as an offset from the row's left edge.
		GraphicsUtils.applyColor(g2d, GRID_COLOR);
		int bx0 = (int)getBounds().origin.x;
		int by0 = (int)getBounds().origin.y;
		int bh = (int)getBounds().size.y;
		g2d.drawLine(bx0, by0, bx0, by0 + bh);
		for (int i = 0; i < _columnLines.length; ++i)
		{
			int dx = (int)_columnLines[i];
			g2d.drawLine(bx0 + dx, by0, bx0 + dx, by0 + bh);
		}
	}

	/**
	 * Returns the joined resource names clipped to the resource cell width, or null when the
	 * column is hidden, the item is not movable or it has no resources. With a null g2d it
	 * measures using the canvas's graphics and the small font, so callers outside painting can
	 * still get the text.
	 */
	public String resourcesText(Graphics2D g2d, Font font, FontRenderContext frc)
	{
		String result = null;

		if (_resourceShown && _document.isMovable(_graphItem) && _resourceNames != null)
		{
			if (g2d == null)
			{
				g2d = (Graphics2D)_canvas.getGraphics();
				frc = g2d.getFontRenderContext();
				font = ChartCanvas.smallFont;
			}

			result = CharSequences.truncateToWidth(_resourceNames, font, frc, (int)_resourceBounds.size.x);
		}

		return result;
	}

	/**
	 * Formatted start date under the same conditions drawOverlay uses to draw it; null otherwise.
	 */
	public String startDateText()
	{
		String result = null;

		if (_startShown && _document.isEditable(_graphItem) && _startDate != null)
			result = DATE_FORMAT.format(_startDate.date());

		return result;
	}

	/**
	 * Formatted finish date under the same conditions drawOverlay uses to draw it; null otherwise.
	 */
	public String finishDateText()
	{
		String result = null;

		if (_finishShown && _document.isEditable(_graphItem) && _finishDate != null)
			result = DATE_FORMAT.format(_finishDate.date());

		return result;
	}

	/**
	 * Formats the effort as a time interval using the document's default workweek hours per day.
	 * If the result is more than 4 units wider than the cell, it reformats with the extra flag.
	 * With a 50-wide cell, 56-wide text is reformatted because 50 < 52, while 53-wide text is kept
	 * because 50 < 49 is false.
	 */
	public String effortText(Graphics2D g2d, Font font, FontRenderContext frc)
	{
		String result = null;

		if (_effortShown && _document.isSelectable(_graphItem))
		{
			if (g2d == null)
			{
				g2d = (Graphics2D)_canvas.getGraphics();
				frc = g2d.getFontRenderContext();
				font = ChartCanvas.smallFont;
			}

			// The stored effort must be an FLTimeInterval here; setEffort accepts any object, and
			// this cast assumes it.
			int seconds = ((FLTimeInterval)_effortValue).totalSeconds();
			Workweek wk = (Workweek)_document.getDefaultWorkweek();
			result = TIME_FORMAT.format(seconds, wk.getHoursPerDay());
			Rectangle2D boundsRect = font.getStringBounds(result, frc);
			if (_effortBounds.size.x < boundsRect.getWidth() - 4.0)
				result = TIME_FORMAT.format(seconds, wk.getHoursPerDay(), true);
		}

		return result;
	}

	/**
	 * Picks the tool for a press at point, checking cells in a fixed priority order. Confidence
	 * and completion open a value editor when their flag is set, and a plain click tool when it is
	 * not. The disclosure triangle starts a slider drag. Presses on the title, on the note, or
	 * anywhere else yield null.
	 */
	@Override
	public ToolTask createTool(EventDispatcher dispatcher, Point2 point, int triggerModifiers, int eventModifiers)
	{
		ToolTask result = null;

		if (_confidenceShown && _confidenceBounds.containsPoint(point))
		{
			if (_confidenceLocked)
			{
				// The indicator is loaded with the current mode and value before the editor
				// starts, because the editor is handed this row and the indicator may still hold
				// another row's state.
				_confidenceIndicator.setMode(_confidencePaint);
				_confidenceIndicator.setValue(_confidence);
				result = new ConfidenceEditor(this, dispatcher, point, eventModifiers);
			}
			else
				result = new ClickTool(dispatcher, _confidenceBounds, triggerModifiers, eventModifiers);
		}
		else if (_completionShown && _completionBounds.containsPoint(point))
		{
			if (_completionFlag)
			{
				// The completion editor is prepared the same way: current mode and value are
				// loaded before it is created.
				_completionIndicator.setMode(_completionPaint);
				_completionIndicator.setValue(_completionValue);
				result = new ValueEditor(this, dispatcher, point, eventModifiers);
			}
			else
				result = new ClickTool(dispatcher, _completionBounds, triggerModifiers, eventModifiers);
		}
		else if (_disclosureBounds != null && _disclosureBounds.containsPoint(point))
			result = new SliderDragAdapter(this, dispatcher, triggerModifiers, eventModifiers);
		else if (_titleBounds != null && _titleBounds.containsPoint(point))
		{}
		else if (_note != null && _noteBounds.containsPoint(point))
		{}

		return result;
	}

	/**
	 * The note marker is the only hotspot, and only when the row has a note.
	 */
	@Override
	public boolean containsHotspot(Point2 point)
	{
		boolean result = false;

		if (_note != null)
			if (_noteBounds.containsPoint(point))
				result = true;

		return result;
	}

	/**
	 * The row counts as hit only over a cell whose text was truncated in the last paint, which is
	 * exactly where getTooltip has something to show.
	 */
	@Override
	public boolean isHit(Point2 pt)
	{
		if (_titleTruncated && _titleBounds.containsPoint(pt))
			return true;

		if (_classTruncated && _classBounds.containsPoint(pt))
			return true;

		if (_resourceTruncated && _resourceBounds.containsPoint(pt))
			return true;

		return false;
	}

	/**
	 * Returns the full untruncated text under pt, checking title, then class, then resources; null
	 * when nothing there was cut short.
	 */
	@Override
	public String getTooltip(Point2 pt)
	{
		if (_titleTruncated && _titleBounds.containsPoint(pt))
			return _title;
		else if (_classTruncated && _classBounds.containsPoint(pt))
			return _className;
		else if (_resourceTruncated && _resourceBounds.containsPoint(pt))
			return _resourceNames;

		return null;
	}

	/**
	 * Names the kind of cell under pt for callers; the title is checked before the note.
	 */
	public Object typeAt(Point2 pt)
	{
		Object result = null;

		if (_titleBounds.containsPoint(pt))
			result = "row-title";
		else if (_note != null && _noteBounds.containsPoint(pt))
			result = "row-note";

		return result;
	}

	/**
	 * All private setters share one contract: store the value and invalidate only when it differs,
	 * and return whether it changed so that isModified can decide whether to redo the layout.
	 */
	private boolean setNote(Integer note)
	{
		boolean result = MiscUtils.safeNotEquals(_note, note);
		if (result)
		{
			_note = note;
			invalidate(true);
		}

		return result;
	}

	/**
	 * Null when the row has no note, even though a note rectangle is always laid out.
	 */
	public Rect2d getNoteBounds()
	{
		Rect2d result = null;

		if (_note != null)
			result = _noteBounds;

		return result;
	}

	private boolean setRowIndex(int rowIndex)
	{
		boolean result = _rowIndex != rowIndex;
		if (result)
		{
			_rowIndex = rowIndex;
			invalidate(true);
		}

		return result;
	}

	public int getRowIndex()
	{
		return _rowIndex;
	}

	public Rect2d getIndexBounds()
	{
		return _indexBounds;
	}

	private boolean setTitle(String title)
	{
		boolean result = MiscUtils.safeNotEquals(_title, title);
		if (result)
		{
			_title = title;
			invalidate(true);
		}

		return result;
	}

	public Rect2d getTitleBounds()
	{
		Rect2d result = null;

		if (_title != null)
			result = _titleBounds;

		return result;
	}

	private boolean setSymbol(Symbol symbol)
	{
		boolean result = MiscUtils.safeNotEquals(_symbol, symbol);
		if (result)
		{
			_symbol = symbol;
			invalidate(true);
		}

		return result;
	}

	public Rect2d getIconBounds()
	{
		Rect2d result = null;

		if (_symbol != null)
			result = _iconBounds;

		return result;
	}

	/**
	 * Non-null only for group items; updateLayout also leaves _disclosureBounds null for all other
	 * items.
	 */
	public Rect2d getDisclosureBounds()
	{
		Rect2d result = null;

		if (_document.hasGroup(_graphItem))
			result = _disclosureBounds;

		return result;
	}

	public Rect2d getEidBounds()
	{
		Rect2d result = null;

		if (_eidShown && _document.hasNodeFor(_graphItem))
			result = _eidBounds;

		return result;
	}

	/**
	 * Accepts any value that FuzzyBoolean can coerce, including null from isModified when there is
	 * no node. Near-equal values count as unchanged, which avoids repaints from floating-point
	 * noise during interpolation.
	 */
	private boolean setConfidence(Object confidence)
	{
		boolean result = false;

		double newConfidence = FuzzyBoolean.coerceToDouble(confidence);
		if (!MathUtil.isNearlyEqual(newConfidence, _confidence))
		{
			_confidence = newConfidence;
			invalidate(true);
			result = true;
		}

		return result;
	}

	public Rect2d getConfidenceBounds()
	{
		Rect2d result = null;

		if (_confidenceShown && _document.hasNodeFor(_graphItem))
			result = _confidenceBounds;

		return result;
	}

	private boolean setStartShown(boolean isStartShown)
	{
		boolean result = _startShown != isStartShown;
		if (result)
		{
			_startShown = isStartShown;
			invalidate(true);
		}

		return result;
	}

	/**
	 * Dates are compared with MiscUtils.safeEquals, so setting the same date twice reports no
	 * change.
	 */
	private boolean setStartDate(FLDate startDate)
	{
		boolean result = false;

		if (!MiscUtils.safeEquals(_startDate, startDate))
		{
			_startDate = startDate;
			invalidate(true);
			result = true;
		}

		return result;
	}

	/**
	 * The override is stored separately from the scheduled date; drawOverlay still shows
	 * _startDate and uses the override only to switch to the bold font.
	 */
	private boolean setStartDateOverride(FLDate startDate)
	{
		boolean result = false;

		if (!MiscUtils.safeEquals(_startDateOverride, startDate))
		{
			_startDateOverride = startDate;
			invalidate(true);
			result = true;
		}

		return result;
	}

	/**
	 * Null when the start column is hidden or the item is not editable, the same gating
	 * drawOverlay uses.
	 */
	public Rect2d getStartBounds()
	{
		Rect2d result = null;

		if (_startShown && _document.isEditable(_graphItem))
			result = _startBounds;

		return result;
	}

	private boolean setFinishShown(boolean isFinishShown)
	{
		boolean result = _finishShown != isFinishShown;
		if (result)
		{
			_finishShown = isFinishShown;
			invalidate(true);
		}

		return result;
	}

	private boolean setFinishDate(FLDate finishDate)
	{
		boolean result = false;

		if (!MiscUtils.safeEquals(_finishDate, finishDate))
		{
			_finishDate = finishDate;
			invalidate(true);
			result = true;
		}

		return result;
	}

	/**
	 * Stores the finish override, which drawOverlay uses only to pick the bold font for the finish
	 * date.
	 */
	private boolean setFinishDateOverride(FLDate finishDate)
	{
		boolean result = false;

		if (!MiscUtils.safeEquals(_finishDateOverride, finishDate))
		{
			_finishDateOverride = finishDate;
			invalidate(true);
			result = true;
		}

		return result;
	}

	public Rect2d getFinishBounds()
	{
		Rect2d result = null;

		if (_finishShown && _document.isEditable(_graphItem))
			result = _finishBounds;

		return result;
	}

	/**
	 * The completion flag comes from the document's hasDuration check and decides whether a press
	 * on the completion cell opens an editor.
	 */
	private boolean setCompletionFlag(boolean completionFlag)
	{
		boolean result = false;

		if (completionFlag != _completionFlag)
		{
			_completionFlag = completionFlag;
			invalidate(true);
			result = true;
		}

		return result;
	}

	private boolean setCompletionShown(boolean isCompletionShown)
	{
		boolean result = _completionShown != isCompletionShown;
		if (result)
		{
			_completionShown = isCompletionShown;
			invalidate(true);
		}

		return result;
	}

	/**
	 * Same coercion and near-equality test as setConfidence.
	 */
	private boolean setCompletionValue(Object completionValue)
	{
		boolean result = false;

		double newCompletion = FuzzyBoolean.coerceToDouble(completionValue);
		if (!MathUtil.isNearlyEqual(newCompletion, _completionValue))
		{
			_completionValue = newCompletion;
			invalidate(true);
			result = true;
		}

		return result;
	}

	private boolean setCompletionPaint(SpinnerMode completionPaint)
	{
		boolean result = false;

		if (_completionPaint != completionPaint)
		{
			_completionPaint = completionPaint;
			invalidate(true);
			result = true;
		}

		return result;
	}

	public Rect2d getCompletionBounds()
	{
		Rect2d result = null;

		if (_completionShown && _document.hasNodeFor(_graphItem))
			result = _completionBounds;

		return result;
	}

	private boolean setEffortShown(boolean isEffortShown)
	{
		boolean result = _effortShown != isEffortShown;
		if (result)
		{
			_effortShown = isEffortShown;
			invalidate(true);
		}

		return result;
	}

	/**
	 * Keeps the raw effort object; effortText later casts it to FLTimeInterval.
	 */
	private boolean setEffort(Object effort)
	{
		boolean result = MiscUtils.safeNotEquals(_effortValue, effort);
		if (result)
		{
			_effortValue = effort;
			invalidate(true);
		}

		return result;
	}

	public Rect2d getEffortBounds()
	{
		Rect2d result = null;

		if (_effortShown && _document.isSelectable(_graphItem))
			result = _effortBounds;

		return result;
	}

	private boolean setDatesHighlighted(boolean areDatesHighlighted)
	{
		boolean result = false;

		if (_datesHighlighted != areDatesHighlighted)
		{
			_datesHighlighted = areDatesHighlighted;
			invalidate(true);
			result = true;
		}

		return result;
	}

	/**
	 * Rebuilds the display string whenever the resource value changes. An array of Resource is
	 * joined by short name with ';', so two resources with short names A and B become "A;B". Any
	 * other value, including null, clears the names, which hides the resource text.
	 */
	private boolean setResources(Object resources)
	{
		boolean result = MiscUtils.safeNotEquals(_resources, resources);
		if (result)
		{
			_resources = resources;
			if (_resources instanceof Resource[])
			{
				StringBuffer sb = new StringBuffer();
				for (Resource resource : (Resource[])_resources)
				{
					// A separator is added only between names, never before the first or after the
					// last.
					if (sb.length() > 0)
					{
						sb.append(';');
					}
					sb.append(resource.getShortName());
				}
				_resourceNames = sb.toString();
			}
			else
				_resourceNames = null;

			invalidate(true);
		}

		return result;
	}

	public Rect2d getResourceBounds()
	{
		Rect2d result = null;

		if (_resourceShown && _document.isMovable(_graphItem))
			result = _resourceBounds;

		return result;
	}

	private boolean setClassShown(boolean isClassShown)
	{
		boolean result = _classShown != isClassShown;
		if (result)
		{
			_classShown = isClassShown;
			invalidate(true);
		}

		return result;
	}

	/**
	 * Checks the class itself, then its derived name and color separately, and reports a change if
	 * any of the three differ. The name and color are checked even when the class is unchanged,
	 * which interpolate relies on because it assigns _entityClass before calling this.
	 */
	private boolean setEntityClass(EntityClass entityClass)
	{
		boolean result = false;

		if (MiscUtils.safeNotEquals(_entityClass, entityClass))
		{
			_entityClass = entityClass;
			invalidate(true);
			result = true;
		}

		{
			boolean result1 = false;

			// EntityClass derives the name and color from a null class as well, which is what this
			// receives when the item has no node.
			String newClassName = EntityClass.nameOf(entityClass);
			if (MiscUtils.safeNotEquals(newClassName, _className))
			{
				_className = newClassName;
				invalidate(true);
				result1 = true;
			}

			boolean result2 = result1;

			ColorRGB newClassColor = EntityClass.colorOf(entityClass);
			if (MiscUtils.safeNotEquals(newClassColor, _classColor))
			{
				_classColor = newClassColor;
				invalidate(true);
				result2 = true;
			}

			{
				boolean result3 = result2;

				if (result3)
					invalidate(true);

				result = result | result3;
			}
		}

		return result;
	}

	public Rect2d getClassBounds()
	{
		Rect2d result = null;

		if (_classShown && _document.hasNodeFor(_graphItem))
			result = _classBounds;

		return result;
	}

	public Rect2d getClassColorBounds()
	{
		Rect2d result = null;

		if (_classShown && _document.hasNodeFor(_graphItem))
			result = _classColorBounds;

		return result;
	}

	/**
	 * Synchronizes every displayed value with the document, the canvas and the application, then
	 * relayouts once if anything changed. Each step is combined with a non-short-circuit "|" or
	 * "|=" so that every setter runs even after an earlier one reports a change. Replacing them
	 * with "||" would skip updates. The return value says whether the row must be repainted.
	 */
	@Override
	public boolean isModified()
	{
		boolean result = false;
		// Most queries use the scene element returned by getScene, while title, group and some
		// node checks use the stored _graphItem.
		ElementId graphItem1 = (ElementId)getScene();

		{
			boolean result1 = result;

			// Row index and visible note number are taken from the document on every pass.
			result1 = result1 | setRowIndex(_document.getRowIndex(graphItem1));
			result1 = result1 | setNote(_document.getVisibleNoteNumber(graphItem1));

			{
				boolean result2 = result1;

				{
					// Group rows take their title from the vertex operator's label; other rows
					// take it from the entity title.
					String newTitleStr;
					if (_document.hasGroupFor(_graphItem))
					{
						VertexOperator vo = _document.getVertexOperator(_graphItem);
						newTitleStr = vo.getLabel();
					}
					else
					{
						newTitleStr = _document.getEntityTitle(_graphItem);
					}

					boolean result3 = result2;
					result3 = result3
						| setTitle(newTitleStr)
						| setSymbol(_document.isSymbolTarget(graphItem1)
							? _document.getSymbol(graphItem1)
							: null);

					{
						boolean result4 = result3;
						// The entity-id column follows the document-wide visibility setting rather
						// than a canvas option.
						boolean shown = _document.isEntityIDVisible();
						if (_eidShown != shown)
						{
							_eidShown = shown;
							result4 = true;
							invalidate(true);
						}

						{
							boolean result5 = result4;
							// The id falls back to 0 when ids are hidden or the item has no node,
							// so hiding ids also counts as a change if an id was showing.
							int eid = 0;
							if (_document.isEntityIDVisible() && _document.hasNodeFor(graphItem1))
								eid = _document.getEntityIndex(graphItem1);

							if (_eid != eid)
							{
								_eid = eid;
								result5 = true;
							}

							{
								boolean result6 = result5;
								Object conf = null;
								if (_document.hasNodeFor(graphItem1))
									conf = _document.getConfidence(graphItem1);

								result6 |= setConfidence(conf);

								{
									boolean result7 = result6;
									// The locked state comes from isConfidenceUnset; createTool
									// then opens the confidence editor only when it is set.
									boolean locked = _document.isConfidenceUnset(graphItem1);
									if (_confidenceLocked != locked)
									{
										_confidenceLocked = locked;
										result7 = true;
										invalidate(true);
									}

									{
										boolean result8 = result7;
										shown = _document.isConfidenceVisible();
										if (_confidenceShown != shown)
										{
											_confidenceShown = shown;
											result8 = true;
											invalidate(true);
										}

										{
											// The confidence paint mode is a global application
											// setting, so changing it updates every row on its
											// next pass.
											boolean result9 = result8;
											FLApplication application = FLApplication.getInstance();
											SpinnerMode og = application.symbolMode;
											if (_confidencePaint != og)
											{
												_confidencePaint = og;
												result9 = true;
												invalidate(true);
											}

											{
												boolean result10 = result9;

												// Completion goes through the same coercion as
												// confidence, with null when there is no node.
												result10 |= setCompletionValue(_document.hasNodeFor(graphItem1)
													? _document.getCompletion(graphItem1)
													: null);

												result10 |= setCompletionFlag(_document.hasDuration(graphItem1));

												{
													boolean result11 = result10;

													{
														boolean result12 = result11;
														FLApplication application1 = FLApplication.getInstance();
														result12 = result12 | setCompletionPaint(application1.symbolMode);

														{
															boolean result13 = result12;
															boolean show = _canvas.isCompletionVisible();
															result13 = result13 | setCompletionShown(show);

															{
																boolean result14 = result13;
																boolean isStart = _canvas.isStartVisible();
																result14 = result14 | setStartShown(isStart);

																{
																	boolean result15 = result14;
																	// Dates and their overrides are read only for
																	// editable items; otherwise they are cleared to
																	// null, which also hides their text.
																	FLDate value = _document.isEditable(graphItem1)
																		? (FLDate)_document.getStartDate(graphItem1)
																		: null;
																	result15 = result15 | setStartDate(value);

																	{
																		boolean result16 = result15;
																		FLDate value2 = _document.isEditable(graphItem1)
																			? (FLDate)_document.getPreferStartDate(graphItem1)
																			: null;
																		result16 = result16 | setStartDateOverride(value2);

																		{
																			boolean result17 = result16;
																			boolean isFinish = _canvas.isFinishVisible();
																			result17 = result17 | setFinishShown(isFinish);

																			{
																				boolean result18 = result17;
																				FLDate value3 = _document.isEditable(graphItem1)
																					? (FLDate)_document.getEndDate(graphItem1)
																					: null;
																				result18 = result18 | setFinishDate(value3);

																				{
																					boolean result19 = result18;
																					FLDate value4 = _document.isEditable(graphItem1)
																						? (FLDate)_document.getPreferEndDate(graphItem1)
																						: null;
																					result19 = result19 | setFinishDateOverride(value4);

																					{
																						boolean result20 = result19;
																						boolean isEffort = _canvas.isEffortVisible();
																						result20 = result20 | setEffortShown(isEffort);

																						{
																							boolean result21 = result20;
																							// Effort is cleared when the item has no node, which
																							// keeps stale effort from an earlier item out of the
																							// row.
																							Object value5 = _document.hasNodeFor(_graphItem)
																								? _document.getEffort(graphItem1)
																								: null;
																							result21 = result21 | setEffort(value5);

																							{
																								boolean result22 = result21;
																								// Highlighting needs a node; without one the dates
																								// are drawn in black.
																								boolean value6 = _document.hasNodeFor(graphItem1)
																									? _document.hasPreferDateError(graphItem1)
																									: false;
																								result22 = result22 | setDatesHighlighted(value6);

																								{
																									boolean result23 = result22;
																									boolean resourceShown = _canvas.isResourceVisible();
																									if (_resourceShown != resourceShown)
																									{
																										_resourceShown = resourceShown;
																										result23 = true;
																										invalidate(true);
																									}

																									{
																										boolean result24 = result23;
																										Object value7 = _document.hasNodeFor(_graphItem)
																											? _document.getAssignedResources(graphItem1)
																											: null;
																										result24 = result24 | setResources(value7);

																										{
																											boolean result25 = result24;
																											boolean classShown = _canvas.isShowClass();
																											result25 = result25 | setClassShown(classShown);

																											{
																												boolean result26 = result25;
																												EntityClass value8 = _document.hasNodeFor(_graphItem)
																													? _document.getEntityClass(graphItem1)
																													: null;
																												result26 = result26 | setEntityClass(value8);

																												{
																													boolean result27 = result26;
																													// Disclosure state is 1.0 for an expanded group and
																													// 0 for collapsed groups and non-groups; drawOverlay
																													// passes it as the triangle's angle.
																													double disclosureState = 0;
																													if (_document.hasGroup(_graphItem)
																														&& !_document.isCollapsed(_graphItem))
																														disclosureState = 1.0;

																													if (_disclosureState != disclosureState)
																													{
																														_disclosureState = disclosureState;
																														result27 = true;
																														invalidate(true);
																													}

																													{
																														boolean result28 = result27;

																														// Layout runs only when something changed, because
																														// every visible cell and grid line depends on these
																														// flags and values.
																														if (result28)
																															updateLayout();

																														result |= result28;
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Blends two row states for animation. Confidence and completion are linearly interpolated,
	 * while every discrete value is taken from shape1 below 0.5 and from shape2 at or above 0.5.
	 * Layout is always recomputed at the end.
	 */
	@Override
	public void interpolate(AbstractShape shape1, AbstractShape shape2, double changeAmount)
	{
		super.interpolate(shape1, shape2, changeAmount);
		GanttRowShape row1 = (GanttRowShape)shape1;
		GanttRowShape row2 = (GanttRowShape)shape2;

		setConfidence(MathUtil.lerp(changeAmount, row1._confidence, row2._confidence));
		setCompletionValue(MathUtil.lerp(changeAmount, row1._completionValue, row2._completionValue));

		boolean middle = changeAmount < 0.5;

		int rowIndex1 = row1._rowIndex;
		int rowIndex2 = row2._rowIndex;
		// Prefers a real row index over -1. At 0.3 with indices -1 and 4, the first test fails and
		// the second is false, so 4 is used. At 0.7 with indices 3 and -1, rowIndex2 == -1 selects
		// 3.
		setRowIndex(middle && rowIndex1 != -1 || rowIndex2 == -1 ? rowIndex1 : rowIndex2);
		setTitle(middle ? row1._title : row2._title);
		setNote(middle ? row1._note : row2._note);
		setCompletionShown(middle ? row1._completionShown : row2._completionShown);
		setCompletionPaint(middle ? row1._completionPaint : row2._completionPaint);
		EntityClass entityClass1 = row1._entityClass;
		EntityClass entityClass2 = row2._entityClass;
		setClassShown(middle ? row1._classShown : row2._classShown);
		// _entityClass is assigned first, so setEntityClass sees no class change but still
		// refreshes the derived name and color.
		this._entityClass = middle ? entityClass1 : entityClass2;
		setEntityClass(this._entityClass);
		setEffortShown(middle ? row1._effortShown : row2._effortShown);
		setEffort(middle ? row1._effortValue : row2._effortValue);
		setStartShown(middle ? row1._startShown : row2._startShown);
		setStartDate(middle ? row1._startDate : row2._startDate);
		setStartDateOverride(middle ? row1._startDateOverride : row2._startDateOverride);
		setFinishShown(middle ? row1._finishShown : row2._finishShown);
		setFinishDate(middle ? row1._finishDate : row2._finishDate);
		setFinishDateOverride(middle ? row1._finishDateOverride : row2._finishDateOverride);

		setDatesHighlighted(middle ? row1._datesHighlighted : row2._datesHighlighted);
		setSymbol(middle ? row1._symbol : row2._symbol);
		setResources(middle ? row1._resources : row2._resources);
		setCompletionFlag(middle ? row1._completionFlag : row2._completionFlag);
		// Called unconditionally, because the discrete values may switch visibility flags at the
		// midpoint.
		updateLayout();
	}

	/**
	 * Rebuilds every cell rectangle and the grid-line offsets from the canvas column layout for
	 * the current visibility flags. Text cells are centered vertically at the font's ascent plus
	 * descent. A 24-high row with 14-high text places its text cells 5 below the row top.
	 * Rectangles of hidden columns are not refreshed, so the getters gate them on the shown flags.
	 */
	private void updateLayout()
	{
		Rect2d bounds = getBounds();
		// Needs a live canvas graphics object to measure font metrics; the constructor therefore
		// depends on _canvas already being set.
		final Graphics2D g2d = (Graphics2D)_canvas.getGraphics();
		FontRenderContext frc = g2d.getFontRenderContext();
		Font font = _canvas.getFont();
		double rowHeight = GraphicsUtils.getAscent(frc, font) + GraphicsUtils.getDescent(frc, font);

		// One bit per optional column that is shown
		int columnMask = 0;
		if (_confidenceShown) columnMask |= 0x01;
		if (_eidShown) columnMask |= 0x02;
		if (_classShown) columnMask |= 0x04;
		if (_effortShown) columnMask |= 0x08;
		if (_startShown) columnMask |= 0x10;
		if (_finishShown) columnMask |= 0x20;
		if (_completionShown) columnMask |= 0x40;
		if (_resourceShown) columnMask |= 0x80;

		// The canvas chooses column positions for this exact combination of visible columns.
		HashMap<String, Integer> columnLayout = _canvas.computeColumnLayout(columnMask);

		// Three lines are always present: the index, note and final separators. Each shown
		// optional column adds one. With class and effort shown there are 5 lines: index-line,
		// note-line, title-line, class-line and effort-line.
		int lineCount = 3;
		int lineIndex = 0;
		double left = bounds.origin.x;

		if (_confidenceShown) ++lineCount;
		if (_eidShown) ++lineCount;
		if (_classShown) ++lineCount;
		if (_effortShown) ++lineCount;
		if (_startShown) ++lineCount;
		if (_finishShown) ++lineCount;
		if (_completionShown) ++lineCount;
		if (_resourceShown) ++lineCount;

		_columnLines = new double[lineCount];

		left = columnLayout.get("index-left");
		// The index cell spans the layout's index width; drawOverlay right-aligns the number
		// inside it.
		_indexBounds = new Rect2d(left, bounds.origin.y + (bounds.size.y - rowHeight) / 2, columnLayout
			.get("index-width"), rowHeight);
		_columnLines[lineIndex++] = columnLayout.get("index-line");

		left = columnLayout.get("note-left");
		// The note marker is a fixed 10 by 10 square, centered vertically in the row.
		_noteBounds = new Rect2d(left, bounds.origin.y + (bounds.size.y - 10.0) / 2, 10.0, 10.0);
		_columnLines[lineIndex++] = columnLayout.get("note-line");

		if (_document.hasGroup(_graphItem))
			_disclosureBounds = new Rect2d(
				columnLayout.get("disclosure-left"),
				bounds.origin.y + (bounds.size.y - ChartCanvas.smallIconSize.y) / 2,
				ChartCanvas.smallIconSize.x,
				ChartCanvas.smallIconSize.y);
		else
			_disclosureBounds = null;

		left = columnLayout.get("title-left");

		int iconWidth = 0;
		_iconBounds = null;
		// Only non-group rows with a real symbol get an icon; it takes the start of the title
		// column.
		if (!_document.hasGroupFor(_graphItem) && _symbol != null && _symbol != Symbol.NONE)
		{
			_icon = _symbol.toIcon(ChartCanvas.minPrintSize, 15.25);
			_iconBounds = new Rect2d(
				left,
				bounds.origin.y + (bounds.size.y - _icon.getIconHeight()) / 2,
				_icon.getIconWidth(),
				_icon.getIconHeight());
			// Icon width plus 3 units of padding is taken from the title width, so the title and
			// icon together stay inside the title column.
			iconWidth = _icon.getIconWidth() + 3;
			left += iconWidth;
		}

		_titleBounds = new Rect2d(left, bounds.origin.y + (bounds.size.y - rowHeight) / 2, columnLayout
			.get("title-width")
			- iconWidth, rowHeight);

		// Each shown column first closes the previous column by storing that column's line, then
		// names its own. The last name left here becomes the final separator at the end.
		String fieldName = "title-line";

		if (_classShown)
		{
			// The class cell has a 6-wide color swatch and a separate name cell that follows it.
			_columnLines[lineIndex++] = columnLayout.get(fieldName);
			double cx = columnLayout.get("class-color");
			_classColorBounds = new Rect2d(cx, bounds.origin.y + (bounds.size.y - rowHeight) / 2, 6.0, rowHeight);

			cx = columnLayout.get("class-left");
			_classBounds = new Rect2d(cx, bounds.origin.y + (bounds.size.y - rowHeight) / 2, columnLayout
				.get("class-width"), rowHeight);
			cx = _classBounds.size.x;
			fieldName = "class-line";
		}

		if (_confidenceShown)
		{
			_columnLines[lineIndex++] = columnLayout.get(fieldName);
			left = columnLayout.get("confidence-left");
			// Confidence and completion use the large icon size rather than text height, since
			// they are painted by indicators.
			_confidenceBounds = new Rect2d(
				left,
				bounds.origin.y + (bounds.size.y - ChartCanvas.largeIconSize.y) / 2,
				ChartCanvas.largeIconSize.x,
				ChartCanvas.largeIconSize.y);
			fieldName = "confidence-line";
		}

		if (_eidShown)
		{
			_columnLines[lineIndex++] = columnLayout.get(fieldName);
			left = columnLayout.get("eid-left");
			_eidBounds = new Rect2d(left, bounds.origin.y + (bounds.size.y - rowHeight) / 2, columnLayout
				.get("eid-width"), rowHeight);
			fieldName = "eid-line";
		}

		if (_effortShown)
		{
			_columnLines[lineIndex++] = columnLayout.get(fieldName);
			left = columnLayout.get("effort-left");
			_effortBounds = new Rect2d(left, bounds.origin.y + (bounds.size.y - rowHeight) / 2, columnLayout
				.get("effort-width"), rowHeight);
			fieldName = "effort-line";
		}

		if (_startShown)
		{
			_columnLines[lineIndex++] = columnLayout.get(fieldName);
			left = columnLayout.get("start-left");
			_startBounds = new Rect2d(left, bounds.origin.y + (bounds.size.y - rowHeight) / 2, columnLayout
				.get("start-width"), rowHeight);
			fieldName = "start-line";
		}

		if (_finishShown)
		{
			_columnLines[lineIndex++] = columnLayout.get(fieldName);
			left = columnLayout.get("finish-left");
			_finishBounds = new Rect2d(left, bounds.origin.y + (bounds.size.y - rowHeight) / 2, columnLayout
				.get("finish-width"), rowHeight);
			fieldName = "finish-line";
		}

		if (_completionShown)
		{
			_columnLines[lineIndex++] = columnLayout.get(fieldName);
			left = columnLayout.get("completion-left");
			_completionBounds = new Rect2d(
				left,
				bounds.origin.y + (bounds.size.y - ChartCanvas.largeIconSize.y) / 2,
				ChartCanvas.largeIconSize.x,
				ChartCanvas.largeIconSize.y);
			fieldName = "completion-line";
		}

		if (_resourceShown)
		{
			_columnLines[lineIndex++] = columnLayout.get(fieldName);
			left = columnLayout.get("resource-left");
			_resourceBounds = new Rect2d(left, bounds.origin.y + (bounds.size.y - rowHeight) / 2, columnLayout
				.get("resource-width"), rowHeight);
			fieldName = "resource-line";
		}

		// Stores the closing separator of the last shown column, or of the title when no optional
		// column is shown; this fills the last of the lineCount slots.
		_columnLines[lineIndex] = columnLayout.get(fieldName);
	}

	/**
	 * Width is the canvas's total column width; height is the large icon height plus 4 units of
	 * padding.
	 */
	public static Vector2 preferredSize(ChartCanvas canvas)
	{
		HashMap<String, Integer> columnLayout = canvas.getColumnLayout();

		return new Vector2(columnLayout.get("total-width"), ChartCanvas.largeIconSize.y + 4.0);
	}

	public Rect2d getRowBounds()
	{
		return getBounds();
	}

	// Passes the center of the row's disclosure triangle to the canvas
	static void disclosureClicked(GanttRowShape row)
	{
		row._canvas.handleDisclosureClick(row._disclosureBounds.center().toPoint());
	}

	//// PRIVATE DATA ////

	FLDocument _document;
	ChartCanvas _canvas;
	private ElementId _graphItem;

	/**
	 * -1 means the row has no index yet; interpolate treats it as absent when choosing between two
	 * rows.
	 */
	private int _rowIndex = -1;

	private Symbol _symbol;
	private Icon _icon;

	/**
	 * Visible note number from the document; null means no note marker, hotspot or note tool.
	 */
	private Integer _note;

	private String _title;
	private boolean _titleTruncated;

	private EntityClass _entityClass;
	private ColorRGB _classColor;
	private String _className;
	private boolean _classTruncated;

	/**
	 * 0 whenever entity ids are hidden or the item has no node.
	 */
	private int _eid;

	private double _confidence;
	private boolean _confidenceLocked;
	private SpinnerMode _confidencePaint;

	private FLDate _startDate;
	private FLDate _startDateOverride;

	private FLDate _finishDate;
	private FLDate _finishDateOverride;

	private boolean _datesHighlighted;

	/**
	 * Raw effort as returned by the document; expected to be an FLTimeInterval whenever the effort
	 * column is drawn.
	 */
	private Object _effortValue;

	private double _completionValue;
	private boolean _completionFlag;
	private SpinnerMode _completionPaint;

	private Object _resources;
	/**
	 * Derived from _resources by setResources, which keeps the two in step; null when resources
	 * are not an array of Resource.
	 */
	private String _resourceNames;
	private boolean _resourceTruncated;

	/**
	 * 1.0 for an expanded group, otherwise 0; used as the disclosure triangle's angle.
	 */
	private double _disclosureState;

	private boolean _confidenceShown;
	private boolean _eidShown;
	private boolean _classShown;
	private boolean _startShown;
	private boolean _finishShown;
	private boolean _effortShown;
	private boolean _completionShown;
	private boolean _resourceShown;

	/**
	 * Horizontal offsets from the row's left edge, one per grid line, in the order updateLayout
	 * fills them.
	 */
	private double[] _columnLines;

	private Rect2d _indexBounds;
	private Rect2d _noteBounds;
	/**
	 * Package-visible so that disclosureClicked can use it; null for rows that are not groups.
	 */
	Rect2d _disclosureBounds;
	private Rect2d _iconBounds;
	private Rect2d _titleBounds;
	private Rect2d _classColorBounds;
	private Rect2d _classBounds;
	/**
	 * Confidence and completion rectangles are package-visible; createTool tests them against
	 * presses.
	 */
	Rect2d _confidenceBounds;
	private Rect2d _eidBounds;
	private Rect2d _startBounds;
	private Rect2d _finishBounds;
	private Rect2d _effortBounds;
	Rect2d _completionBounds;
	private Rect2d _resourceBounds;
}
