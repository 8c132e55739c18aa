/*
 * Gives scripts a view of one graph edge, identified by the ElementId held in GraphElem. The
 * geometry getters first run document.layoutIfNeeded, then read the shapes the view layout holds
 * for this edge and turn their bounds, points and Bezier segments into Python tuples, lists and
 * dictionaries. Queries on weight, annotation, colour and endpoints go to the document and its
 * graph. Note-font and note-line queries read the layout's note shape for the edge.
 */
package com.lannetia.app.scripting.graph;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.NoSuchAttributeException;
import com.lannetia.app.scripting.LayoutLine;
import com.lannetia.app.scripting.user.Color;
import com.lannetia.app.scripting.user.FontSpec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

import org.python.core.PyDictionary;
import org.python.core.PyList;
import org.python.core.PyObject;
import org.python.core.PyTuple;

import unnamed.Bezier2;
import unnamed.BezierPath;
import unnamed.ChartCanvas;
import unnamed.ClassNodeShape;
import unnamed.ConfidenceShapeBase;
import unnamed.EdgeArrowShape;
import unnamed.FontSpec2;
import unnamed.GraphNodeShape;
import unnamed.NoteRenderer;
import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.TailShape;
import unnamed.TextLayoutInfo;
import unnamed.TransitionShape;
import unnamed.WeightEdgeShape;

public class Edge extends GraphElem {
	public Edge(FLDocument document, ElementId eid) {
		super(document, eid);
	}

	/**
	 * Two edges are equal when their element IDs are equal; the document is not compared.
	 */
	public boolean equals(Object obj) {
		if ((obj instanceof Edge) && ((Edge)obj).getEIDObj().equals(eid))
			return true;
		return false;
	}

