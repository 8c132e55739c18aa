package unnamed;

import com.lorrerel.IterableWrapper;
import com.lorrerel.MiscUtils;
import com.lorrerel.Pair;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphEditor;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphLoadException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.GraphVersionException;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lorrerel.shape.PathShape;
import com.lorrerel.shape.ShapeContainer;
import com.lannetia.app.FLDocument;
import com.lannetia.decisiongraph.DecisionGraph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.undo.UndoableEdit;

/**
 * Layered view of a decision graph, optionally rooted at a hoisted group. Layers hold groups in 0,
 * edges in 1, annotations, weights and hoist caps in 2, junctors in 3 and entities in 4.
 */
public class DecisionGraphView
extends LayeredShapes
{
	///////////////////////////////////////////////////////
	// Construction
	///////////////////////////////////////////////////////
	
	public DecisionGraphView(DecisionGraph glhGraph, LayoutNode gamLayout,
		FLDocument gqtDoc, ShapeContainer parent, GraphCanvas qtPane)
	{
		// Initialize a new LayeredShapes object with five layers.
		
		super(5);
		
		new SourceOrderComparator(this);
		new TargetOrderComparator(this);
		
		// Initialize fields.
		
		this.decisionGraph = glhGraph;
		this.layout = gamLayout;
		this.document = gqtDoc;
		this.selection = gqtDoc.getSelection();
		
		// Set the subgraph vertex.
		
		Vertex ljtHoistGoal = null;
		
		// If the hoist key finds no vertex, or finds one that is not a group, root stays null and
		// the whole graph is shown.
		ljtHoistGoal = glhGraph.findVertex(gqtDoc.getHoistKey());
		
		// Only a group vertex can root the view.
		
		if (ljtHoistGoal != null)
		{
			if (glhGraph.isGroup(ljtHoistGoal))
				this.root = ljtHoistGoal;
		}
		
		// Set the parent view.
		
		this.parentShape = parent;
		// hasParent decides whether node rectangles are copied from the parent view, and it is
		// passed to updateLayout.
		this.hasParent = (this.parentShape != null);
		
		// Set the pane.
		
		this.owner = qtPane;
	}
	
	///////////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////////
	
	public final void rebuild()
	{
		GraphEditor idtParentLayoutGraph, glhGraph;
		
		DecisionGraphView c2;
		
		c2 = this;
		
		idtParentLayoutGraph = null;
		
		if (c2.hasParent == true)
		{
			// The parent must be a DecisionGraphView. Its graph is read here, before this view
			// replaces its own graph.
			idtParentLayoutGraph = ((DecisionGraphView)(c2.parentShape)).graph;
		}
		
		// Initialize fields.
		
		c2.shapesByEntity = new HashMap();
		c2.hoistTargets = new HashMap();
		
		c2.graph = new GraphEditor();
		// The layout must point at the new graph before keys, sizes or rectangles are set on its
		// vertices.
		c2.layout.setGraph(c2.graph);
		
		glhGraph = c2.graph;
		
		// Add a vertex to the new graph for each shown vertex
		// of the decision graph.
		
		for (Vertex ljtEntityVertex : (Iterable<Vertex>) c2.decisionGraph.getVertices())
		{
			// Only create geometry for vertices in the current subgraph.
			
			if (c2.isShown(ljtEntityVertex) == true)
			{
				// Add a node.
				
				Vertex ljtNewVertex = glhGraph.addVertex((UndoableEdit) null);
				
				// Add the node's entity.
				
				c2.layout.setLayoutKey(ljtNewVertex,
					ljtEntityVertex.getKey());
				
				// Compute the node's size.
				
				Vector2 qtSize = null;
				
				// Each shown vertex must be an entity, junctor or group; any other kind leaves the
				// size null and trips the assert.
				if (c2.decisionGraph.isEntity(ljtEntityVertex))
					qtSize = TaskShape.computeSize(c2.document, ljtEntityVertex.getKey());
				else if (c2.decisionGraph.isJunctor(ljtEntityVertex))
					qtSize = JunctorShape.computeSize();
				else if (c2.decisionGraph.isGroup(ljtEntityVertex))
				{
					// Compute its size and layout insets.
					
					Pair /*<Vector2, Insets2>*/ sizeAndInsets =
						GraphNodeShape2.createPrototype(c2.document, ljtEntityVertex.getKey());
					
					qtSize = (Vector2)(sizeAndInsets.first);
					
					// Set the node's layout insets.
					
					c2.layout.setInsets(ljtNewVertex,
						(Insets2)(sizeAndInsets.second));
				}
				
				assert (qtSize != null);
				
				// Set the node's size.
				
				c2.layout.setSize(ljtNewVertex, qtSize);
				
				// If the view has a parent, copy the node's rectangle from
				// the parent's layout graph if it has one, otherwise mark
				// the node as dirty.
				
				if (c2.hasParent == true)
				{
					// Hoisted vertices, and vertices the parent view never placed, are marked
					// dirty so the layout positions them. All others keep the parent's "loRect".
					if ((c2.document.isHoisted(ljtEntityVertex.getKey())) == false)
					{
						DecisionGraphView parentView = ((DecisionGraphView)(c2.parentShape));
						
						Vertex haMineActivity = (Vertex) parentView.shapesByEntity.get(ljtEntityVertex.getKey());
						
						if (haMineActivity != null)
							c2.layout.setRect(ljtNewVertex, (Rect2d) idtParentLayoutGraph.getAttribute(haMineActivity, "loRect"));
						else
							c2.layout.setDirty(ljtNewVertex, true);
					}
					else
						c2.layout.setDirty(ljtNewVertex, true);
				}
				
				// Remember this vertex, by entity.
				
				c2.shapesByEntity.put(ljtEntityVertex.getKey(),
					ljtNewVertex);
			}
		}
		
		// Turn each shown group into a group of the new graph
		// and put its children in it.
		
		try
		{
			// This runs after every shown vertex has a representative, because children are looked
			// up in shapesByEntity. A collapsed group still becomes a group but gets no children.
			for (Vertex ljtConditionVertex : (Iterable<Vertex>) c2.decisionGraph.getGroups())
			{
				if (c2.isShown(ljtConditionVertex) == true)
				{
					// Get the group's representative vertex.
					
					Vertex ljtRepresentative = null;
					
					ljtRepresentative = (Vertex)
						(c2.shapesByEntity.get(ljtConditionVertex.getKey()));
					
					glhGraph.makeGroup(ljtRepresentative, (UndoableEdit) null);
					
					if (!c2.decisionGraph.isCollapsed(ljtConditionVertex))
					{
						for (Vertex ljtChild : (Iterable<Vertex>) c2.decisionGraph.getChildren(ljtConditionVertex))
						{
							Vertex ljtChildRepresentative = (Vertex)
								(c2.shapesByEntity.get(ljtChild.getKey()));
							
							try
							{
								glhGraph.setParent(ljtChildRepresentative,
									ljtRepresentative, null);
							}
							catch (GraphLoadException glhEx)
							{
								glhEx.printStackTrace();
							}
						}
					}
				}
			}
		}
		catch (GraphVersionException glhEx)
		{
			// A version or graph error ends the whole group pass, but the method goes on to add
			// edges. A load error skips only that one child.
			glhEx.printStackTrace();
		}
		catch (GraphException glhEx)
		{
			glhEx.printStackTrace();
		}
		
		// Add edges, and annotation and weight vertices where
		// needed, for each edge of the decision graph.
		
		for (Edge2 gldDependency : (Iterable<Edge2>) c2.decisionGraph.getEdges())
		{
			// Get the tail vertex's representative.
			
			Vertex ljtEntitySourceVertex = c2.decisionGraph.getRepresentative(
				c2.decisionGraph.getSource(gldDependency));
			
			// Get the head vertex's representative.
			
			Vertex ljtEntityTargetVertex = c2.decisionGraph.getRepresentative(
				c2.decisionGraph.getTarget(gldDependency));
			
			// Skip edges whose ends share one representative.
			
			if (ljtEntitySourceVertex != ljtEntityTargetVertex)
			{
				// Skip edges with no end in the current subgraph.
				
				if (
					(c2.isInRoot(ljtEntitySourceVertex) == true) ||
					(c2.isInRoot(ljtEntityTargetVertex) == true)
				)
				{
					// Get the ends' vertices in the new graph.
					
					Vertex ljtAnnotationSourceVertex = null;
					Vertex ljtAnnotationTargetVertex = null;
					
					// An end outside the root may have no entry here; the hoist cap code below
					// replaces it.
					ljtAnnotationSourceVertex = (Vertex)
						(c2.shapesByEntity.get(ljtEntitySourceVertex.getKey()));
					
					ljtAnnotationTargetVertex = (Vertex)
						(c2.shapesByEntity.get(ljtEntityTargetVertex.getKey()));
					
					// Get the edge's key.
					
					ElementId lyqEdge = gldDependency.getKey();
					
					// Check if the edge's weight is shown.
					
					boolean zilShowsWeight =
						(
							(
								(c2.document.showsEdgeWeight(lyqEdge)) &&
								(c2.decisionGraph.getWeight(gldDependency) != null)
							) ? true : false
						);
					
					// Check if the edge shows an annotation.
					
					boolean zilMarked = c2.document.isEdgeAnnotationShown(lyqEdge);
					
					// Set up a label string.
					
					String strLabelString;
					
					// The label uses the representatives' labels, for example "A -> B".
					strLabelString = c2.decisionGraph.getLabel(ljtEntitySourceVertex) + " -> " +
						c2.decisionGraph.getLabel(ljtEntityTargetVertex);
					
					Edge2 glhConnection;
					
					// Create a hoist cap vertex for the end outside the subgraph, if needed.
					
					if (
						(c2.isInRoot(ljtEntitySourceVertex) == false) ||
						(c2.isInRoot(ljtEntityTargetVertex) == false)
					)
					{
						// Create a representative vertex.
						
						Vertex ljtRepresentative = glhGraph.addVertex((UndoableEdit) null);
						
						// Exactly one end lies outside the root here. A source inside means the
						// target gets the cap; otherwise the source does.
						if (c2.isInRoot(ljtEntitySourceVertex) == true)
						{
							// Get the node's cap key.
							
							NodeHolder csmCap;
							
							Vector2 qtSize;
							
							if (c2.decisionGraph.isEntity(ljtEntityTargetVertex))
							{
								// Caps are keyed by the edge, so two edges to the same outside
								// vertex get separate caps. The outside vertex's shapesByEntity
								// entry ends up pointing at the latest cap.
								csmCap = new NodeHolder(lyqEdge, "entityhoistcap");
								qtSize = TaskShape.getSizeFor(c2.document, ljtEntityTargetVertex.getKey());
							}
							else
							{
								csmCap = new NodeHolder(lyqEdge, "junctorhoistcap");
								qtSize = JunctorShape.getCapSize();
							}
							
							c2.layout.setLayoutKey(ljtRepresentative, csmCap);
							
							// Set the node's size.
							
							c2.layout.setSize(ljtRepresentative, qtSize);
							
							// Remember the hoist cap's target.
							
							c2.hoistTargets.put(csmCap, ljtEntityTargetVertex);
							
							// Remember the cap vertex.
							
							c2.shapesByEntity.put(ljtEntityTargetVertex.getKey(), ljtRepresentative);
							
							ljtAnnotationTargetVertex = ljtRepresentative;
						}
						else
						{
							// Get the node's cap key.
							
							NodeHolder csmCap;
							
							Vector2 qtSize;
							
							if (c2.decisionGraph.isEntity(ljtEntitySourceVertex))
							{
								csmCap = new NodeHolder(lyqEdge, "entityhoistcap");
								qtSize = TaskShape.getSizeFor(c2.document, ljtEntitySourceVertex.getKey());
							}
							else
							{
								csmCap = new NodeHolder(lyqEdge, "junctorhoistcap");
								qtSize = JunctorShape.getCapSize();
							}
							
							c2.layout.setLayoutKey(ljtRepresentative, csmCap);
							
							// Set the node's size.
							
							c2.layout.setSize(ljtRepresentative, qtSize);
							
							// Remember the hoist cap's target.
							
							c2.hoistTargets.put(csmCap, ljtEntitySourceVertex);
							
							// Remember the cap vertex.
							
							c2.shapesByEntity.put(ljtEntitySourceVertex.getKey(), ljtRepresentative);
							
							ljtAnnotationSourceVertex = ljtRepresentative;
						}
					}
					
					// Create a vertex for the edge's annotation, if needed.
					
					if (zilMarked == true)
					{
						// Create the annotation's vertex.
						
						Vertex ljtAnnotationVertex = glhGraph.addVertex((UndoableEdit) null);
						
						// Set the node's key.
						
						c2.layout.setLayoutKey(ljtAnnotationVertex,
							new NodeHolder(lyqEdge, "annotation"));
						
						// Measure the label size.
						
						Vector2 rcdDecay =
							GraphNodeShape.measureLabel(
								c2.document, lyqEdge);
						
						// Set the node's size.
						
						c2.layout.setSize(ljtAnnotationVertex, rcdDecay);
						
						// Put it in the source vertex's parent.
						
						try
						{
							// Annotation and weight vertices go into the source end's group, so
							// the chain stays with the source.
							glhGraph.setParent(ljtAnnotationVertex,
								c2.graph.getParent(ljtAnnotationSourceVertex),
								null);
						}
						catch (GraphLoadException glhEx)
						{
							glhEx.printStackTrace();
						}
						catch (GraphException glhEx)
						{
							glhEx.printStackTrace();
						}
						
						// Add an edge from the annotation vertex to the
						// current target vertex.
						
						glhConnection = glhGraph.addEdge(ljtAnnotationVertex,
							ljtAnnotationTargetVertex, null);
						
						// Add the label string.
						
						glhGraph.setAttribute(glhConnection, "connect", strLabelString, null);
						
						// Assign the source key to the edge.
						
						c2.layout.setEdgeKey(glhConnection, (PluginMarker)lyqEdge);
						
						// Set if we're dealing with a back edge.
						
						if (c2.decisionGraph.isBackEdge(gldDependency) == true)
							glhGraph.setAttribute(glhConnection, "backEdge", Boolean.valueOf(true), null);
						
						// Remember the annotation vertex as the current
						// target vertex for the next edge to be created.
						
						ljtAnnotationTargetVertex = ljtAnnotationVertex;
					}
					
					// Create a vertex for the edge's weight, if needed.
					
					if (zilShowsWeight == true)
					{
						// Create a representative vertex.
						
						Vertex ljtRepresentative = glhGraph.addVertex((UndoableEdit) null);
						
						// Assign it its key.
						
						c2.layout.setLayoutKey(ljtRepresentative,
							new NodeHolder(lyqEdge, "weight"));
						
						// Assign it its size.
						
						c2.layout.setSize(ljtRepresentative,
							EdgeWeightShape.DEFAULT_SIZE);
						
						// Put it in the source vertex's parent.
						
						try
						{
							glhGraph.setParent(ljtRepresentative,
								c2.graph.getParent(ljtAnnotationSourceVertex),
								null);
						}
						catch (GraphLoadException glhEx)
						{
							glhEx.printStackTrace();
						}
						catch (GraphException glhEx)
						{
							glhEx.printStackTrace();
						}
						
						// Add an edge from the weight vertex to the
						// current target vertex.
						
						glhConnection = glhGraph.addEdge(ljtRepresentative,
							ljtAnnotationTargetVertex, null);
						
						// Add the label string.
						
						glhGraph.setAttribute(glhConnection, "connect", strLabelString, null);
						
						// Assign the source edge's key.
						
						c2.layout.setEdgeKey(glhConnection,
							((PluginMarker)(zilMarked ? (PluginMarker)new NodeHolder(lyqEdge, "middle") : (PluginMarker)lyqEdge)));
						
						// Set if we're dealing with a back edge.
						
						if (c2.decisionGraph.isBackEdge(gldDependency) == true)
							glhGraph.setAttribute(glhConnection, "backEdge", Boolean.valueOf(true), null);
						
						// Remember the weight vertex as the current
						// target vertex for the next edge to be created.
						
						ljtAnnotationTargetVertex = ljtRepresentative;
					}
					
					// Connect the source vertex to the current target
					// vertex.
					
					glhConnection = glhGraph.addEdge(ljtAnnotationSourceVertex,
						ljtAnnotationTargetVertex, null);
					
					// Add the label string.
					
					glhGraph.setAttribute(glhConnection, "connect", strLabelString, null);
					
					// Assign it the proper source edge key.
					
					c2.layout.setEdgeKey(glhConnection,
						(
							(
								zilShowsWeight ||
								zilMarked
							) ?
							((PluginMarker)new NodeHolder(lyqEdge, "tail")) :
							((PluginMarker)lyqEdge)
						)
					);
					
					// Set if we're dealing with a back edge.
					
					if (c2.decisionGraph.isBackEdge(gldDependency) == true)
						glhGraph.setAttribute(glhConnection, "backEdge", Boolean.valueOf(true), null);
				}
			}
		}
		
		// Perform the layout.
		
		this.layout.updateLayout(this.hasParent);
		
		// Create the shapes from the layout's geometry.
		
		this.layoutShapes();
	}
	
	///////////////////////////////////////////////////////
	// Helper methods
	///////////////////////////////////////////////////////
	
	private boolean isShown(Vertex ljtVertex)
	{
		// Exclude hidden vertices.
		
		if (decisionGraph.isHidden(ljtVertex))
			return false;
		
		// If the view isn't rooted, include.
		
		if (root == null)
			return true;
		
		// If the vertex is in the subgraph, include.
		
		try
		{
			if (decisionGraph.isDescendantOf(ljtVertex,
				root))
			{
				return true;
			}
		}
		catch (GraphException glhEx)
		{}
		
		// Exclude.
		
		return false;
	}
	
	private boolean isInRoot(Vertex ljtVertex)
	{
		// If the view isn't rooted, include.
		
		if (root == null)
			return true;
		
		// If the vertex is in the subgraph, include.
		
		try
		{
			if (decisionGraph.isDescendantOf(ljtVertex,
				root))
			{
				return true;
			}
		}
		catch (GraphException glhEx)
		{}
		
		// Exclude.
		
		return false;
	}
	
	/**
	 * Builds one shape per layout vertex and edge, keyed by layout key. A NodeHolder type other
	 * than annotation or a hoist cap becomes a weight shape, and any other key type throws.
	 */
	private void layoutShapes()
	{
		// Create a shape for each node in the layout graph.
		
		for (Vertex ljtVertex : (LinkedList<Vertex>)(this.graph.getVertices()))
		{
			// Get the node's geometry.
			
			Rect2d rcdNodeGeometry = this.layout.getRect(ljtVertex);
			
			// Create a shape object for the node based on its type.
			
			PluginMarker objKey = this.layout.getLayoutKey((GraphNode)ljtVertex);
			
			if (objKey instanceof ElementId)
			{
				ElementId lyqEntity =
					
					(ElementId) objKey;
				
				// Get the node's vertex in the decision graph.
				
				Vertex ljtEntity = decisionGraph.getVertex((ElementId)objKey);
				
				if (decisionGraph.isEntity(ljtEntity))
				{
					TaskShape lpkMiscShape =
						
						(TaskShape) (TaskShape.createShape(lyqEntity,
							rcdNodeGeometry, this.document, this.owner));
					
					// Set the node's color.
					
					ColorRGB chvColor = 
						(ColorRGB)(decisionGraph.getAttribute(ljtEntity,
						"color"));
					
					if (chvColor != null)
						lpkMiscShape.setColor(chvColor);
					
					// Set its label.
					
					lpkMiscShape.setCaption(decisionGraph.getLabel(ljtEntity));
					lpkMiscShape.setFontSize(18.0);
					
					// Called once so the shape pulls its starting state from the document; the
					// result is ignored.
					lpkMiscShape.isModified();
					this.addToLayer(objKey, lpkMiscShape, 4);
				}
				else if (decisionGraph.isJunctor(ljtEntity))
				{
					JunctorShape junctorShape = 
						(JunctorShape)(JunctorShape.createShape(lyqEntity,
						rcdNodeGeometry, this.document));
					
					// Set the node's color.
					
					ColorRGB chvColor = 
						(ColorRGB)(decisionGraph.getAttribute(ljtEntity,
						"color"));
					
					if (chvColor != null)
						junctorShape.setColor(chvColor);
					
					junctorShape.isModified();
					this.addToLayer(objKey, junctorShape, 3);
				}
				else if (decisionGraph.isGroup(ljtEntity))
				{
					// Create a group shape.
					
					GraphNodeShape2 udpNodeShape = (GraphNodeShape2)
						(GraphNodeShape2.create(lyqEntity, rcdNodeGeometry,
						this.document.isCollapsed(ljtEntity), this.document, this.owner));
					
					udpNodeShape.isModified();
					this.addToLayer(objKey, udpNodeShape, 0);
				}
				else
				{
					throw new RuntimeException("Unknown vertex type.");
				}
			}
			else if (objKey instanceof NodeHolder)
			{
				NodeHolder csmNode = (NodeHolder)objKey;
				
				if (csmNode.getType().equals("annotation"))
				{
					GraphNodeShape ljyAnnotation =
						
						new GraphNodeShape(csmNode,
							rcdNodeGeometry,
							this.document, this.owner);
					
					ljyAnnotation.isModified();
					
					this.addToLayer(objKey, ljyAnnotation, 2);
				}
				else if (csmNode.getType().equals("entityhoistcap"))
				{
					// A cap's target comes from hoistTargets, filled in rebuild for this same key.
					Vertex ljtHoistedDependency = (Vertex)
						(this.hoistTargets.get(csmNode));
					
					this.addToLayer(objKey, TaskShape.createHoistCap(
						csmNode,
						ljtHoistedDependency.getKey(),
						rcdNodeGeometry,
						this.document), 2);
				}
				else if (csmNode.getType().equals("junctorhoistcap"))
				{
					Vertex ljtHoistedDependency = (Vertex)
						(this.hoistTargets.get(csmNode));
					
					this.addToLayer(objKey, JunctorShape.createHoistCap(
						csmNode,
						ljtHoistedDependency.getKey(),
						rcdNodeGeometry,
						this.document), 2);
				}
				else
				{
					EdgeWeightShape iltWeight =
						
						new EdgeWeightShape(csmNode,
							rcdNodeGeometry,
							this.document, this.owner);
					
					iltWeight.isModified();
					
					this.addToLayer(objKey, iltWeight, 2);
				}
			}
			else
				throw new RuntimeException("Unknown key type.");
		}
		
		// Create a shape for each edge in the layout graph.
		
		for (Edge2 gldEdge : (Iterable<Edge2>) graph.getEdges())
		{
			PathShape ogeShape;
			
			PluginMarker objKey = this.layout.getLayoutKey((GraphNode)gldEdge);
			
			Point2dList mleRawPath = this.layout.getPolyline(gldEdge);
			
			BezierPath qtPath = MiscUtils.pathFromPoints(mleRawPath);
			
			// A plain ElementId key marks the segment that reaches the real target, or the only
			// segment, and becomes a TransitionShape. "tail" and "middle" segments become
			// TailShapes.
			if (objKey instanceof ElementId)
				ogeShape = new TransitionShape(((ElementId)objKey), qtPath, this.document);
			else if (objKey instanceof NodeHolder)
				ogeShape = new TailShape(((NodeHolder)objKey), qtPath, this.document);
			else
				throw new RuntimeException("Unknown key type.");
			
			// Give the shape its source and target keys.
			
			Vertex ljtSourceVertex = graph.getSource(gldEdge);
			Vertex ljtTargetVertex = graph.getTarget(gldEdge);
			
			ogeShape.setStartPosition(this.layout.getLayoutKey(
				(GraphNode)ljtSourceVertex));
			ogeShape.setEndPosition(this.layout.getLayoutKey(
				(GraphNode)ljtTargetVertex));
			
			// Add it to a layer.
			
			((Modifiable)ogeShape).isModified();
			
			this.addToLayer(objKey, ogeShape, 1);
		}
		
		// Mark the shapes of selected elements.
		
		for (AbstractShape a2Shape : (Iterable<AbstractShape>) new IterableWrapper(this.iterator()))
		{
			// Shapes whose unwrapped key is in the selection get the highlight shadow.
			if (this.selection.contains(MiscUtils.unwrapGraphNode(a2Shape.getScene())))
				a2Shape.setShadowColor(GraphCanvas.highlightColor);
		}
	}
	
	public static boolean isAnnotation(PluginMarker key)
	{
		if ((key instanceof NodeHolder) &&
			(((NodeHolder)(key)).getType().equals("annotation")))
		{
			return true;
		}
		else
			return false;
	}
	
	private AbstractShape findShape(ElementId lyqEntity, String strElementType)
	{
		// Find a shape by looking for a NodeHolder of
		// a particular type and element.
		
		for (AbstractShape a2Shape : (Iterable<AbstractShape>) new IterableWrapper(this.reverseIterator()))
		{
			PluginMarker key = a2Shape.getScene();
			
			if ((key instanceof NodeHolder) &&
				(((NodeHolder)(key)).getElementId().equals(lyqEntity)) &&
				(((NodeHolder)(key)).getType().equals(strElementType)))
			{
				return a2Shape;
			}
		}
		
		return null;
	}
	
	public final AbstractShape getWeightShape(ElementId lyqEntity)
	{
		return findShape(lyqEntity, "weight");
	}
	
	public final AbstractShape getAnnotationShape(ElementId lyqEntity)
	{
		return findShape(lyqEntity, "annotation");
	}
	
	public final AbstractShape getMiddleShape(ElementId lyqEntity)
	{
		return findShape(lyqEntity, "middle");
	}
	
	public final AbstractShape getTailShape(ElementId lyqEntity)
	{
		return findShape(lyqEntity, "tail");
	}
	
	/**
	 * Caps are keyed by edge, so lyqEntity here is the edge's id. Either cap type matches.
	 */
	public final AbstractShape getHoistCapShape(ElementId lyqEntity)
	{
		// Find a shape by looking for a hoist cap NodeHolder
		// of the element.
		
		for (AbstractShape a2Shape : (Iterable<AbstractShape>) new IterableWrapper(this.reverseIterator()))
		{
			PluginMarker key = a2Shape.getScene();
			
			if ((key instanceof NodeHolder) &&
				(((NodeHolder)(key)).getElementId().equals(lyqEntity)) &&
				((((NodeHolder)(key)).getType().equals("entityhoistcap")) ||
				(((NodeHolder)(key)).getType().equals("junctorhoistcap"))))
			{
				return a2Shape;
			}
		}
		
		return null;
	}
	
	@Override
	public final void draw(Graphics2D gag, boolean bol)
	{
		// If the canvas can interact...
		
		if (this.owner.canInteract() == true)
		{
			// Fill the graph's background with a DIM color.
			
			gag.setColor(DecisionGraphView.DIM_COLOR);
			
			// Only an interactive canvas gets the dim fill across its whole area beneath the
			// shapes.
			GraphicsUtils.fillRect((Graphics) gag,
				new Rect2d(0.0, 0.0,
					this.owner.getCanvasSize()));
		}
		
		// Draw the view.
		
		super.draw(gag, bol);
	}
	
	@Override
	public final void beforeShape(Graphics2D gag, AbstractShape a2Shape)
	{
		// If the canvas can interact...
		
		if (this.owner.canInteract() == true)
		{
			// If the shape is a group...
			
			if (a2Shape instanceof GraphNodeShape2)
			{
				// Get the element.
				
				ElementId lyqEntity =
					MiscUtils.unwrapGraphNode(
						a2Shape.getScene());
				
				// If it's selected...
				
				if (this.selection.contains(lyqEntity))
				{
					// Get the entity's parent vertex.
					
					Vertex ljtRepresentativeVertex = null, ljtConfirmationVertex;
					
					ljtRepresentativeVertex = this.decisionGraph.getVertex(lyqEntity);
					ljtConfirmationVertex = this.decisionGraph.getParent(ljtRepresentativeVertex);
					
					// If the parent is missing, is the hoisted vertex,
					// or isn't selected...
					
					if (
						(ljtConfirmationVertex == null) ||
						(ljtConfirmationVertex.getKey().equals(this.document.getHoistKey())) ||
						(this.selection.contains(ljtConfirmationVertex.getKey())) == false
					)
					{
						// Collect the ancestors below the hoisted vertex, outermost first.
						
						LinkedList lnkInputs = 
							
							new LinkedList();
						
						// Collects ancestors up to but not including the hoisted vertex. For group
						// G in P in hoisted H, the list is [P]. With no parent the list is empty
						// and the plain background is used.
						while (
							(ljtConfirmationVertex != null) &&
							(ljtConfirmationVertex.getKey().equals(this.document.getHoistKey())) == false
						)
						{
							lnkInputs.addFirst(ljtConfirmationVertex);
							ljtConfirmationVertex =
								this.decisionGraph.getParent(ljtConfirmationVertex);
						}
						
						// Compute the element's background color.
						
						ColorRGB chvEntityColor = 
							new ColorRGB(FLDocument.getBackgroundColor());
						
						for (Vertex ljtConfirmationVertex2 :
							(LinkedList<Vertex>)
							(lnkInputs))
						{
							// Each ancestor must have a GraphNodeShape2 in this view. Composing
							// outermost first rebuilds the color the nested group fills would
							// show.
							chvEntityColor.compositeOver(
								((GraphNodeShape2)
									(this.getShape((PluginMarker)
										(ljtConfirmationVertex2.getKey())))).getFillColor());
						}
						
						// Draw a composited color background.
						
						gag.setColor(
							chvEntityColor.toAwtColor());
						
						gag.fill(a2Shape.getFillArea());
					}
				}
			}
		}
	}
	
	@Override
	public final void afterShape(Graphics2D gag, AbstractShape a2Shape)
	{
		// If the canvas can interact...
		
		if (this.owner.canInteract() == true)
		{
			// If the shape isn't selected...
			
			if (this.selection.contains(MiscUtils.unwrapGraphNode(a2Shape.getScene())) == false)
			{
				if (a2Shape instanceof GraphNodeShape2)
				{
					// Get the entity's parent vertex.
					
					Vertex ljtRepresentativeVertex = null, ljtConfirmationVertex;
					
					ljtRepresentativeVertex =
						this.decisionGraph.getVertex(
							MiscUtils.unwrapGraphNode(
								a2Shape.getScene()));
					
					ljtConfirmationVertex = this.decisionGraph.getParent(ljtRepresentativeVertex);
					
					// If the parent is missing, is the hoisted vertex,
					// or is selected...
					
					if ((ljtConfirmationVertex == null) ||
						(ljtConfirmationVertex.getKey().equals(this.document.getHoistKey())) ||
						(this.selection.contains(ljtConfirmationVertex.getKey())))
					{
						// Shade the element in a LIGHTER color.
						
						gag.setColor(DecisionGraphView.FADED_COLOR);
						gag.fill(a2Shape.getFillArea());
					}
				}
				
				// Otherwise, dim the shape.
				
				else
				{
					// Non-group shapes that are not selected get the darker 30% dim.
					gag.setColor(DecisionGraphView.DIM_COLOR);
					gag.fill(a2Shape.getFillArea());
				}
			}
		}
	}
	
	/**
	 * Caps resolve through hoistTargets to their outside vertex; ElementId keys resolve directly.
	 * Annotation and weight keys have no entry and trip the assert.
	 */
	static Integer getTransientOrder(
		DecisionGraphView c2, Vertex ljtOwner)
	{
		Vertex ljtDependency = null;
		
		PluginMarker key = c2.layout.getLayoutKey(
			(GraphNode)(ljtOwner));
		
		if (key instanceof NodeHolder)
			ljtDependency = (Vertex) c2.hoistTargets.get(key);
		else
			ljtDependency = c2.decisionGraph.getVertex(
				(ElementId)key);
		
		assert ljtDependency != null;
		
		return (Integer)(c2.decisionGraph.getAttribute(ljtDependency,
			"transient:order"));
	}
	
	///////////////////////////////////////////////////////
	// Instance fields
	///////////////////////////////////////////////////////
	
	DecisionGraph decisionGraph;
	LayoutNode layout;
	GraphEditor graph;
	
	private FLDocument document;
	private Set selection;
	private GraphCanvas owner;
	
	private HashMap shapesByEntity;
	HashMap hoistTargets;
	
	private ShapeContainer parentShape;
	private boolean hasParent;
	private Vertex root;
	
	///////////////////////////////////////////////////////
	// Class fields
	///////////////////////////////////////////////////////
	
	final private static Color DIM_COLOR =
		new Color(0.0f, 0.0f, 0.0f, 0.3f);
	final private static Color FADED_COLOR =
		new Color(0.0f, 0.0f, 0.0f, 0.2f);
}
