/*
 * Presents a group element to Python scripts by its element id. Title, colour, symbol and collapse
 * state are read from and written to the document by id. Children are found by walking the graph
 * descendants of the group's node and wrapping each vertex as an Entity, Junctor or Group. Fonts,
 * title lines, date strings and part frames come from the group's GraphNodeShape2 in the view
 * layout; in a chart, a HighlightShape defers to the header row.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.Identifier;
import com.lorrerel.MiscUtils;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lannetia.app.scripting.LayoutLine;
import com.lannetia.app.scripting.symbol.Symbol;
import com.lannetia.app.scripting.user.Color;
import com.lannetia.app.scripting.user.FontSpec;

import java.util.HashSet;
import java.util.Vector;

import org.python.core.PyDictionary;
import org.python.core.PyList;

import unnamed.ChartCanvas;
import unnamed.FontSpec2;
import unnamed.GanttRowShape;
import unnamed.GraphNodeShape2;
import unnamed.HighlightShape;
import unnamed.ShapeCanvas;
import unnamed.TextLayoutInfo;

public class Group extends VertexElem
{
	public Group(FLDocument document, ElementId eid)
	{
		super(document, eid);
	}
	
	public boolean equals(Object obj)
	{
		// Only another Group with an equal id is equal; an Entity on the same id is not.
		if ((obj instanceof Group) == false)
			return false;
		
		return ((Group)obj).getEIDObj().equals(eid);
	}
	
	
	public boolean getIsGroup()
	{
		return true;
	}
	
	public void setTitle(String title)
	{
		document.setEntityTitle(title, eid);
	}
	
	public String getTitle()
	{
		FLDocumentController fdc = (FLDocumentController)document.getController();
		DocumentEditor editor = (DocumentEditor)fdc.getEditor();
		// Reading the title first applies a pending inline edit of the element.
		editor.dismissInlineEdit(eid);
		String title = document.getEntityTitle(eid);
		// A missing title is reported as an empty string.
		if (title == null)
			title = "";
		return title;
	}
	
	public FontSpec getTitleFont()
	{
		// Only a GraphNodeShape2 supplies a label font; any other shape, or none, gives null.
		AbstractShape shape = document.getViewLayout().getShapeFor((Identifier)eid);
		if (shape instanceof GraphNodeShape2 == false)
			return null;
		GraphNodeShape2 task = (GraphNodeShape2)shape;
		FontSpec2 fontSpec = task.getLabelStyle();
		return new FontSpec(fontSpec.family, fontSpec.style, fontSpec.size);
	}
	
	public PyList getTitleLines()
	{
		AbstractShape shape = document.getViewLayout().getShapeFor((Identifier)eid);
		if (shape instanceof GraphNodeShape2 == false)
			return null;
		GraphNodeShape2 task = (GraphNodeShape2)shape;
		// Each TextLayoutInfo segment of the node becomes one LayoutLine, in order.
		Vector segments = task.getSegments();
		PyList pylines = new PyList();
		for (Object obj : segments)
		{
			TextLayoutInfo tli = (TextLayoutInfo)obj;
			pylines.add(new LayoutLine(tli));
		}
		return pylines;
	}
	
	public void setColor(Color color)
	{
		// Only the red, green and blue components are copied into the stored ColorRGB.
		ColorRGB rgb = new ColorRGB(color.getr(), color.getg(), color.getb());
		document.setColor(rgb, eid);
	}
	
	public Color getColor()
	{
		ColorRGB rgb = document.getColor(eid);
		// An unset colour is reported as the node shape's default, so this getter does not return
		// null.
		if (rgb == null)
			rgb = unnamed.GraphNodeShape2.DEFAULT_COLOR;
		return new Color(rgb.red, rgb.green, rgb.blue);
	}
	
	public void setSymbol(Symbol symbol)
	{
		// A null argument, or a lookup that yields the NONE or INHERITED sentinel, clears the
		// group's own symbol.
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
		com.lorrerel.symbol.Symbol s = document.getOwnSymbol(eid);
		// Compares with equals rather than identity, and hides both sentinels from scripts as
		// null.
		if (s.equals(com.lorrerel.symbol.Symbol.NONE) || s.equals(com.lorrerel.symbol.Symbol.INHERITED))
			return null;
		return new Symbol(s);
	}
	
	public void setCollapsed(boolean collapsed)
	{
		// Passes false as the last argument; deepCollapse and deepExpand make the same call with
		// true.
		document.applyCollapse(eid, collapsed, false);
	}
	
	public boolean getCollapsed()
	{
		return document.isCollapsed(eid);
	}
	
	public void deepCollapse()
	{
		document.applyCollapse(eid, true, true);
	}
	
	public void deepExpand()
	{
		document.applyCollapse(eid, false, true);
	}
	
	/**
	 * Each descendant vertex becomes an Entity if the document has a node for it, a Junctor if it
	 * is a junctor, and otherwise a Group. They are gathered in a HashSet, so same-type wrappers
	 * of one id merge and the list order is not fixed. A GraphException is swallowed, and the list
	 * holds whatever was gathered before it, possibly nothing.
	 */
	public PyList getChildren()
	{
		HashSet vobjs = new HashSet();
		try
		{
			for (Vertex vertex : (Iterable<Vertex>) MiscUtils.toList(document.getGraph().getDescendants(
					document.getGroupNode((Identifier)eid), document.isInScriptedOperate())))
			{
				if (document.hasNodeFor((Identifier)vertex.getElementId()))
					vobjs.add(new Entity(document, vertex.getElementId()));
				else if (document.isJunctor((Identifier)vertex.getElementId()))
					vobjs.add(new Junctor(document, vertex.getElementId()));
				else
					vobjs.add(new Group(document, vertex.getElementId()));
			}
		}
		catch (GraphException e)
		{
		}
		return new PyList(vobjs);
	}
	
	public String getStartDateString()
	{
		AbstractShape shape = document.getViewLayout().getShapeFor((Identifier)eid);
		// A node shape supplies its own date text. A HighlightShape means a chart layout, so the
		// text comes from the header row. Any other case gives null.
		if (shape instanceof GraphNodeShape2)
		{
			return ((GraphNodeShape2)shape).getStartDateText();
		}
		else if (shape instanceof HighlightShape)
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
		if (shape instanceof GraphNodeShape2)
		{
			return ((GraphNodeShape2)shape).getEndDateText();
		}
		else if (shape instanceof HighlightShape)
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
	
	/**
	 * Adds (x, y, width, height) tuples to the superclass dictionary for a node shape. Title and
	 * disclosure are always added, while symbol and annotation need those parts present. Both date
	 * frames need project management visible; other shapes add nothing.
	 */
	public PyDictionary getPartFrames()
	{
		PyDictionary frames = super.getPartFrames();
		
		AbstractShape shape = document.getViewLayout().getShapeFor((Identifier)eid);
		if (shape != null)
		{
			if (shape instanceof GraphNodeShape2)
			{
				GraphNodeShape2 graphNode = (GraphNodeShape2)shape;
				frames.put("title", makePyTupleFromRect2(graphNode.getSymbolBounds()));
				frames.put("disclosure", makePyTupleFromRect2(graphNode.getDisclosureBounds()));
				if (graphNode.hasSymbol())
				{
					frames.put("symbol", makePyTupleFromRect2(graphNode.getLabelBounds()));
				}
				if (document.hasNoteText(eid))
				{
					frames.put("annotation", makePyTupleFromRect2(graphNode.getIconBounds()));
				}
				if (document.isProjectManagementVisible())
				{
					frames.put("startdate", makePyTupleFromRect2(graphNode.getStartDateBounds()));
					frames.put("finishdate", makePyTupleFromRect2(graphNode.getEndDateBounds()));
				}
			}
		}
		
		return frames;
	}
}