	public boolean getIsEdge() {
		return true;
	}
	/**
	 * Unions the bounds of the transition, tail and arrow shapes, starting from Rect2d.EMPTY so
	 * that empty bounds are skipped. When the layout has no shape list, the zero rectangle is
	 * returned. When there are shapes but none of these three kinds, the EMPTY rectangle is
	 * converted and returned.
	 */
	public PyTuple getFrame() {
		Rect2d accum = null;
		document.layoutIfNeeded();
		Vector<AbstractShape> v = document.getViewLayout().getShapesFor(eid);
		if (v != null) {
			// Iterates a copy of the layout's vector, so the loop walks the shapes as they were at
			// this point.
			ArrayList<AbstractShape> shapes = new ArrayList<AbstractShape>(v);
			accum = Rect2d.EMPTY;
			for (AbstractShape s : shapes) {
				if (s instanceof TransitionShape) {
					accum = accum.unionIgnoringEmpty(s.getBounds());
				} else if (s instanceof TailShape) {
					accum = accum.unionIgnoringEmpty(s.getBounds());
				} else if (s instanceof EdgeArrowShape) {
					accum = accum.unionIgnoringEmpty(s.getBounds());
				}
			}
		}
		if (accum != null)
			return makePyTupleFromRect2(accum);
		else
			return zeroRectPyTuple;
	}
	/**
	 * Returns null when the layout has no shapes for the edge. Otherwise the segments of every
	 * ConfidenceShapeBase are flattened into one list of (start, control1, control2, end) tuples;
	 * shapes with 3 and 2 segments give 5 tuples.
	 */
	public PyList getSplines() {
		PyList ret = null;
		document.layoutIfNeeded();
		Vector<AbstractShape> v = document.getViewLayout().getShapesFor(eid);
		if (v != null) {
			ret = new PyList();
			ArrayList<AbstractShape> shapes = new ArrayList<AbstractShape>(v);
			for (AbstractShape s : shapes) {
				if (s instanceof ConfidenceShapeBase) {
					BezierPath bezPath = ((ConfidenceShapeBase) s).segments();
					for (Bezier2 bez : bezPath) {
						PyTuple bezt = new PyTuple(new PyObject[]{
								makePyTupleFromPoint2(bez.start), makePyTupleFromPoint2(bez.control1),
								makePyTupleFromPoint2(bez.control2), makePyTupleFromPoint2(bez.end)
						});
						ret.add(bezt);
					}
				}
			}
		}
		return ret;
	}
	/**
	 * Groups the same segment tuples per shape, keyed by the scene's NodeHolder name, or by "head"
	 * when the scene is not a NodeHolder. Two shapes with the same key leave only the later list,
	 * because put replaces the earlier one.
	 */
	public PyDictionary getSplinesDictionary() {
		PyDictionary ret = null;
		document.layoutIfNeeded();
		Vector<AbstractShape> v = document.getViewLayout().getShapesFor(eid);
		if (v != null) {
			ret = new PyDictionary();
			ArrayList<AbstractShape> shapes = new ArrayList<AbstractShape>(v);
			for (AbstractShape s : shapes) {
				if (s instanceof ConfidenceShapeBase) {
					PyList l = new PyList();
					BezierPath bezPath = ((ConfidenceShapeBase)s).segments();
					for (Bezier2 bez : bezPath) {
						PyTuple bezt = new PyTuple(new PyObject[]{
								makePyTupleFromPoint2(bez.start), makePyTupleFromPoint2(bez.control1),
								makePyTupleFromPoint2(bez.control2), makePyTupleFromPoint2(bez.end)
						});
						l.add(bezt);
					}
					String key = "head";
					Object scenePart = s.getScene();
					if (scenePart instanceof NodeHolder)
						key = ((NodeHolder)scenePart).getName();
					ret.put(key, l);
				}
			}
		}
		return ret;
	}
	/**
	 * Only the first transition or arrow shape counts. If its arrow points are null, null is
	 * returned at once without looking at later shapes. Otherwise only the first three points are
	 * returned.
	 */
	public PyTuple getArrowheadVertices() {
		document.layoutIfNeeded();
		Vector<AbstractShape> v = document.getViewLayout().getShapesFor(eid);
		if (v != null) {
			ArrayList<AbstractShape> shapes = new ArrayList<AbstractShape>(v);
			for (AbstractShape s : shapes) {
				Point2[] arrowheads = null;
				if (s instanceof TransitionShape) {
					arrowheads = ((TransitionShape)s).getArrowPoints();
					if (arrowheads == null)
						return null;
				} else if (s instanceof EdgeArrowShape) {
					arrowheads = ((EdgeArrowShape)s).getArrowPoints();
					if (arrowheads == null)
						return null;
				}
				if (arrowheads != null)
					return new PyTuple(new PyObject[]{
							makePyTupleFromPoint2(arrowheads[0]),
							makePyTupleFromPoint2(arrowheads[1]),
							makePyTupleFromPoint2(arrowheads[2])
							});
			}
		}
		return null;
	}
	/**
	 * Unlike the spline getters, this returns an empty dictionary, not null, when the layout has
	 * no shapes. Later shapes and the chart hover step can overwrite keys set earlier.
	 */
	public PyDictionary getPartFrames() {
		PyDictionary ret = new PyDictionary();
		document.layoutIfNeeded();
		Vector<AbstractShape> v = document.getViewLayout().getShapesFor(eid);
		if (v != null) {
			ret = new PyDictionary();
			ArrayList<AbstractShape> shapes = new ArrayList<AbstractShape>(v);
			for (AbstractShape s : shapes) {
				Object scenePart = s.getScene();
				if (scenePart instanceof NodeHolder) {
					// Both hoist-cap node names map to the single "hoistcap" key. An "entityid"
					// badge frame is added only for entity hoist caps, and only while the document
					// shows entity IDs.
					if (((NodeHolder)scenePart).getName().equals("entityhoistcap")
							|| ((NodeHolder)scenePart).getName().equals("junctorhoistcap")) {
						ret.put("hoistcap", makePyTupleFromRect2(s.getBounds()));
						if (document.isEntityIDVisible()) {
							if (((NodeHolder)scenePart).getName().equals("entityhoistcap"))
								ret.put("entityid", makePyTupleFromRect2(((ClassNodeShape)s).getBadgeBounds()));
						}
						continue;
					}
					if (((NodeHolder)scenePart).getName().equals("annotation")) {
						ret.put("annotation", makePyTupleFromRect2(s.getBounds()));
						ret.put("annotationtext", makePyTupleFromRect2(((GraphNodeShape)s).getLabelBounds()));
						Number value = ((GraphNodeShape)s).getValue();
						// The number frame is added only for a non-null value whose int part is
						// nonzero. For example, 0.4 truncates to 0, so the frame is left out.
						if (value != null && value.intValue() != 0) {
							ret.put("annotationnumber", makePyTupleFromRect2(((GraphNodeShape)s).getNodeBounds()));
						}
						continue;
					}
					if (((NodeHolder)scenePart).getName().equals("weight")) {
						ret.put("weight", makePyTupleFromRect2(s.getBounds()));
						continue;
					}
				} else if (s instanceof EdgeArrowShape) {
					// An arrow shape sets "hoistcap" only when its arrow position is nonzero, and
					// may replace an entry from a hoist-cap node.
					if (((EdgeArrowShape)s).getArrowPosition() != 0)
						ret.put("hoistcap", makePyTupleFromRect2(((EdgeArrowShape)s).getArrowBounds()));
					continue;
				} else if (s instanceof TransitionShape) {
					// A transition shape adds an annotation frame only when the edge has note
					// text. The frame is computed by NoteRenderer from the shape's centre and
					// marker index.
					if (document.hasNoteText(eid)) {
						ret.put("annotation", makePyTupleFromRect2(NoteRenderer.getNoteBounds(((TransitionShape)s).getCenter(), ((TransitionShape)s).getMarkerIndex())));
						continue;
					}
				}
			}
			// In chart mode the layout is treated as a ChartCanvas. The hover frames are added
			// only when the hovered shape's unwrapped scene is this edge, and they replace any
			// annotation or weight frames found in the loop.
			if (document.getCanvasMode().equals("chart")) {
				AbstractShape hoverShape = ((ChartCanvas)document.getViewLayout()).getHoverShape();
				if (hoverShape != null && MiscUtils.unwrapGraphNode(hoverShape.getScene()).equals(eid)) {
					ret.put("edgeinfo", makePyTupleFromRect2(((ChartCanvas)document.getViewLayout()).getHoverBounds()));
					if (((WeightEdgeShape)hoverShape).hasEntity()) {
						ret.put("annotation", makePyTupleFromRect2(((WeightEdgeShape)hoverShape).getBounds5()));
					}
					if (document.showsEdgeWeight(eid)) {
						ret.put("weight", makePyTupleFromRect2(((WeightEdgeShape)hoverShape).getGraphBounds()));
					}
				}
			}
		}
		return ret;
	}
	public void setWeight(double weight) {
		document.setSingleEdgeWeight(eid, weight);
	}
	public double getWeight() {
		return document.getEdgeWeight(eid);
	}
	/**
	 * Wraps the single ID in a set to use the document's bulk call. A NoSuchAttributeException is
	 * swallowed, so the call then silently has no effect.
	 */
	public void setWeightVisible(boolean visible) {
		try {
			HashSet<ElementId> edgeSet = new HashSet<ElementId>();
			edgeSet.add(eid);
			document.applyEdgeWeightsVisible(edgeSet, false, visible);
		} catch (NoSuchAttributeException nsae) {
			return;
		}
	}
	/**
	 * Reports hasEdgeWeight, whereas isWeightVisible reports showsEdgeWeight; the two can differ.
	 */
	public boolean getWeightVisible() {
		return document.hasEdgeWeight(eid);
	}
	public boolean isWeightVisible() {
		return document.showsEdgeWeight(eid);
	}
	public void setAnnotationVisible(boolean visible) {
		try {
			HashSet<ElementId> edgeSet = new HashSet<ElementId>();
			edgeSet.add(eid);
			document.applyEdgeAnnotationsVisible(edgeSet, false, visible);
		} catch (NoSuchAttributeException nsae) {
			return;
		}
	}
	public boolean getAnnotationVisible() {
		return document.isEdgeAnnotated(eid);
	}
	public boolean isAnnotationVisible() {
		return document.isEdgeAnnotationShown(eid);
	}
	public boolean getIsBackEdge() {
		return document.hasDrawableEdge((PluginMarker) eid);
	}
	/**
	 * The weight is remapped from -1..1 to 0..1 to pick a colour from the colour scheme's
	 * gradient. A weight of 0.0 gives 0.5 and -1.0 gives 0.0. An edge with no weight is blue.
	 */
	public Color getColor() {
		Double edgeWeight = document.getEdgeWeight(eid);
		ColorRGB c;
		if (edgeWeight != null) {
			double blend = MathUtil.remap(edgeWeight, -1.0, 1.0, 0.0, 1.0);
			c = FLApplication.getInstance().colorScheme.getGradient().getColor(blend);
		} else {
			c = ColorRGB.BLUE;
		}
		return new Color(c);
	}
	/**
	 * The endpoint is classified in a fixed order: a document node gives an Entity, a document
	 * group gives a Junctor, and anything else gives a Group. The scripted-operate flag is passed
	 * through to the graph lookup, and a null vertex gives null.
	 */
	public VertexElem getSource() {
		Vertex vertex = document.getGraph().getSource(document.getGraphEdge((PluginMarker) eid), document.isInScriptedOperate());
		if (vertex == null)
			return null;
		if (document.hasNodeFor((PluginMarker) vertex.getId()))
			return new Entity(document, vertex.getId());
		else if (document.hasGroupFor((PluginMarker) vertex.getId()))
			return new Junctor(document, vertex.getId());
		else
			return new Group(document, vertex.getId());
	}
	public VertexElem getTarget() {
		Vertex vertex = document.getGraph().getTarget(document.getGraphEdge((PluginMarker) eid), document.isInScriptedOperate());
		if (vertex == null)
			return null;
		if (document.hasNodeFor((PluginMarker) vertex.getId()))
			return new Entity(document, vertex.getId());
		else if (document.hasGroupFor((PluginMarker) vertex.getId()))
			return new Junctor(document, vertex.getId());
		else
			return new Group(document, vertex.getId());
	}
	/**
	 * Reads the note shape without calling layoutIfNeeded first. Returns null when there is no
	 * note shape or it is not a GraphNodeShape.
	 */
	public FontSpec getBaseNoteFont() {
		AbstractShape noteShape = document.getViewLayout().getNoteShape(eid);
		if (!(noteShape instanceof GraphNodeShape))
			return null;
		FontSpec2 spec = ((GraphNodeShape)noteShape).getFontSpec();
		return new FontSpec(spec.family, spec.style, spec.size);
	}
	/**
	 * Returns one LayoutLine per hit span of the note, in hit-span order, or null under the same
	 * conditions as getBaseNoteFont.
	 */
	public PyList getNoteLines() {
		AbstractShape noteShape = document.getViewLayout().getNoteShape(eid);
		if (!(noteShape instanceof GraphNodeShape))
			return null;
		Vector<TextLayoutInfo> noteHitSpans = ((GraphNodeShape)noteShape).getHitSpans();
		PyList lines = new PyList();
		for (TextLayoutInfo thisHitSpan : noteHitSpans)
			lines.add(new LayoutLine(thisHitSpan));
		return lines;
	}
}
