/*
 * Moves or extends the diagram selection in response to arrow keys, using either the graph's edges
 * or the shapes' on-screen positions. navigate is the only public entry point: it fetches the
 * view, the graph model and a fresh bounds cache, maps the key to a side, and turns the layout
 * orientation into a rotation code held in direction. Every other method reads that shared state,
 * so navigate must run first on each key press. rotateBounds and findNearest move geometry into a
 * frame where the search always runs left or right. Radial layouts instead pick neighbours by
 * angle through findNeighbors.
 */
package com.lannetia.app;

import com.lorrerel.PluginMarker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import unnamed.CanvasView;
import unnamed.ConfidenceShapeBase;
import unnamed.GraphModel;
import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.TailShape;
import unnamed.TransitionShape;
import unnamed.Vector2;

public class GraphNavigator
{
	/**
	 * Source of the selection, the graph and the layout orientation, and the target of every
	 * selection change.
	 */
	private FLDocument document;
	/**
	 * View that supplies shapes and is refreshed after a change; it is reassigned on each navigate
	 * call.
	 */
	CanvasView editor;
	private GraphModel graphModel;
	/**
	 * Edge the last move landed on, kept so the next sideways move can search from the stored
	 * pivotBounds instead of from the whole edge.
	 */
	private ElementId pivot;
	/**
	 * Bounds of pivot in document coordinates, not the rotated frame, so findNearest can rotate
	 * them again under the current direction.
	 */
	private Rect2d pivotBounds;
	/**
	 * Orders candidate edges before moveSelection picks the middle one.
	 */
	private Comparator comparator;
	/**
	 * Rotation code 0 to 3 read by rotateBounds and findNearest; navigate resets it on every call,
	 * and moveSelection and findNeighbors change it for a while.
	 */
	private int direction;
	/**
	 * Maps an edge's element id to its ShapeBounds; it is replaced on each navigate call, so
	 * cached geometry lasts for a single key press.
	 */
	private HashMap boundsCache;
	/**
	 * Reference angle in radians for each side, indexed 0 to 3 as up, right, down, left, as used
	 * by angleDifference.
	 */
	private static final double[] ANGLES = { -Math.PI / 2, 0.0, Math.PI / 2, Math.PI };
	
	/**
	 * Sets only the document and comparator; editor, graphModel and boundsCache stay null until
	 * navigate assigns them.
	 */
	public GraphNavigator(FLDocument doc)
	{
		comparator = new ByValueComparator(this);
		document = doc;
	}
	
	/**
	 * Graph edges get their bounds from the per-press cache, built on first use; any other element
	 * asks the view for its shape's bounds.
	 */
	Rect2d getBounds(ElementId element)
	{
		if (document.hasGraphEdge((PluginMarker) element))
		{
			ShapeBounds cached = (ShapeBounds) boundsCache.get(element);
			if (cached == null)
			{
				cached = new ShapeBounds(this, element);
				boundsCache.put(element, cached);
			}
			
			return cached.bounds;
		}
		else
		{
			return editor.getShapeFor((PluginMarker) element).getBounds();
		}
	}
	
	/**
	 * Same cache lookup as getBounds, but returns the edge's area; non-edges return the stroke
	 * area of their view shape.
	 */
	private Area getShape(ElementId element)
	{
		if (document.hasGraphEdge((PluginMarker) element))
		{
			ShapeBounds cached = (ShapeBounds) boundsCache.get(element);
			if (cached == null)
			{
				cached = new ShapeBounds(this, element);
				boundsCache.put(element, cached);
			}
			
			return cached.area;
		}
		else
		{
			return editor.getShapeFor((PluginMarker) element).getStrokeArea();
		}
	}
	
	/**
	 * A collapsed vertex is replaced by the visible vertex the hierarchy reports for it, and a
	 * vertex outside the hoisted region becomes null. Callers treat null as no target, and a null
	 * input passes straight through.
	 */
	private Vertex resolveTarget(Vertex vertex)
	{
		if (vertex != null)
		{
			if (document.isCollapsed(vertex))
			{
				vertex = graphModel.getHierarchy().getVisibleVertex(vertex);
			}
			
			if (!document.isWithinHoist(vertex))
			{
				vertex = null;
			}
		}
		
		return vertex;
	}
	
	/**
	 * Shrinks the shape's bounding box to a centred box with the same aspect ratio and a diagonal
	 * of at most 40. For a 300 by 400 box the diagonal is 500, giving 24 by 32. For a 3 by 4 box
	 * the scaled 24 by 32 exceeds the original, so the clamps below keep 3 by 4.
	 */
	private Rect2d getCenteredBounds(ElementId element)
	{
		Area shape = getShape(element);
		Rectangle2D shapeBounds = shape.getBounds();
		double width = Math.abs(shapeBounds.getWidth());
		double height = Math.abs(shapeBounds.getHeight());
		double diagonal = Math.sqrt(width * width + height * height);
		double newWidth = width * 40.0 / diagonal;
		double newHeight = height * 40.0 / diagonal;
		double centerX = shapeBounds.getCenterX();
		double centerY = shapeBounds.getCenterY();
		
		if (newWidth > width)
		{
			newWidth = width;
		}
		
		if (newHeight > height)
		{
			newHeight = height;
		}
		
		return new Rect2d(centerX - newWidth / 2.0, centerY - newHeight / 2.0, newWidth, newHeight);
	}
	
