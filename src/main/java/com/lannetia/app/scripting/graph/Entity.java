/*
 * Exposes one task-like graph element of an FLDocument to Python scripts, addressed by its element
 * id. Getters read attributes from the document by that id and wrap them in script-side types such
 * as Date, Resource, Symbol and EntityClass. Setters put the id into a one-element set and call
 * the document's multi-element setters, and they swallow the attribute or graph exceptions those
 * setters throw. Display strings, fonts, title lines and part frames come from the view layout's
 * shape for the id, or from the Gantt row header when the layout is a chart.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.Identifier;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.NoSuchAttributeException;
import com.lannetia.app.project.FLDate;
import com.lannetia.app.project.FLTimeInterval;
import com.lannetia.app.project.Resource;
import com.lannetia.app.project.ResourceAssignment;
import com.lannetia.app.scripting.Application;
import com.lannetia.app.scripting.LayoutLine;
import com.lannetia.app.scripting.domain.EntityClass;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.Color;
import com.lannetia.app.scripting.user.Date;
import com.lannetia.app.scripting.user.FontSpec;

import java.util.HashSet;
import java.util.Vector;

import org.python.core.PyDictionary;
import org.python.core.PyList;

import unnamed.ActivityShape;
import unnamed.ChartCanvas;
import unnamed.FontSpec2;
import unnamed.GanttRowShape;
import unnamed.ShapeCanvas;
import unnamed.TaskShape;
import unnamed.TextLayoutInfo;

public class Entity extends VertexElem
{
	/**
	 * Static and non-final, so these two colours are shared by every Entity and a script can
	 * replace them for all instances at once.
	 */
	public static Color chartFillColor = new Color(ActivityShape.BLUE_FILL);
	public static Color completionBarColor = new Color(ActivityShape.GREEN_FILL);
	/**
	 * Per-instance tints, made in the constructor by brightening blue, green and red by 0.6; the
	 * matching getters return these rather than the static colours.
	 */
	Color _confidenceColor;
	Color _completionColor;
	Color _outOfRangeColor;

	public Entity(FLDocument document, ElementId eid)
	{
		super(document, eid);
		_confidenceColor = new Color(ColorRGB.BLUE.brighten(0.6));
		_completionColor = new Color(ColorRGB.GREEN.brighten(0.6));
		_outOfRangeColor = new Color(ColorRGB.RED.brighten(0.6));
	}
	
	/**
	 * Only another Entity with an equal element id is equal, so a Group wrapping the same id is
	 * not; the hashCode inherited from GraphElem also hashes the id, so the two stay consistent.
	 */
	public boolean equals(Object obj)
	{
		if ((obj instanceof Entity) == false)
			return false;
		
		return ((Entity)obj).getEIDObj().equals(eid);
	}
	
	public boolean getIsEntity()
	{
		return true;
	}
	
	public void setTitle(String title)
	{
		document.setEntityTitle(title, eid);
	}
	
	public String getTitle()
	{
		// Reading the title first applies a pending inline edit of this element, so a plain
		// getter has a visible side effect.
		FLDocumentController fdc = (FLDocumentController)document.getController();
		DocumentEditor editor = (DocumentEditor)fdc.getEditor();
		editor.dismissInlineEdit(eid);
		String title = document.getEntityTitle(eid);
		// A missing title is reported as an empty string, never null.
		if (title == null)
			title = "";
		return title;
	}
	
	public void setConfidence(double conf)
	{
		document.setVertexConfidence(eid, new FuzzyBoolean(conf));
	}
	
	public double getConfidence()
	{
		// The stored FuzzyBoolean is turned back into the plain double that setConfidence accepts.
		return FuzzyBoolean.coerceToDouble(document.getConfidence(eid));
	}
	
	/**
	 * True exactly when the document reports this element's confidence as unset.
	 */
	public boolean getCanDrive()
	{
		return document.isConfidenceUnset(eid);
	}
	
	/**
	 * A GraphException from the document is ignored, so a rejected value leaves completion
	 * unchanged and the script gets no signal.
	 */
	public void setCompletion(double c)
	{
		try
		{
			document.setCompletion(eid, Double.valueOf(c));
		}
		catch (GraphException e)
		{
		}
	}
	
	public double getCompletion()
	{
		Object o = document.getCompletion(eid);
		if (o instanceof Number)
			return ((Number)o).doubleValue();
		// Any stored value that is not a Number, including null, reads as 0.
		return 0;
	}
	
	/**
	 * Days are converted to an FLTimeInterval before storing; if the attribute is missing, the
	 * call does nothing.
	 */
	public void setEffort(double days)
	{
		try
		{
			HashSet entities = new HashSet();
			entities.add(eid);
			Object effort = FLTimeInterval.fromDays(days);
			document.setEffortForEntities(entities, false, effort);
		}
		catch (NoSuchAttributeException e)
		{
		}
	}
	
	public double getEffort()
	{
		Object o = document.getEffort(eid);
		return FLTimeInterval.toDays(o);
	}
	
	/**
	 * Writes the same effort attribute as setEffort, only converting from hours, so getEffort and
	 * getEffortHours read one value in two units.
	 */
	public void setEffortHours(double hours)
	{
		try
		{
			HashSet entities = new HashSet();
			entities.add(eid);
			Object effort = FLTimeInterval.fromHours(hours);
			document.setEffortForEntities(entities, false, effort);
		}
		catch (NoSuchAttributeException e)
		{
		}
	}
	
	public double getEffortHours()
	{
		Object o = document.getEffort(eid);
		return FLTimeInterval.toHours(o);
	}
	
	public String getChartRowEffortString()
	{
		// Only in "chart" mode is the view layout cast to ChartCanvas; in any other mode, or when
		// the header has no row for this element, the result is null.
		if (document.getCanvasMode().equals("chart"))
		{
			ChartCanvas canvas = (ChartCanvas)document.getViewLayout();
			ShapeCanvas header = (ShapeCanvas)canvas.getRowHeader();
			GanttRowShape rowShape = (GanttRowShape)header.findRowShapeFor(eid);
			if (rowShape != null)
			{
				return rowShape.effortText(null, null, null);
			}
		}
		return null;
	}
	
	public void setStartDate(FLDate date)
	{
		try
		{
			HashSet entities = new HashSet();
			entities.add(eid);
			FLDate toDate = date;
			// When date is null, a fresh FLDate fills the first date argument while the second
			// still receives null; setFinishDate makes the same call but passes true as the last
			// argument.
			if (toDate == null)
				toDate = new FLDate();
			document.setDates(entities, false, toDate, date, false);
		}
		catch (NoSuchAttributeException e)
		{
		}
	}
	
	public FLDate getStartDate()
	{
		// The document's FLDate is wrapped in the script Date type; an unset date gives null.
		FLDate date = (FLDate)document.getStartDate(eid);
		if (date != null)
			return new Date(date);
		return null;
	}
	
	public FLDate getPreferredStartDate()
	{
		FLDate date = (FLDate)document.getPreferStartDate(eid);
		if (date != null)
			return new Date(date);
		return null;
	}
	
	public void setFinishDate(FLDate date)
	{
		try
		{
			HashSet entities = new HashSet();
			entities.add(eid);
			FLDate fromDate = date;
			if (fromDate == null)
				fromDate = new FLDate();
			document.setDates(entities, false, fromDate, date, true);
		}
		catch (NoSuchAttributeException e)
		{
		}
	}
	
	public FLDate getFinishDate()
	{
		// getFinishDate and getEndDate are aliases, as are setEndDate and setFinishDate.
		return getEndDate();
	}
	
	public FLDate getPreferredFinishDate()
	{
		FLDate date = (FLDate)document.getPreferEndDate(eid);
		if (date != null)
			return new Date(date);
		return null;
	}
	
	public void setEndDate(FLDate date)
	{
		setFinishDate(date);
	}

	public FLDate getEndDate()
	{
		FLDate date = (FLDate)document.getEndDate(eid);
		if (date != null)
			return new Date(date);
		return null;
	}
	
	public boolean getPreferredDateError()
	{
		return document.hasPreferDateError(eid);
	}
	
	/**
	 * A null resource array yields an empty list; each resource is wrapped with the document so
	 * the script object can reach it later.
	 */
	public PyList getResources()
	{
		PyList plist = new PyList();
		Resource resources[] = document.getAssignedResources(eid);
		if (resources != null)
			for (Resource res : resources)
				plist.add(new com.lannetia.app.scripting.user.Resource(res, document));
		return plist;
	}
	
	public String getResourceString()
	{
		// Formatting is left to TaskShape, using the assigned resources together with this
		// element's utilization.
		return TaskShape.formatResources(document.getAssignedResources(eid), document.getUtilization(eid));
	}
	
	public String getChartRowResourceString()
	{
		if (document.getCanvasMode().equals("chart"))
		{
			ChartCanvas canvas = (ChartCanvas)document.getViewLayout();
			ShapeCanvas header = (ShapeCanvas)canvas.getRowHeader();
			GanttRowShape rowShape = (GanttRowShape)header.findRowShapeFor(eid);
			if (rowShape != null)
			{
				return rowShape.resourcesText(null, null, null);
			}
		}
		return null;
	}
	
	/**
	 * If the id is already assigned, this returns before writing anything. Otherwise it appends at
	 * the end; for example, ids [3, 7] plus 5 become [3, 7, 5], and no prior ids become [5].
	 */
	public void addResource(com.lannetia.app.scripting.user.Resource res)
	{
		int rids[] = document.getResourceIds(eid);
		int rid = res.getResourceID();
		if (rids != null)
		{
			for (int id : rids)
			{
				if (id == rid)
					return;
			}
			int tmp[] = new int[rids.length + 1];
			System.arraycopy(rids, 0, tmp, 0, rids.length);
			tmp[rids.length] = rid;
			rids = tmp;
		}
		else
		{
			rids = new int[1];
			rids[0] = rid;
		}
		HashSet ents = new HashSet();
		ents.add(eid);
		try
		{
			document.setResourceIds(ents, false, rids);
		}
		catch (NoSuchAttributeException e)
		{
		}
	}
	
	/**
	 * Does nothing when there are no assignments or the id is absent. Removing the only id stores
	 * null rather than an empty array; for example, [3, 7, 5] minus 7 becomes [3, 5].
	 */
	public void removeResource(com.lannetia.app.scripting.user.Resource res)
	{
		int rids[] = document.getResourceIds(eid);
		int rid = res.getResourceID();
		if (rids == null)
			return;
		
		boolean found = false;
		for (int id : rids)
		{
			if (id == rid)
			{
				found = true;
				break;
			}
		}
		if (found == false)
			return;
		
		HashSet ents = new HashSet();
		ents.add(eid);
		try
		{
			if (rids.length == 1)
			{
				document.setResourceIds(ents, false, null);
			}
			else
			{
				int tmp[] = new int[rids.length - 1];
				int n = 0;
				for (int id : rids)
				{
					if (id != rid)
						tmp[n++] = id;
				}
				document.setResourceIds(ents, false, tmp);
			}
		}
		catch (NoSuchAttributeException e)
		{
		}
	}
	
	public void setResourceAssignment(ResourceAssignment assn)
	{
		try
		{
			HashSet ents = new HashSet();
			ents.add(eid);
			document.setAssignmentForEntities(ents, false, assn);
		}
		catch (NoSuchAttributeException e)
		{
		}
	}
	
	public ResourceAssignment getResourceAssignment()
	{
		ResourceAssignment assn = (ResourceAssignment)document.getAssignment(eid);
		if (assn != null)
			return assn;
		// An element with no stored assignment reports the fixed-effort mode instead of null.
		return Application.RESOURCE_FIXED_EFFORT;
	}
	
	public void setSymbol(Symbol symbol)
	{
		// A null argument, or a lookup that yields the NONE or INHERITED sentinel, stores null and
		// clears this element's own symbol.
		com.lorrerel.symbol.Symbol s = null;
		if (symbol != null)
		{
			s = document.getSymbolManager().lookup(symbol.getSymbolGenerator(), symbol.getSymbolID());
		}
		if (s == com.lorrerel.symbol.Symbol.NONE || s == com.lorrerel.symbol.Symbol.INHERITED)
			s = null;
		document.setSymbol(s, eid);
	}
	
	public Symbol getSymbol()
	{
		// Reads only the symbol set on this element; the two sentinels map to null, so scripts
		// never see them.
		com.lorrerel.symbol.Symbol s = document.getOwnSymbol(eid);
		if (s == com.lorrerel.symbol.Symbol.NONE || s == com.lorrerel.symbol.Symbol.INHERITED)
			return null;
		return new Symbol(s);
	}
	
	public Symbol getInheritedSymbol()
	{
		// Same sentinel handling as getSymbol, but it reads document.getSymbol instead of
		// getOwnSymbol.
		com.lorrerel.symbol.Symbol s = document.getSymbol(eid);
		if (s == com.lorrerel.symbol.Symbol.NONE || s == com.lorrerel.symbol.Symbol.INHERITED)
			return null;
		return new Symbol(s);
	}
	
	public void setEntityClass(EntityClass klass)
	{
		
		try
		{
			HashSet ents = new HashSet();
			ents.add(eid);
			// The script class is resolved to the document's class through its UUID; klass must
			// not be null.
			document.applyEntityClass(ents, false, document.getDomainManager().getEntityClass(klass.getUUID()));
		}
		catch (NoSuchAttributeException e)
		{
		}
	}
	
	public EntityClass getEntityClass()
	{
		return new EntityClass(document, document.getEntityClass(eid));
	}
	
	public int getEntityID()
	{
		// Any non-Number index, including null, reads as 0.
		Object o = document.getEntityIndex(eid);
		if (o instanceof Number)
			return ((Number)o).intValue();
		return 0;
	}
	
	public Color getConfidenceColor()
	{
		return _confidenceColor;
	}
	
	public Color getCompletionColor()
	{
		return _completionColor;
	}
	
	public Color getOutOfRangeColor()
	{
		return _outOfRangeColor;
	}
	
	
	public String getStartDateString()
	{
		// A TaskShape supplies the text itself. For an ActivityShape the layout is cast to
		// ChartCanvas and the text comes from the header row. Any other shape, no shape, or no row
		// gives null.
		AbstractShape shape = document.getViewLayout().getShapeFor((Identifier)eid);
		if (shape instanceof TaskShape)
		{
			TaskShape task = (TaskShape)shape;
			return task.getStartDateText();
		}
		else if (shape instanceof ActivityShape)
		{
			ChartCanvas canvas = (ChartCanvas)document.getViewLayout();
			ShapeCanvas header = (ShapeCanvas)canvas.getRowHeader();
			GanttRowShape rowShape = (GanttRowShape)header.findRowShapeFor(eid);
			if (rowShape != null)
			{
				return rowShape.startDateText();
			}
		}
		return null;
	}

	
	public String getFinishDateString()
	{
		AbstractShape shape = document.getViewLayout().getShapeFor((Identifier)eid);
		if (shape instanceof TaskShape)
		{
			TaskShape task = (TaskShape)shape;
			return task.getFinishDateText();
		}
		else if (shape instanceof ActivityShape)
		{
			ChartCanvas canvas = (ChartCanvas)document.getViewLayout();
			ShapeCanvas header = (ShapeCanvas)canvas.getRowHeader();
			GanttRowShape rowShape = (GanttRowShape)header.findRowShapeFor(eid);
			if (rowShape != null)
			{
				return rowShape.finishDateText();
			}
		}
		return null;
	}
	
	public FontSpec getTitleFont()
	{
		// Only a TaskShape carries the font; for any other shape, or no shape, the result is null.
		AbstractShape shape = document.getViewLayout().getShapeFor((Identifier)eid);
		if (shape instanceof TaskShape)
		{
			TaskShape task = (TaskShape)shape;
			FontSpec2 fontSpec = task.getStyle();
			return new FontSpec(fontSpec.family, fontSpec.style, fontSpec.size);
		}
		return null;
	}
	
	public PyList getTitleLines()
	{
		AbstractShape shape = document.getViewLayout().getShapeFor((Identifier)eid);
		if (shape instanceof TaskShape)
		{
			TaskShape task = (TaskShape)shape;
			// Each TextLayoutInfo from the task's outline paths becomes one LayoutLine, in the
			// same order.
			Vector segments = task.getOutlinePaths();
			PyList pylines = new PyList();
			for (Object obj : segments)
			{
				TextLayoutInfo tli = (TextLayoutInfo)obj;
				pylines.add(new LayoutLine(tli));
			}
			return pylines;
		}
		return null;
	}
	
	/**
	 * Starts from the superclass dictionary and adds (x, y, width, height) tuples, keyed by part
	 * name, only for parts currently shown. The class key needs its name shown, and the confidence
	 * and entity-id keys need their display options on. The annotation key needs note text, and
	 * the project keys need project management visible.
	 */
	public PyDictionary getPartFrames()
	{
		PyDictionary frames = super.getPartFrames();
		
		AbstractShape shape = document.getViewLayout().getShapeFor((Identifier)eid);
		if (shape != null)
		{
			if (shape instanceof TaskShape)
			{
				TaskShape task = (TaskShape)shape;
				frames.put("title", makePyTupleFromRect2(task.getEffortBounds()));

				if (document.getEntityClass(eid).isShowName())
				{
					frames.put("class", makePyTupleFromRect2(task.getSymbolBounds()));
					frames.put("classbkgd", makePyTupleFromRect2(task.getBarBounds()));
				}
				if (document.isConfidenceVisible())
				{
					frames.put("confidence", makePyTupleFromRect2(task.getStartMarkerBounds()));
				}
				if (document.isEntityIDVisible())
				{
					frames.put("entityid", makePyTupleFromRect2(task.getPrimaryBounds()));
				}
				if (document.hasNoteText(eid))
				{
					frames.put("annotation", makePyTupleFromRect2(task.getBadgeBounds()));
				}
				if (task.hasSymbol())
				{
					frames.put("symbol", makePyTupleFromRect2(task.getIconBounds()));
				}
				if (document.isProjectManagementVisible())
				{
					frames.put("completion", makePyTupleFromRect2(task.getFinishMarkerBounds()));
					frames.put("startdate", makePyTupleFromRect2(task.getFinishDateBounds()));
					Object obj = document.getEffort(eid);
					// The finishdate frame is added only when effort is an FLTimeInterval with
					// more than zero seconds; an element with zero or non-interval effort gets no
					// finishdate key.
					if (obj instanceof FLTimeInterval == true)
					{
						if (((FLTimeInterval)obj).totalSeconds() > 0)
							frames.put("finishdate", makePyTupleFromRect2(task.getStartDateBounds()));
					}
					int resourceIDs[] = document.getResourceIds(eid);
					// The resources frame needs at least one assigned id; null or empty arrays
					// skip it.
					if (resourceIDs != null && resourceIDs.length > 0)
						frames.put("resources", makePyTupleFromRect2(task.getLabelBounds()));
				}
			}
			else if (shape instanceof ActivityShape)
			{
				// An activity bar contributes only its bar frame, and only while project
				// management is visible.
				if (document.isProjectManagementVisible())
				{
					ActivityShape act = (ActivityShape)shape;
					frames.put("bar", makePyTupleFromRect2(act.getFillBounds2()));
				}
			}
		}
		
		return frames;
	}
}