	/**
	 * Rotates a rectangle about the origin by the current direction, matching the AffineTransform
	 * in findNearest. Under direction 1, a rect at (10, 20) sized 30 by 40 becomes (-60, 10) sized
	 * 40 by 30, as a quarter turn maps (x, y) to (-y, x).
	 */
	Rect2d rotateBounds(Rect2d rect)
	{
		Rect2d rotated = rect;
		
		switch (direction)
		{
			case 3:
			{
				rotated = new Rect2d(new Point2(rect.origin.y, -rect.origin.x - rect.size.x), new Vector2(rect.size.y, rect.size.x)); // rotate 90deg
				break;
			}
			
			case 2:
			{
				rotated = new Rect2d(new Point2(-rect.origin.x - rect.size.x, -rect.origin.y - rect.size.y), rect.size); // rotate 180deg
				break;
			}
			
			case 1:
			{
				rotated = new Rect2d(new Point2(-rect.origin.y - rect.size.y, rect.origin.x), new Vector2(rect.size.y, rect.size.x)); // rotate 270deg
				break;
			}
			
			case 0:
			{
				break;
			}
		
		}
		
		return rotated;
	}
	
	/**
	 * Shift+arrow: grows the selection to include the selected elements' neighbours on the given
	 * side. Sides 0 and 2 follow graph edges, while sides 1 and 3 add the geometrically nearest
	 * element.
	 */
	private void extendSelection(int side)
	{
		Set elementsSelected = new HashSet();
		pivot = null;
		
		switch (side)
		{
			case 2:
			case 0:
			{
				Iterator iterator2 = document.getSelection().iterator();
				
				while (iterator2.hasNext())
				{
					ElementId element = (ElementId) iterator2.next();
					
					assert !document.isDetached(element);
					
					elementsSelected.add(element);
					
					if (document.hasNodeFor((PluginMarker) element) || document.hasGroupFor((PluginMarker) element))
					{
						Vertex vertex = graphModel.getVertex(element);
						// Side 0 follows out-edges and side 2 follows in-edges; dangling edges are
						// left out.
						Iterable iterable = side == 0 ? graphModel.getOutEdges(vertex) : graphModel.getInEdges(vertex);
						Iterator iterator4 = iterable.iterator();
						
						while (iterator4.hasNext())
						{
							Edge2 edge = (Edge2) iterator4.next();
							
							if (!graphModel.isDangling(edge))
							{
								elementsSelected.add(edge.getElementId());
							}
						}
					}
					else
					{
						if (document.hasGraphEdge((PluginMarker) element))
						{
							Edge2 edge = graphModel.getEdge(element);
							
							if (!graphModel.isDangling(edge))
							{
								// For a selected edge, side 0 adds its resolved tail and side 2
								// its head; nothing is added if resolveTarget drops the vertex.
								Vertex vertex = resolveTarget(side == 0 ? graphModel.getTail(edge) : graphModel.getHead(edge));
								
								if (vertex != null)
								{
									elementsSelected.add(vertex.getElementId());
								}
							}
						}
						else
						{
							if (document.hasGroup((PluginMarker) element))
							{
								try
								{
									Vertex vertex = graphModel.getVertex(element);
									Iterable iteratable = graphModel.getChildVertices(vertex);
									Iterator iterator3 = iteratable.iterator();
									
									while (iterator3.hasNext())
									{
										Vertex temp = (Vertex) iterator3.next();
										Iterable iterable;
										
										if (side == 2)
										{
											iterable = graphModel.getInEdges(temp);
										}
										else
										{
											iterable = graphModel.getOutEdges(temp);
										}
										
										Iterator iterator4 = iterable.iterator();
										
										while (iterator4.hasNext())
										{
											Edge2 edge = (Edge2) iterator4.next();
											
											// For a group, only edges of its children that are not
											// drawable edges, and whose far end does not pass
											// isSameVertex against the group vertex itself, are
											// added.
											if (!document.hasDrawableEdge((PluginMarker) edge.getElementId()) && !graphModel.isSameVertex(side == 2 ? graphModel.getHead(edge) : graphModel.getTail(edge), vertex))
											{
												elementsSelected.add(edge.getElementId());
											}
										}
									}
								}
								catch (GraphException e)
								{
									// ignore
								}
							}
						}
					}
				}
				
				// Second pass: each drawable edge whose opposite end is also selected gets added,
				// so the new selection stays connected. These are gathered in a separate set
				// because adding to elementsSelected while iterating it would throw
				// ConcurrentModificationException.
				Set shapesToAdd = new HashSet();
				Iterator iterator = elementsSelected.iterator();
				
				while (iterator.hasNext())
				{
					ElementId element = (ElementId) iterator.next();
					
					if (document.hasNodeFor((PluginMarker) element) || document.hasGroupFor((PluginMarker) element))
					{
						Vertex vertex = document.getGraphNode((PluginMarker) element);
						Iterable iterable = graphModel.getInEdges(vertex);
						Iterator iterator3 = iterable.iterator();
						
						while (iterator3.hasNext())
						{
							Edge2 edge = (Edge2) iterator3.next();
							
							if (document.hasDrawableEdge((PluginMarker) edge.getElementId()) && elementsSelected.contains(graphModel.getHead(edge).getElementId()))
							{
								shapesToAdd.add(edge.getElementId());
							}
						}
						
						iterable = graphModel.getOutEdges(vertex);
						iterator3 = iterable.iterator();
						
						while (iterator3.hasNext())
						{
							Edge2 edge = (Edge2) iterator3.next();
							
							if (document.hasDrawableEdge((PluginMarker) edge.getElementId()) && elementsSelected.contains(graphModel.getTail(edge).getElementId()))
							{
								shapesToAdd.add(edge.getElementId());
							}
						}
					}
				}
				
				elementsSelected.addAll(shapesToAdd);
				break;
			}
			
			case 3:
			case 1:
			{
				Iterator iterator5 = document.getSelection().iterator();
				
				while (iterator5.hasNext())
				{
					ElementId element = (ElementId) iterator5.next();
					
					assert !document.isDetached(element);
					
					elementsSelected.add(element);
					Object[] nearest;
					
					// findNearest is called with the pivot flag off, so each element searches from
					// its own bounds.
					if ((nearest = findNearest(side, element, false)) != null)
					{
						elementsSelected.add((ElementId) nearest[0]);
					}
				}
				
				break;
			}
			
			default:
			{
				return;
			}
		
		}
		
		document.setSelection(elementsSelected);
		editor.refresh();
	}
	
	// always uses rotated coordinates, even when direction=0
	private Object[] findNearest(int side, ElementId element, boolean pivot)
	{
		// Returns {element, bounds in the rotated frame} for the closest visible element strictly
		// left (side 3) or right (any other side) of element, or null when there is none. Only
		// candidates that overlap element vertically count.
		Vertex vertex = document.hasGroup((PluginMarker) element) ? graphModel.getVertex(element) : null;
		Rect2d nearestBounds = null;
		Rect2d ownBounds;
		boolean horizontal = false;
		GraphNavigator rotationX = this;
		double rotationY = 0.0;
		
		// Angle that rotates edge areas the same way rotateBounds rotates rectangles for this
		// direction.
		switch (rotationX.direction)
		{
			case 1:
			{
				rotationY = Math.PI / 2;
				break;
			}
			
			case 2:
			{
				rotationY = Math.PI;
				break;
			}
			
			case 3:
			{
				rotationY = -Math.PI / 2;
				break;
			}
			
			case 0:
			{
				break;
			}
		
		}
		
		AffineTransform xform = AffineTransform.getRotateInstance(rotationY);
		ElementId nearestElement = null;
		
		if (document.hasGraphEdge((PluginMarker) element))
		{
			// An edge searches from a small centred box, or from the stored pivot bounds when it
			// is the pivot and the caller passed true.
			ownBounds = !pivot || !element.equals(this.pivot) ? rotateBounds(getCenteredBounds(element)) : rotateBounds(this.pivotBounds);
		}
		else
		{
			if (vertex != null && !document.isBareEdge(element))
			{
				// search only from a thin strip at the group's edge, among the group's own members
				ownBounds = rotateBounds(editor.getShapeFor((PluginMarker) element).getBounds());
				ownBounds = new Rect2d(side == 3 ? ownBounds.maxX() : ownBounds.origin.x, ownBounds.origin.y, 2.0, ownBounds.size.y);
				horizontal = true;
			}
			else
			{
				ownBounds = rotateBounds(editor.getShapeFor((PluginMarker) element).getBounds());
			}
		}
		
		// Search strip 1e7 units long, running left from ownBounds' left edge for side 3 or right
		// from its right edge otherwise, as tall as ownBounds.
		Rectangle2D.Double area = new Rectangle2D.Double(side == 3 ? ownBounds.origin.x - 1.0E7 : ownBounds.maxX(), ownBounds.origin.y, 1.0E7, ownBounds.size.y);
		Iterator iterator = graphModel.getNodes().iterator();
		
		while (iterator.hasNext())
		{
			GraphNode temp = (GraphNode) iterator.next();
			ElementId id = temp.getElementId();
			Rect2d shapeBounds;
			
			// The element itself, collapsed nodes and nodes outside the hoist are never
			// candidates.
			if (id.equals(element) || document.isCollapsed(temp) || !document.isWithinHoist(temp))
			{
				continue;
			}
			
			try
			{
				// In group mode a candidate edge must pass isSameVertex against the group vertex
				// at both head and tail, and a candidate vertex must pass it too. A GraphException
				// skips this filter and keeps the candidate.
				if (horizontal)
				{
					if (document.hasGraphEdge((PluginMarker) id))
					{
						if (!graphModel.isSameVertex(graphModel.getHead((Edge2) temp), vertex) || !graphModel.isSameVertex(graphModel.getTail((Edge2) temp), vertex))
						{
							continue;
						}
					}
					else
					{
						if (!graphModel.isSameVertex((Vertex) temp, vertex))
						{
							continue;
						}
					}
				}
			}
			catch (GraphException e)
			{
				// ignore
			}
			
			shapeBounds = rotateBounds(getBounds(id));
			
			// Rejects candidates with no vertical overlap with ownBounds, before the more costly
			// area test.
			if (shapeBounds.maxY() < ownBounds.origin.y || shapeBounds.origin.y > ownBounds.maxY())
			{
				continue;
			}
			
			if (document.hasGraphEdge((PluginMarker) id))
			{
				// An edge is measured by the part of its outline inside the strip, so a long
				// diagonal edge is placed where it actually crosses the search band.
				Area area2 = getShape(id).createTransformedArea(xform);
				
				if (!area2.intersects(area))
				{
					continue;
				}
				
				area2.intersect(new Area(area));
				Rectangle2D bounds = area2.getBounds2D();
				shapeBounds = new Rect2d(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
			}
			
			// Going left, a candidate must end before ownBounds starts, and the one whose right
			// edge is largest wins. Strict comparison keeps the first one found on ties.
			if (side == 3)
			{
				if (shapeBounds.maxX() >= ownBounds.origin.x)
				{
					continue;
				}
				
				if (nearestBounds == null || shapeBounds.maxX() > nearestBounds.maxX())
				{
					nearestElement = id;
					nearestBounds = shapeBounds;
				}
			}
			else
			{
				// Going right, a candidate must start after ownBounds ends, and the smallest left
				// edge wins.
				if (shapeBounds.origin.x > ownBounds.maxX())
				{
					if (nearestBounds == null || shapeBounds.origin.x < nearestBounds.origin.x)
					{
						nearestElement = id;
						nearestBounds = shapeBounds;
					}
				}
			}
		}
		
		if (nearestElement == null)
		{
			return null;
		}
		
		Object[] info;
		
		(info = new Object[2])[0] = nearestElement;
		info[1] = nearestBounds;
		
		return info;
	}
	
	/**
	 * Plain arrow: with several elements selected, narrows the selection to one extreme element.
	 * With one selected, moves to a neighbour along the graph (sides 0 and 2) or across the layout
	 * (sides 1 and 3).
	 */
	private void moveSelection(int side)
	{
		Object[] nearest = null;
		ElementId nearestElement = null;
		Rect2d nearestBounds = null;
		boolean isVertex = false;
		
		// Coordinates are rotated, so extremes are judged in the layout's frame. Side 1 wants the
		// largest right edge, side 3 the smallest left edge, side 2 the largest bottom and side 0
		// the smallest top.
		if (document.getSelection().size() > 1)
		{
			pivot = null;
			Iterator iterator = document.getSelection().iterator();
			
			while (iterator.hasNext())
			{
				ElementId element = (ElementId) iterator.next();
				
				if (document.isDetached(element))
				{
					continue;
				}
				
				Rect2d shapeBounds = rotateBounds(editor.getShapeFor((PluginMarker) element).getBounds());
				boolean isNodeVertex = document.hasGroup((PluginMarker) element) && !document.isBareEdge(element);
				boolean b;
				
				// Elements other than groups win over groups: a non-group replaces a group best, a
				// group never replaces a non-group, and groups are picked only when nothing else
				// is selected.
				if (nearestElement == null || isVertex && !isNodeVertex)
				{
					b = true;
				}
				else
				{
					if (!isVertex && isNodeVertex)
					{
						b = false;
					}
					else
					{
						b = false;
						
						switch (side)
						{
							case 1:
							{
								b = nearestBounds.maxX() < shapeBounds.maxX();
								break;
							}
							
							case 3:
							{
								b = nearestBounds.origin.x > shapeBounds.origin.x;
								break;
							}
							
							case 2:
							{
								b = nearestBounds.maxY() < shapeBounds.maxY();
								break;
							}
							
							case 0:
							{
								b = nearestBounds.origin.y > shapeBounds.origin.y;
								break;
							}
						
						}
					}
				}
				
				if (b)
				{
					nearestElement = element;
					nearestBounds = shapeBounds;
					isVertex = isNodeVertex;
				}
			}
			
			if (nearestElement != null)
			{
				document.selectOnly(nearestElement);
			}
			else
			{
				return;
			}
			
			editor.refresh();
		}
		else
		{
			ElementId element = (ElementId) document.getSelection().iterator().next();
			
			switch (side)
			{
				case 2:
				case 0:
				{
					pivot = null;
					
					if (document.hasGraphEdge((PluginMarker) element))
					{
						Edge2 edge = graphModel.getEdge(element);
						boolean up = side == 2;
						boolean reverse = document.hasDrawableEdge((PluginMarker) element);
						Vertex nextVertex;
						
						// Side 2 goes to the head and side 0 to the tail; for a drawable edge the
						// two are swapped.
						if (up && !reverse || !up && reverse)
						{
							nextVertex = graphModel.getHead(edge);
						}
						else
						{
							nextVertex = graphModel.getTail(edge);
						}
						
						// A missing endpoint beeps, while an endpoint removed by resolveTarget
						// (hidden outside the hoist) returns silently.
						if (nextVertex == null)
						{
							Toolkit.getDefaultToolkit().beep();
							return;
						}
						
						nextVertex = resolveTarget(nextVertex);
						
						if (nextVertex == null)
						{
							return;
						}
						
						document.selectOnly(nextVertex.getElementId());
						editor.refresh();
					}
					else
					{
						if (document.hasNodeFor((PluginMarker) element) || document.hasGroupFor((PluginMarker) element))
						{
							ArrayList possible = new ArrayList();
							// Side 2 takes the hierarchy's up edges and side 0 its down edges,
							// keeping only edges that are not drawable edges.
							Iterable iterable = side == 2 ? graphModel.getHierarchy().getUpEdges(graphModel.getVertex(element)) : graphModel.getHierarchy().getDownEdges(graphModel.getVertex(element));
							
							for (Iterator iterator2 = iterable.iterator(); iterator2.hasNext();)
							{
								Edge2 edge = (Edge2) iterator2.next();
								
								if (!document.hasDrawableEdge((PluginMarker) edge.getElementId()))
								{
									possible.add(edge.getElementId());
								}
							}
							
							if (possible.size() > 0)
							{
								Collections.sort(possible, this.comparator);
								// After sorting, the middle candidate is chosen: index size/2, so
								// 1 candidate gives index 0 and 4 candidates give index 2.
								document.selectOnly((ElementId) possible.get(possible.size() / 2));
								editor.refresh();
							}
							else
							{
								Toolkit.getDefaultToolkit().beep();
								return;
							}
						}
						else
						{
							// Groups collect the edges of their children that cross the group
							// boundary, filtered the same way as in extendSelection, then pick the
							// middle one.
							ArrayList possible = new ArrayList();
							
							try
							{
								Vertex vertex = graphModel.getVertex(element);
								Iterable iterable = graphModel.getChildVertices(vertex);
								Iterator iterator2 = iterable.iterator();
								
								while (iterator2.hasNext())
								{
									Vertex vertex2 = (Vertex) iterator2.next();
									
									if (side == 2)
									{
										iterable = graphModel.getInEdges(vertex2);
									}
									else
									{
										iterable = graphModel.getOutEdges(vertex2);
									}
									
									Iterator iterator3 = iterable.iterator();
									
									while (iterator3.hasNext())
									{
										Edge2 edge = (Edge2) iterator3.next();
										
										if (!document.hasDrawableEdge((PluginMarker) edge.getElementId()) && !graphModel.isSameVertex(side == 2 ? graphModel.getHead(edge) : graphModel.getTail(edge), vertex))
										{
											possible.add(edge.getElementId());
										}
									}
								}
							}
							catch (GraphException e)
							{
								// ignore
							}
							
							if (possible.size() > 0)
							{
								Collections.sort(possible, this.comparator);
								document.selectOnly((ElementId) possible.get(possible.size() / 2));
								editor.refresh();
							}
							else
							{
								Toolkit.getDefaultToolkit().beep();
								return;
							}
						}
					}
					
					break;
				}
				
				case 3:
				case 1:
				{
					// Passing true lets a move that starts from the pivot edge search from its
					// stored bounds. pivot is cleared only after that call has read it.
					nearest = findNearest(side, element, true);
					pivot = null;
					
					if (nearest != null)
					{
						ElementId nearestElement2 = (ElementId) nearest[0];
						Rect2d nearestBounds2 = (Rect2d) nearest[1];
						
						document.selectOnly(nearestElement2);
						editor.refresh();
						
						if (document.hasGraphEdge((PluginMarker) nearestElement2))
						{
							pivot = nearestElement2;
							// invert the rotation so the pivot is stored in the reverse frame
							direction = 4 - direction;
							direction &= 3;
							// (4 - direction) & 3 swaps 1 and 3 and keeps 0 and 2, so this
							// rotation takes the bounds back to document coordinates. direction
							// stays inverted until the next navigate call reassigns it.
							pivotBounds = rotateBounds(nearestBounds2);
						}
						
						return;
					}
					else
					{
						Toolkit.getDefaultToolkit().beep();
						return;
					}
				}
			
			}
		}
	}
	
	/**
	 * Returns the point of the edge's drawn shape that lies at the requested end; for a drawable
	 * edge the requested end is flipped first.
	 */
	private Point2 getAnchorPoint(Edge2 edge, boolean head)
	{
		ConfidenceShapeBase nearest = null;
		
		if (document.hasDrawableEdge((PluginMarker) edge.getElementId()))
		{
			head = !head;
		}
		
		Vector shapes = editor.getShapesFor(edge.getElementId());
		
		if (head)
		{
			for (Iterator iterator2 = shapes.iterator(); iterator2.hasNext();)
			{
				AbstractShape shape = (AbstractShape) iterator2.next();
				
				// A TailShape whose scene is the holder named "tail" is taken at once. Otherwise
				// the last TransitionShape seen is used.
				if (shape instanceof TailShape)
				{
					PluginMarker scene = shape.getScene();
					
					assert scene instanceof NodeHolder;
					
					if (!((NodeHolder) scene).getName().equals("tail"))
					{
						continue;
					}
					
					nearest = (ConfidenceShapeBase) shape;
					break;
				}
				
				if (shape instanceof TransitionShape)
				{
					nearest = (ConfidenceShapeBase) shape;
				}
			}
		}
		else
		{
			// For the other end, the first TransitionShape found supplies the point.
			for (Iterator iterator2 = shapes.iterator(); iterator2.hasNext();)
			{
				AbstractShape shape = (AbstractShape) iterator2.next();
				
				if (shape instanceof TransitionShape)
				{
					nearest = (ConfidenceShapeBase) shape;
					break;
				}
			}
		}
		
		assert nearest != null;
		
		if (head)
		{
			return nearest.getHead();
		}
		else
		{
			return nearest.getTail();
		}
	}
	
	/**
	 * Tests whether an atan2 angle lies in the 135-degree sector for a side: centred on -pi/2, 0,
	 * pi/2 and pi for sides 0 to 3. Neighbouring sectors overlap by 45 degrees, so an angle such
	 * as -pi/4 counts for both side 0 and side 1.
	 */
	private static boolean isWithinSector(double alpha, int direction)
	{
		boolean within = false;
		
		switch (direction)
		{
			case 0:
			{
				if (alpha < -Math.PI / 8 && alpha > -7 * Math.PI / 8)
				{
					within = true;
				}
				
				break;
			}
			
			case 1:
			{
				if (alpha < 3 * Math.PI / 8 && alpha > -3 * Math.PI / 8)
				{
					within = true;
				}
				
				break;
			}
			
			case 2:
			{
				if (alpha > Math.PI / 8 && alpha < 7 * Math.PI / 8)
				{
					within = true;
				}
				
				break;
			}
			
			case 3:
			{
				if (alpha > 5 * Math.PI / 8 || alpha < -5 * Math.PI / 8)
				{
					within = true;
				}
				
				break;
			}
		
		}
		
		return within;
	}
	
	/**
	 * Distance in radians from alpha to the side's reference angle in ANGLES.
	 */
	private static double angleDifference(double alpha, int direction)
	{
		double reference = GraphNavigator.ANGLES[direction];
		double difference = alpha - reference;
		
		if (direction != 3)
		{
			difference = Math.abs(difference);
		}
		else
		{
			// Side 3 compares against +pi or -pi, whichever matches alpha's sign, so the jump at
			// pi is ignored. For alpha = -3pi/4 this gives pi/4, not 7pi/4.
			difference = Math.abs(alpha - (alpha > 0.0 ? reference : -reference));
		}
		
		return difference;
	}
	
	/**
	 * Radial-layout neighbour search. It adds to elementsSelected every element in the side's
	 * sector (all) or only the one closest to the side's angle, and returns the chosen element's
	 * bounds. If no sector match is found it falls back to findNearest.
	 */
	private Rect2d findNeighbors(int side, ElementId element, Set elementsSelected, boolean all)
	{
		boolean foundOne = false;
		Rect2d nearestBounds = null;
		Vertex nearestVertex = null;
		// Starts above any possible difference, since angles inside a sector are always less than
		// pi from the reference.
		double alphaMin = Math.PI * 2;
		
		if (document.hasNodeFor((PluginMarker) element) || document.hasGroupFor((PluginMarker) element))
		{
			AbstractShape shape = editor.getShapeFor((PluginMarker) element);
			Point2 center = shape.getBounds().center();
			Vertex vertex = document.getGraphNode((PluginMarker) element);
			Edge2 nearestEdge = null;
			Iterable iterable = graphModel.getInEdges(vertex);
			Iterator iterator = iterable.iterator();
			
			Edge2 edge;
			Point2 anchor;
			double angle;
			
			while (iterator.hasNext())
			{
				edge = (Edge2) iterator.next();
				
				// In-edges are measured to their tail-side anchor, out-edges to their head-side
				// anchor, each as seen from the vertex's centre.
				if (!isWithinSector(angle = Math.atan2((anchor = getAnchorPoint(edge, false)).y - center.y, anchor.x - center.x), side))
				{
					continue;
				}
				
				if (all)
				{
					foundOne = true;
					elementsSelected.add(edge.getElementId());
				}
				else
				{
					double difference;
					
					if ((difference = angleDifference(angle, side)) < alphaMin)
					{
						alphaMin = difference;
						nearestEdge = edge;
					}
				}
			}
			
			iterable = graphModel.getOutEdges(vertex);
			iterator = iterable.iterator();
			
			while (iterator.hasNext())
			{
				edge = (Edge2) iterator.next();
				
				if (!isWithinSector(angle = Math.atan2((anchor = getAnchorPoint(edge, true)).y - center.y, anchor.x - center.x), side))
				{
					continue;
				}
				
				if (all)
				{
					foundOne = true;
					elementsSelected.add(edge.getElementId());
				}
				else
				{
					double difference;
					
					if ((difference = angleDifference(angle, side)) < alphaMin)
					{
						alphaMin = difference;
						nearestEdge = edge;
					}
				}
			}
			
			// The returned bounds are the edge's small centred box, which moveFocus stores as the
			// pivot bounds.
			if (nearestEdge != null)
			{
				foundOne = true;
				elementsSelected.add(nearestEdge.getElementId());
				nearestBounds = getCenteredBounds(nearestEdge.getElementId());
			}
		}
		else
		{
			if (document.hasGraphEdge((PluginMarker) element))
			{
				Edge2 edge = (Edge2) graphModel.getEdge(element);
				Rect2d shapeBounds = getBounds(element);
				// From an edge, both resolved endpoints are candidates, measured from the centre
				// of the edge's bounds to the centre of each endpoint's shape.
				Point2 anchor = shapeBounds.center();
				Vertex nextVertex = resolveTarget(graphModel.getHead(edge));
				
				if (nextVertex != null)
				{
					AbstractShape shape = editor.getShapeFor((PluginMarker) nextVertex.getElementId());
					Rect2d otherShapeBounds = shape.getBounds();
					Point2 otherAnchor = otherShapeBounds.center();
					double angle;
					
					if (isWithinSector(angle = Math.atan2(otherAnchor.y - anchor.y, otherAnchor.x - anchor.x), side))
					{
						if (all)
						{
							foundOne = true;
							elementsSelected.add(nextVertex.getElementId());
						}
						else
						{
							double difference;
							
							if ((difference = angleDifference(angle, side)) < alphaMin)
							{
								alphaMin = difference;
								nearestVertex = nextVertex;
								nearestBounds = otherShapeBounds;
							}
						}
					}
				}
				
				nextVertex = resolveTarget(graphModel.getTail(edge));
				
				if (nextVertex != null)
				{
					AbstractShape shape = editor.getShapeFor((PluginMarker) nextVertex.getElementId());
					Rect2d otherShapeBounds = shape.getBounds();
					Point2 otherAnchor = otherShapeBounds.center();
					double angle;
					
					if (isWithinSector(angle = Math.atan2(otherAnchor.y - anchor.y, otherAnchor.x - anchor.x), side))
					{
						if (all)
						{
							foundOne = true;
							elementsSelected.add(nextVertex.getElementId());
						}
						else
						{
							double difference;
							
							if ((difference = angleDifference(angle, side)) < alphaMin)
							{
								alphaMin = difference;
								nearestVertex = nextVertex;
								nearestBounds = otherShapeBounds;
							}
						}
					}
				}
				
				if (nearestVertex != null)
				{
					foundOne = true;
					elementsSelected.add(nearestVertex.getElementId());
				}
			}
			else
			{
				if (document.hasGroup((PluginMarker) element))
				{
					ArrayList edges = new ArrayList();
					AbstractShape shape = editor.getShapeFor((PluginMarker) element);
					Point2 center = shape.getBounds().center();
					Edge2 nearestEdge = null;
					try
					{
						Vertex vertex = graphModel.getVertex(element);
						Iterable iterable = graphModel.getChildVertices(vertex);
						Iterator iterator = iterable.iterator();
						
						while (iterator.hasNext())
						{
							Vertex vertex2 = (Vertex) iterator.next();
							Iterator iterator2 = graphModel.getInEdges(vertex2).iterator();
							Edge2 edge;
							
							while (iterator2.hasNext())
							{
								edge = (Edge2) iterator2.next();
								
								if (document.hasDrawableEdge((PluginMarker) edge.getElementId()))
								{
									continue;
								}
								
								// Only edges that reach outside the group, not drawable edges,
								// become candidates.
								if (!graphModel.isSameVertex(graphModel.getHead(edge), vertex))
								{
									edges.add(edge);
								}
							}
							
							iterator2 = graphModel.getOutEdges(vertex2).iterator();
							
							while (iterator2.hasNext())
							{
								edge = (Edge2) iterator2.next();
								
								if (document.hasDrawableEdge((PluginMarker) edge.getElementId()))
								{
									continue;
								}
								
								if (!graphModel.isSameVertex(graphModel.getTail(edge), vertex))
								{
									edges.add(edge);
								}
							}
						}
						
						iterator = edges.iterator();
						
						while (iterator.hasNext())
						{
							Edge2 edge = (Edge2) iterator.next();
							Point2 anchor = getAnchorPoint(edge, true);
							double angle;
							
							if (!isWithinSector(angle = Math.atan2(anchor.y - center.y, anchor.x - center.x), side))
							{
								continue;
							}
							
							if (all)
							{
								foundOne = true;
								elementsSelected.add(edge.getElementId());
							}
							else
							{
								double difference;
								
								if ((difference = angleDifference(angle, side)) < alphaMin)
								{
									alphaMin = difference;
									nearestEdge = edge;
								}
							}
						}
						
						if (nearestEdge != null)
						{
							foundOne = true;
							elementsSelected.add(nearestEdge.getElementId());
							nearestBounds = getCenteredBounds(nearestEdge.getElementId());
						}
					}
					catch (GraphException e)
					{
						// ignore
					}
				}
			}
		}
		
		// The fallback uses the geometric search. Up and down become sides 1 and 3 under direction
		// 1, whose quarter turn maps smaller y to larger x: up becomes right and down becomes
		// left.
		if (!foundOne)
		{
			Object[] nearest;
			
			if (side == 2 || side == 0)
			{
				direction = 1;
				++side;
			}
			
			nearest = findNearest(side, element, true);
			
			// Puts back the direction 0 that navigate set for radial layouts.
			if (direction == 1)
			{
				direction = 0;
			}
			
			if (nearest == null)
			{
				return null;
			}
			else
			{
				ElementId nearestElement = (ElementId) nearest[0];
				nearestBounds = (Rect2d) nearest[1];
				
				elementsSelected.add(nearestElement);
			}
		}
		
		return nearestBounds;
	}
	
	/**
	 * Shift+arrow in radial layouts: adds every sector neighbour of every selected element,
	 * keeping the existing selection.
	 */
	private void collectAllNeighbors(int side)
	{
		Set temps = new HashSet();
		pivot = null;
		
		for (Iterator iterator = document.getSelection().iterator(); iterator.hasNext();)
		{
			ElementId element = (ElementId) iterator.next();
			
			temps.add(element);
			findNeighbors(side, element, temps, true);
		}
		
		document.setSelection(temps);
		editor.refresh();
	}
	
	/**
	 * Plain arrow in radial layouts. Several selected elements are narrowed by moveSelection. A
	 * single element moves to its best sector neighbour, which becomes the pivot; findNeighbors
	 * adds at most one element here, so the set holds exactly that one.
	 */
	private void moveFocus(int side)
	{
		if (document.getSelection().size() > 1)
		{
			moveSelection(side);
			return;
		}
		
		Set elementsSelected = new HashSet();
		Rect2d nearestBounds = findNeighbors(side, (ElementId) document.getSelection().iterator().next(), elementsSelected, false);
		
		if (elementsSelected.size() == 0)
		{
			Toolkit.getDefaultToolkit().beep();
		}
		else
		{
			pivot = (ElementId) elementsSelected.iterator().next();
			pivotBounds = nearestBounds;
			document.setSelection(elementsSelected);
			editor.refresh();
		}
	}
	
	/**
	 * Does nothing on an empty selection. The view, graph and bounds cache are fetched before any
	 * helper runs, because every helper reads them.
	 */
	public final void navigate(int key, boolean shiftDown)
	{
		if (document.getSelection().isEmpty())
		{
			return;
		}
		
		editor = document.getViewLayout();
		graphModel = document.getGraph();
		boundsCache = new HashMap();
		
		int side = 0;
		
		// Up, right and down map to sides 0, 1 and 2; every other key, including left, maps to
		// side 3.
		switch (key)
		{
			case KeyEvent.VK_UP:
			{
				side = 0;
				break;
			}
			
			case KeyEvent.VK_RIGHT:
			{
				side = 1;
				break;
			}
			
			case KeyEvent.VK_DOWN:
			{
				side = 2;
				break;
			}
			
			default:
			{
				side = 3;
				break;
			}
		
		}
		
		// Each orientation picks a rotation and shifts the side by the same amount. In a
		// left-to-right layout, right gives (1 + 3) & 3 = 0, so it follows edges like up does in
		// bottom-to-top. Radial layouts skip the rotation and use angle sectors instead.
		switch (document.getOrientation())
		{
			case TOP_TO_BOTTOM:
			{
				direction = 2;
				side += 2;
				break;
			}
			
			case INNER_TO_OUTER:
			case OUTER_TO_INNER:
			{
				direction = 0;
				
				if (shiftDown)
				{
					collectAllNeighbors(side);
				}
				else
				{
					moveFocus(side);
				}
				
				return;
			}
			
			case LEFT_TO_RIGHT:
			{
				direction = 3;
				side += 3;
				break;
			}
			
			case BOTTOM_TO_TOP:
			{
				direction = 0;
				break;
			}
			
			case RIGHT_TO_LEFT:
			{
				direction = 1;
				++side;
				break;
			}
		
		}
		
		// Brings the shifted side back into 0 to 3, for example 3 + 3 = 6 becomes 2.
		side &= 3;
		
		if (shiftDown)
		{
			extendSelection(side);
		}
		else
		{
			moveSelection(side);
		}
	}
}
