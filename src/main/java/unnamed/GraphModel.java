package unnamed;

import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lannetia.logicgraph.operator.EdgeOperator;
import com.lannetia.logicgraph.operator.Operator;
import com.lannetia.logicgraph.operator.OperatorFamily;
import com.lannetia.logicgraph.operator.VertexOperator;
import com.lorrerel.AttributeSet2;
import com.lorrerel.FuzzyBoolean;
import com.lorrerel.ReadException;
import com.lorrerel.graph.CycleException;
import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.Graph;
import com.lorrerel.graph.GraphEditor;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.GraphLookupException;
import com.lorrerel.graph.GraphModelException;
import com.lorrerel.graph.GraphNode;
import com.lorrerel.graph.ParallelEdgeException;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The graph of a document: entities, junctors and groups joined by edges, their properties, and
 * the operators that compute each vertex's value from its inputs. Every change takes an edit;
 * when it is null and an overlay is open, the change goes into the overlay.
 */
public class GraphModel {
	/** "entity" or "junctor"; groups are the graph's group vertices. */
	public static final String KIND_KEY = "kind";
	/**
	 * Property key for the entity's class; importGraph replaces it with this graph's class.
	 */
	public static final String ENTITY_CLASS_KEY = "entityclass";
	/**
	 * Property key for the operator of a vertex or edge, which recalculate reads.
	 */
	public static final String OPERATOR_KEY = "operator";
	/**
	 * Property key written by setSecondaryOperator; recalculate does not read it.
	 */
	public static final String SECONDARY_OPERATOR_KEY = "secondaryoperator";

	/**
	 * Supplies the default operators and default property values that creation and recalculate
	 * use.
	 */
	private final OperatorFamily operatorFamily;
	/**
	 * Holds the vertices, edges, groups and attributes; the model hands all structure and property
	 * storage to it.
	 */
	private final GraphEditor editor = new GraphEditor();
	/** The graph property keys set through this model, which toElement writes. */
	private final Set<String> graphKeys = new LinkedHashSet<String>();
	/**
	 * The compound edit collecting changes made with a null edit, or null when none is open; only
	 * one can be open at a time.
	 */
	private CompoundEdit overlay;

	public GraphModel(OperatorFamily operatorFamily) {
		this.operatorFamily = operatorFamily;
	}

	/**
	 * Reads a "logicGraph" element written by toElement. The operator family is built from its
	 * class name. Elements are made in the order of their saved ids, with stand-ins taking the ids
	 * in between, so that each element gets its saved id back.
	 */
	public GraphModel(Element element)
		throws ReadException, GraphException, ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		if (element == null) {
			throw new ReadException("No logicGraph element");
		}
		// The family is built reflectively through its no-argument constructor, so the saved class
		// name must name a loadable OperatorFamily that has one.
		operatorFamily = (OperatorFamily) Class.forName(XmlUtils.getAttributeValue(element, "operatorFamily")).newInstance();
		// Graph attributes go in with a null node, which readAttributes routes to
		// setGraphProperty; that also records their keys in graphKeys, so toElement writes them
		// again.
		readAttributes(null, XmlUtils.getFirstChildElement(element, "attributes"));
		// TreeMap sorts vertex and edge elements by numeric id, so creation runs in ascending
		// saved-id order.
		TreeMap<Integer, Element> byId = new TreeMap<Integer, Element>();
		for (Element child : XmlUtils.getChildElements(element)) {
			if (child.getNodeName().equals("vertex") || child.getNodeName().equals("edge")) {
				byId.put(Integer.valueOf(XmlUtils.getAttributeValue(child, "id")), child);
			}
		}
		Map<String, Vertex> vertices = new HashMap<String, Vertex>();
		// Keeps each created edge with its element, in creation order, for the pass that sets its
		// ends.
		Map<Edge2, Element> edges = new LinkedHashMap<Edge2, Element>();
		// Every placeholder made while catching up to a saved id, removed once the real graph is
		// built.
		LinkedList<GraphNode> standIns = new LinkedList<GraphNode>();
		// Latest vertex made; edges are first created as loops on it, because an edge needs ends
		// before moveEdge gives it its real ones.
		Vertex anchor = null;
		for (Map.Entry<Integer, Element> entry : byId.entrySet()) {
			boolean isVertex = entry.getValue().getNodeName().equals("vertex");
			GraphNode node;
			while (true) {
				if (!isVertex && anchor == null) {
					anchor = editor.addVertex(null);
					standIns.addLast(anchor);
				}
				// Vertex elements become plain vertices and edge elements loops on the anchor, of
				// the same kind as the element being restored so it takes the same id sequence.
				node = isVertex ? editor.addVertex(null) : editor.addEdge(anchor, anchor, null);
				if (node.getId().getId() >= entry.getKey().intValue()) {
					break;
				}
				// edges first, so they are removed before the vertices
				standIns.addFirst(node);
			}
			// A kept vertex becomes the anchor for the edges that follow.
			if (isVertex) {
				anchor = (Vertex) node;
				// Vertices are keyed by the saved id as a string, the form in which parent, source
				// and target attributes are looked up.
				vertices.put(String.valueOf(entry.getKey()), anchor);
			} else {
				edges.put((Edge2) node, entry.getValue());
			}
		}
		// Attributes and group state are applied only once every element exists; makeGroup comes
		// before setCollapsed, which needs a group.
		for (Map.Entry<String, Vertex> entry : vertices.entrySet()) {
			Element vertexElement = (Element) byId.get(Integer.valueOf(entry.getKey()));
			Vertex vertex = entry.getValue();
			readAttributes(vertex, XmlUtils.getFirstChildElement(vertexElement, "attributes"));
			// The group and collapsed attributes are written only for groups, so an absent group
			// attribute reads as false.
			if (Boolean.parseBoolean(XmlUtils.getAttributeValue(vertexElement, "group"))) {
				editor.makeGroup(vertex, null);
				editor.setCollapsed(vertex, Boolean.parseBoolean(XmlUtils.getAttributeValue(vertexElement, "collapsed")), null);
			}
		}
		// Parents are set in their own pass, after the loop above has made every group a group, so
		// a parent saved with a higher id is already one.
		for (Map.Entry<String, Vertex> entry : vertices.entrySet()) {
			Element vertexElement = (Element) byId.get(Integer.valueOf(entry.getKey()));
			if (vertexElement.hasAttribute("parent")) {
				editor.setParent(entry.getValue(), vertexOf(vertices, XmlUtils.getAttributeValue(vertexElement, "parent")), null);
			}
		}
		// Each edge moves from its placeholder loop to its saved ends; vertexOf throws
		// ReadException for an id that names no vertex.
		for (Map.Entry<Edge2, Element> entry : edges.entrySet()) {
			editor.moveEdge(entry.getKey(),
				vertexOf(vertices, XmlUtils.getAttributeValue(entry.getValue(), "source")),
				vertexOf(vertices, XmlUtils.getAttributeValue(entry.getValue(), "target")),
				null);
			readAttributes(entry.getKey(), XmlUtils.getFirstChildElement(entry.getValue(), "attributes"));
			// The reversed mark is flipped directly, outside any edit, like every other change
			// made while loading.
			if (Boolean.parseBoolean(XmlUtils.getAttributeValue(entry.getValue(), "reversed"))) {
				entry.getKey().toggleReversed();
			}
		}
		for (GraphNode standIn : standIns) {
			if (standIn instanceof Edge2) {
				editor.removeEdge((Edge2) standIn, null);
			} else {
				editor.removeVertex((Vertex) standIn, null);
			}
		}
	}

	/**
	 * Turns a saved id reference into its vertex, failing the load with ReadException instead of
	 * returning null.
	 */
	private static Vertex vertexOf(Map<String, Vertex> vertices, String id) throws ReadException {
		Vertex vertex = vertices.get(id);
		if (vertex == null) {
			throw new ReadException("No vertex " + id);
		}
		return vertex;
	}

	/**
	 * Copies each saved attribute onto the node, or onto the graph when node is null, with a null
	 * edit; a missing attributes element is skipped.
	 */
	private void readAttributes(GraphNode node, Element attributesElement) {
		if (attributesElement == null) {
			return;
		}
		Map attributes = new AttributeSet2(attributesElement).getAttributes();
		for (Object key : attributes.keySet()) {
			if (node == null) {
				setGraphProperty((String) key, attributes.get(key), null);
			} else {
				setElementProperty(node, (String) key, attributes.get(key), null);
			}
		}
	}

	/**
	 * Writes the graph as a "logicGraph" element: its properties, then each vertex (with its
	 * group state) and each edge with its properties. Transient properties are left out.
	 */
	public Element toElement(Document doc, boolean forCopy) {
		// The operator family's class name is saved so the reading constructor can rebuild it.
		Element element = XmlUtils.createElement(doc, "logicGraph");
		XmlUtils.setAttributeValue(element, "operatorFamily", operatorFamily.getClass().getName());
		AttributeSet2 attributes = new AttributeSet2();
		// Only keys in graphKeys are written; a graph property never set through this model is not
		// saved.
		for (String key : graphKeys) {
			attributes.setAttribute(key, getGraphProperty(key));
		}
		element.appendChild(attributes.toElement(doc, true));
		// Parent references are written as ids, which the reader resolves after every vertex
		// exists.
		for (Vertex vertex : (Iterable<Vertex>) getVertices()) {
			Element vertexElement = nodeElement(doc, "vertex", vertex);
			if (isGroup(vertex)) {
				XmlUtils.setAttributeValue(vertexElement, "group", Boolean.TRUE);
				// collapsed is written only for groups, where the reader applies it after
				// makeGroup.
				XmlUtils.setAttributeValue(vertexElement, "collapsed", Boolean.valueOf(editor.isCollapsed(vertex)));
			}
			if (getParent(vertex) != null) {
				XmlUtils.setAttributeValue(vertexElement, "parent", Integer.valueOf(getParent(vertex).getId().getId()));
			}
			element.appendChild(vertexElement);
		}
		// Edge ends are written as vertex ids, and reversed only when it is true.
		for (Edge2 edge : (Iterable<Edge2>) getEdges()) {
			Element edgeElement = nodeElement(doc, "edge", edge);
			XmlUtils.setAttributeValue(edgeElement, "source", Integer.valueOf(getSource(edge).getId().getId()));
			XmlUtils.setAttributeValue(edgeElement, "target", Integer.valueOf(getTarget(edge).getId().getId()));
			if (edge.isReversed()) {
				XmlUtils.setAttributeValue(edgeElement, "reversed", Boolean.TRUE);
			}
			element.appendChild(edgeElement);
		}
		return element;
	}

	/**
	 * Writes the node's id and all entries of its attribute map, for vertices and edges alike.
	 */
	private Element nodeElement(Document doc, String name, GraphNode node) {
		Element element = XmlUtils.createElement(doc, name);
		XmlUtils.setAttributeValue(element, "id", Integer.valueOf(node.getId().getId()));
		AttributeSet2 attributes = new AttributeSet2();
		attributes.getAttributes().putAll(node.getAttributes());
		element.appendChild(attributes.toElement(doc, true));
		return element;
	}

	// Operators ----------------------------------------------------------------------

	public final OperatorFamily getOperatorFamily() {
		return operatorFamily;
	}

	public final OperatorFamily getOperatorModel() {
		return operatorFamily;
	}

	/**
	 * The operator is an ordinary element property under OPERATOR_KEY, so it is saved and undone
	 * like any other.
	 */
	public final Operator getOperator(GraphNode node) {
		return (Operator) getElementProperty(node, OPERATOR_KEY);
	}

	public final void setOperator(GraphNode node, Operator operator, UndoableEdit edit) {
		setElementProperty(node, OPERATOR_KEY, operator, edit);
	}

	public final void setSecondaryOperator(GraphNode node, Operator operator, UndoableEdit edit) {
		setElementProperty(node, SECONDARY_OPERATOR_KEY, operator, edit);
	}

	/**
	 * Computes the value of every entity and junctor that has inputs, parents before children:
	 * each incoming edge hands on its source's value through the edge operator (and keeps it under
	 * the edge operator's out key, which its shape shows), and the vertex's
	 * operator combines them. A vertex without inputs keeps the value it was given.
	 */
	public void recalculate(UndoableEdit edit) {
		// Topological order means each source's value is final before its targets read it;
		// vertices on a cycle come last, in graph order, and may read values not yet updated in
		// this pass.
		for (Vertex vertex : (Iterable<Vertex>) getOrderedVertices()) {
			LinkedList inEdges = getInEdges(vertex, true);
			// Hidden edges are included, so collapsing a group does not change any computed value.
			if (isGroup(vertex) || inEdges.isEmpty()) {
				continue;
			}
			VertexOperator operator = (VertexOperator) getOperator(vertex);
			// A vertex without an operator property uses the family's default for its kind;
			// anything that is not a junctor gets the entity operator.
			if (operator == null) {
				operator = isJunctor(vertex) ? operatorFamily.getDefaultJunctorOperator() : operatorFamily.getEntityOperator();
			}
			Object[] inputs = new Object[inEdges.size()];
			double[] weights = new double[inputs.length];
			for (int i = 0; i < inputs.length; i++) {
				Edge2 edge = (Edge2) inEdges.get(i);
				// An edge whose operator property is missing or not an EdgeOperator uses the
				// family's edge operator.
				EdgeOperator edgeOperator = getOperator(edge) instanceof EdgeOperator
					? (EdgeOperator) getOperator(edge) : operatorFamily.getEdgeOperator();
				// The vertex operator's weight key, when it has one, overrides the edge
				// operator's, so all inputs of one vertex read the same weight property.
				String weightKey = operator.getWeightKey() != null ? operator.getWeightKey() : edgeOperator.getWeightKey();
				Object weight = getElementProperty(edge, weightKey);
				if (weight == null) {
					weight = operatorFamily.getEdgePropertyDefault(weightKey);
				}
				// The source value is the property named by the edge operator's in key, falling
				// back to the family's vertex default when unset.
				Object value = getElementProperty(getSource(edge), edgeOperator.getInKey());
				if (value == null) {
					value = operatorFamily.getVertexPropertyDefault(edgeOperator.getInKey());
				}
				inputs[i] = edgeOperator.evaluate(value, weight);
				// The edge keeps the value it hands on, which its shape draws.
				if (!inputs[i].equals(getElementProperty(edge, edgeOperator.getOutKey()))) {
					// Writing only when the value differs keeps unchanged edges out of the edit.
					setElementProperty(edge, edgeOperator.getOutKey(), inputs[i], edit);
				}
				// Weights are coerced to doubles and stay index-aligned with inputs for the vertex
				// operator.
				weights[i] = FuzzyBoolean.coerceToDouble(weight);
			}
			// The count of outgoing edges, hidden ones included, goes to the operator with the
			// inputs and weights.
			Object result = operator.evaluate(inputs, weights, getOutEdgeCount(vertex, true));
			Object old = getElementProperty(vertex, operator.getOutKey());
			// The vertex value too is written only on a change, so a recalculation that finds
			// nothing new adds nothing to the edit.
			if (old == null || !old.equals(result)) {
				setElementProperty(vertex, operator.getOutKey(), result, edit);
			}
		}
	}

	/**
	 * Brings the computed values up to date within the edit that holds a change.
	 */
	public final void postEdit(UndoableEdit edit) {
		recalculate(edit);
	}

	/**
	 * applyEdit, recordEdit and addEdit all do what postEdit does: recalculate into the given
	 * edit.
	 */
	public final void applyEdit(UndoableEdit edit) {
		postEdit(edit);
	}

	public final void recordEdit(UndoableEdit edit) {
		postEdit(edit);
	}

	public final void addEdit(UndoableEdit edit) {
		postEdit(edit);
	}

	// Overlays -----------------------------------------------------------------------

	/**
	 * Opens an overlay: changes made with a null edit are collected until the overlay is aborted
	 * (undone) or committed into an edit.
	 */
	public final void beginOverlay() throws GraphModelException {
		// A second beginOverlay before an abort or commit throws instead of nesting.
		if (overlay != null) {
			throw new GraphModelException("An overlay is already open");
		}
		overlay = new CompoundEdit();
	}

	public final void abortOverlay() throws GraphModelException {
		// closeOverlay ends the compound edit first, as a CompoundEdit can only be undone once
		// ended.
		CompoundEdit changes = closeOverlay();
		changes.undo();
	}

	public final void commitOverlay(UndoableEdit edit) throws GraphModelException {
		CompoundEdit changes = closeOverlay();
		// With a null edit the changes stay applied but are recorded nowhere, so they cannot be
		// undone.
		if (edit != null) {
			edit.addEdit(changes);
		}
	}

	/**
	 * Both abort and commit go through here, so each throws GraphModelException when no overlay is
	 * open and leaves none open afterwards.
	 */
	private CompoundEdit closeOverlay() throws GraphModelException {
		if (overlay == null) {
			throw new GraphModelException("No overlay is open");
		}
		CompoundEdit changes = overlay;
		overlay = null;
		changes.end();
		return changes;
	}

	private UndoableEdit editOrOverlay(UndoableEdit edit) {
		// A given edit always wins; null goes to the overlay, and stays null when no overlay is
		// open.
		return edit != null ? edit : overlay;
	}

	// Properties ---------------------------------------------------------------------

	public final Object getElementProperty(GraphNode node, String key) {
		// Node properties live in the editor, keyed by string; the getter aliases below all end
		// here.
		return editor.getAttribute(node, key);
	}

	public final void setElementProperty(GraphNode node, String key, Object value, UndoableEdit edit) {
		editor.setAttribute(node, key, value, editOrOverlay(edit));
	}

	public final Object getAttribute(GraphNode node, String key) {
		return getElementProperty(node, key);
	}

	public final Object getNodeAttribute(GraphNode node, String key) {
		return getElementProperty(node, key);
	}

	public final Object getValue(GraphNode node, String key) {
		return getElementProperty(node, key);
	}

	/**
	 * Returns whatever map node.getAttributes gives; copyProperties iterates its keys.
	 */
	public final Map getNodeAttributes(GraphNode node) {
		return node.getAttributes();
	}

	/**
	 * The node's user attributes (named "user.…"), as a new map.
	 */
	public final Map getUserAttributes(GraphNode node) {
		// LinkedHashMap keeps the node's key order; only keys that
		// DecisionGraphOperatorFamily.isUserAttributeName accepts are kept.
		Map result = new LinkedHashMap();
		for (Object key : node.getAttributes().keySet()) {
			if (DecisionGraphOperatorFamily.isUserAttributeName((String) key)) {
				result.put(key, node.getAttribute((String) key));
			}
		}
		return result;
	}

	public final Object getProperty(GraphNode node, String key) {
		return getElementProperty(node, key);
	}

	public final void setAttribute(GraphNode node, String key, Object value, UndoableEdit edit) {
		setElementProperty(node, key, value, edit);
	}

	public final void setNodeAttribute(GraphNode node, String key, Object value, UndoableEdit edit) {
		setElementProperty(node, key, value, edit);
	}

	/**
	 * Stored under the literal key "confidence".
	 */
	public final void setVertexConfidence(Vertex vertex, Object value, UndoableEdit edit) {
		setElementProperty(vertex, "confidence", value, edit);
	}

	public final Object getGraphProperty(String key) {
		return editor.getAttribute(key);
	}

	public final void setGraphProperty(String key, Object value, UndoableEdit edit) {
		// The key is recorded even for a null value, so toElement writes it; getDocumentAttributes
		// skips keys whose value is null.
		graphKeys.add(key);
		editor.setAttribute(key, value, editOrOverlay(edit));
	}

	public final Object getProperty(String key) {
		return getGraphProperty(key);
	}

	public final void setProperty(String key, Object value, UndoableEdit edit) {
		setGraphProperty(key, value, edit);
	}

	public final Object getAttribute(String key) {
		return getGraphProperty(key);
	}

	/**
	 * The graph's properties, as a new map.
	 */
	public final Map getDocumentAttributes() {
		Map result = new LinkedHashMap();
		for (String key : graphKeys) {
			// Keys are reported in the order they were first set, taken from graphKeys.
			if (getGraphProperty(key) != null) {
				result.put(key, getGraphProperty(key));
			}
		}
		return result;
	}

	public final Object getDocumentAttribute(String key) {
		return getGraphProperty(key);
	}

	public final void setDocumentAttribute(String key, Object value, UndoableEdit edit) {
		setGraphProperty(key, value, edit);
	}

	// Building -----------------------------------------------------------------------

	/**
	 * A new entity of the class, with the attributes' values and the family's starting values;
	 * its id is added to the new selection when one is given.
	 */
	public final Vertex createEntity(Object entityClass, Set newSelection, AttributeSet2 attributes, UndoableEdit edit) {
		// createVertex sets kind, operator and starting value first; the entity class and given
		// attributes are set afterwards and so overwrite any of them with the same key.
		Vertex vertex = createVertex("entity", operatorFamily.getEntityOperator(), newSelection, edit);
		setElementProperty(vertex, ENTITY_CLASS_KEY, entityClass, edit);
		if (attributes != null) {
			for (Object key : attributes.getAttributes().keySet()) {
				setElementProperty(vertex, (String) key, attributes.getAttribute((String) key), edit);
			}
		}
		return vertex;
	}

	/**
	 * A new junctor with the family's default junctor operator.
	 */
	public final Vertex createJunctor(Set newSelection, UndoableEdit edit) {
		return createVertex("junctor", operatorFamily.getDefaultJunctorOperator(), newSelection, edit);
	}

	/**
	 * Shared by entities and junctors; the editor call and each property set go into the same edit
	 * or overlay.
	 */
	private Vertex createVertex(String kind, VertexOperator operator, Set newSelection, UndoableEdit edit) {
		Vertex vertex = editor.addVertex(editOrOverlay(edit));
		setElementProperty(vertex, KIND_KEY, kind, edit);
		setOperator(vertex, operator, edit);
		// The starting value is the family's default for the operator's out key, the property
		// recalculate later writes.
		setElementProperty(vertex, operator.getOutKey(), operatorFamily.getVertexPropertyDefault(operator.getOutKey()), edit);
		if (newSelection != null) {
			// The selection holds element ids, not vertices.
			newSelection.add(vertex.getId());
		}
		return vertex;
	}

	/**
	 * A new edge from the first node to the second, with the family's edge operator.
	 */
	public final Edge2 addEdge(GraphNode source, GraphNode target, Set newSelection, UndoableEdit edit)
		throws CycleException, ParallelEdgeException, NotConnectableException
	{
		// Goes through link, so the same group, parallel-edge and cycle checks apply, and the
		// selection set is passed on.
		return link(source, target, newSelection, edit);
	}

	private Edge2 newEdge(Vertex source, Vertex target, Set newSelection, UndoableEdit edit) {
		// The edge is created first, then given the family's edge operator as a property in the
		// same edit.
		Edge2 edge = editor.addEdge(source, target, editOrOverlay(edit));
		setOperator(edge, operatorFamily.getEdgeOperator(), edit);
		if (newSelection != null) {
			newSelection.add(edge.getId());
		}
		return edge;
	}

	// Structure ----------------------------------------------------------------------

	public final Graph getGraph() {
		return editor.getGraph();
	}

	public final LinkedList<Vertex> getVertices() {
		return editor.getVertices();
	}

	public final LinkedList<Edge2> getEdges() {
		return editor.getEdges();
	}

	public final LinkedList getNodes() {
		return editor.getNodes();
	}

	public final LinkedList getElements() {
		return getNodes();
	}

	public final LinkedList getEntityVertices() {
		LinkedList entities = new LinkedList();
		for (Object vertex : getVertices()) {
			if (isEntity((Vertex) vertex)) {
				entities.add(vertex);
			}
		}
		return entities;
	}

	/**
	 * The vertices with every vertex after the sources of its incoming edges; vertices on a cycle
	 * follow in graph order.
	 */
	public final LinkedList getOrderedVertices() {
		// Kahn's topological sort: waiting counts each vertex's incoming edges not yet passed, and
		// a vertex becomes ready at 0. With edges A→C and B→C, A and B start ready and C is added
		// after both.
		LinkedList ordered = new LinkedList();
		Map<Vertex, Integer> waiting = new HashMap<Vertex, Integer>();
		LinkedList ready = new LinkedList();
		for (Object o : getVertices()) {
			Vertex vertex = (Vertex) o;
			// Stored direction decides the order here; reversed marks are not consulted.
			waiting.put(vertex, Integer.valueOf(editor.getInDegree(vertex)));
			if (editor.getInDegree(vertex) == 0) {
				ready.add(vertex);
			}
		}
		while (!ready.isEmpty()) {
			Vertex vertex = (Vertex) ready.removeFirst();
			ordered.add(vertex);
			for (Object e : editor.getOutgoingEdges(vertex)) {
				Vertex target = getTarget((Edge2) e);
				// Each outgoing edge passed lowers its target's count by one.
				int left = waiting.get(target).intValue() - 1;
				waiting.put(target, Integer.valueOf(left));
				if (left == 0) {
					ready.add(target);
				}
			}
		}
		// Vertices whose count never reaches 0 lie on a cycle or after one, and are appended in
		// graph order.
		for (Object vertex : getVertices()) {
			if (!ordered.contains(vertex)) {
				ordered.add(vertex);
			}
		}
		return ordered;
	}

	/** The vertices with every vertex before the targets of its outgoing edges, last first. */
	public final LinkedList getReverseOrderedVertices() {
		// getOrderedVertices builds a new list, so reversing it in place touches no shared state.
		LinkedList ordered = getOrderedVertices();
		Collections.reverse(ordered);
		return ordered;
	}

	/** The vertex that shows the vertex: itself, or the collapsed group it is hidden in. */
	public final Vertex getVertex(Vertex vertex) {
		return getVisibleAncestor(vertex);
	}

	/**
	 * Linear scan over all vertices; null when no vertex has the id, including when the id belongs
	 * to an edge.
	 */
	public final Vertex getVertex(ElementId id) {
		for (Object vertex : getVertices()) {
			if (((Vertex) vertex).getId().equals(id)) {
				return (Vertex) vertex;
			}
		}
		return null;
	}

	public final Vertex findVertex(ElementId id) {
		return getVertex(id);
	}

	public final Vertex getNodeOf(ElementId id) {
		return getVertex(id);
	}

	/** The vertex or edge with the id, as its callers read notes and weights of both. */
	public final GraphNode getNodeFor(ElementId id) {
		return getNode(id);
	}

	public final Vertex findVertexFor(ElementId id) {
		return getVertex(id);
	}

	public final Vertex getVertexFor(ElementId id) {
		return getVertex(id);
	}

	public final Vertex getNodeVertex(ElementId id) {
		return getVertex(id);
	}

	/**
	 * The group vertex with the id, or null when there is none.
	 */
	public final Vertex getGroup(ElementId id) {
		Vertex vertex = getVertex(id);
		return vertex != null && isGroup(vertex) ? vertex : null;
	}

	public final Vertex getGroupVertex(ElementId id) {
		return getGroup(id);
	}

	/**
	 * The group that holds the vertex, or null at the top level.
	 */
	public final Vertex getGroup(Vertex vertex) {
		return getParent(vertex);
	}

	public final Vertex parentOf(Vertex vertex) {
		return getParent(vertex);
	}

	public final Edge2 getEdge(ElementId id) {
		for (Object edge : getEdges()) {
			if (((Edge2) edge).getId().equals(id)) {
				return (Edge2) edge;
			}
		}
		return null;
	}

	/**
	 * The vertex or edge with the id, or null.
	 */
	public final GraphNode getNode(ElementId id) {
		// Vertices are searched first, then edges.
		Vertex vertex = getVertex(id);
		return vertex != null ? vertex : getEdge(id);
	}

	public final GraphNode findNode(ElementId id) {
		return getNode(id);
	}

	public final GraphNode getElement(ElementId id) {
		return getNode(id);
	}

	public final Vertex getSource(Edge2 edge) {
		return editor.getSource(edge);
	}

	public final Vertex getTarget(Edge2 edge) {
		return editor.getTarget(edge);
	}

	public final Vertex getTail(Edge2 edge) {
		return getSource(edge);
	}

	public final Vertex getHead(Edge2 edge) {
		return getTarget(edge);
	}

	public final Vertex getEdgeSource(Edge2 edge) {
		return getSource(edge);
	}

	public final Vertex getEdgeTarget(Edge2 edge) {
		return getTarget(edge);
	}

	public final Vertex getStartVertex(Edge2 edge) {
		return getSource(edge);
	}

	/** The end as drawn: the target, or the collapsed group it is hidden in. */
	public final Vertex getEndVertex(Edge2 edge) {
		return getTarget(edge, false);
	}

	public final Vertex getSourceVertex(Edge2 edge) {
		return getSource(edge);
	}

	public final Vertex getTargetVertex(Edge2 edge) {
		return getTarget(edge);
	}

	public final Vertex getSourceNode(Edge2 edge) {
		return getSource(edge);
	}

	public final Vertex getTargetNode(Edge2 edge) {
		return getTarget(edge);
	}

	/**
	 * The incoming edges; without includeHidden, only those not hidden in a collapsed group.
	 */
	public final LinkedList getInEdges(Vertex vertex, boolean includeHidden) {
		// Without includeHidden, hidden edges are removed in place from the list the editor
		// returned.
		return shown(editor.getIncomingEdges(vertex), includeHidden);
	}

	public final LinkedList getOutEdges(Vertex vertex, boolean includeHidden) {
		return shown(editor.getOutgoingEdges(vertex), includeHidden);
	}

	public final LinkedList getInEdges(Vertex vertex) {
		return getInEdges(vertex, true);
	}

	public final LinkedList getOutEdges(Vertex vertex) {
		return getOutEdges(vertex, true);
	}

	public final LinkedList incomingEdges(Vertex vertex) {
		return getInEdges(vertex, true);
	}

	public final LinkedList outgoingEdges(Vertex vertex) {
		return getOutEdges(vertex, true);
	}

	/**
	 * Works on the list passed in; with includeHidden it is returned untouched.
	 */
	private LinkedList shown(LinkedList edges, boolean includeHidden) {
		if (!includeHidden) {
			for (Iterator it = edges.iterator(); it.hasNext();) {
				if (isHidden((Edge2) it.next())) {
					it.remove();
				}
			}
		}
		return edges;
	}

	public final int getInEdgeCount(Vertex vertex, boolean includeHidden) {
		return getInEdges(vertex, includeHidden).size();
	}

	public final int getOutEdgeCount(Vertex vertex, boolean includeHidden) {
		return getOutEdges(vertex, includeHidden).size();
	}

	public final int getInDegree(Vertex vertex, boolean includeHidden) {
		return getInEdgeCount(vertex, includeHidden);
	}

	public final int getOutDegree(Vertex vertex, boolean includeHidden) {
		return getOutEdgeCount(vertex, includeHidden);
	}

	/**
	 * The number of incoming (else outgoing) edges; a vertex without incoming ones takes its value
	 * from the user.
	 */
	public final int countLinks(Vertex vertex, boolean incoming) {
		// Counts every edge through the editor, with no hidden-edge filtering.
		return incoming ? editor.getInDegree(vertex) : editor.getOutDegree(vertex);
	}

	/**
	 * Only edges into an entity must carry a weight; on the others it may be left out.
	 */
	public final boolean hasOptionalWeight(Edge2 edge) {
		// An edge ending at a junctor or group has an optional weight.
		return !isEntity(getTarget(edge));
	}

	public final boolean isEntity(Vertex vertex) {
		// Kind is a plain string property; a vertex with neither value, such as a group from
		// createGroup, is neither entity nor junctor.
		return "entity".equals(getElementProperty(vertex, KIND_KEY));
	}

	public final boolean isJunctor(Vertex vertex) {
		return "junctor".equals(getElementProperty(vertex, KIND_KEY));
	}

	/**
	 * Junctors are the vertices drawn as their operator.
	 */
	public final boolean isOperator(Vertex vertex) {
		return isJunctor(vertex);
	}

	/**
	 * The junctor with the id, or null when there is none.
	 */
	public final Vertex getJunctorNode(ElementId id) {
		Vertex vertex = getVertex(id);
		return vertex != null && isJunctor(vertex) ? vertex : null;
	}

	/** What a junctor stands for: its operator, which names it. */
	public final Operator getJunctorNode(Vertex junctor) {
		return getOperator(junctor);
	}

	public final boolean isGroup(Vertex vertex) {
		return editor.isGroup(vertex);
	}

	/** Whether the group is collapsed; a GraphException when the vertex is no group. */
	public final boolean isCollapsed(Vertex vertex) throws GraphException {
		// Checked here so the caller gets a GraphException with the vertex named.
		if (!isGroup(vertex)) {
			throw new GraphException("Not a group: " + vertex);
		}
		return editor.isCollapsed(vertex);
	}

	public final Vertex getParent(Vertex vertex) {
		return editor.getParent(vertex);
	}

	/**
	 * A vertex is hidden inside a collapsed group, at any depth.
	 */
	public final boolean isHidden(Vertex vertex) {
		// Walks every ancestor, so a vertex in an expanded group inside a collapsed one is hidden;
		// the vertex's own collapsed state does not count.
		for (Vertex group = getParent(vertex); group != null; group = getParent(group)) {
			if (editor.isCollapsed(group)) {
				return true;
			}
		}
		return false;
	}

	public final boolean isHidden(Edge2 edge) {
		// An edge is hidden when either end is, even when the other end is visible.
		return isHidden(getSource(edge)) || isHidden(getTarget(edge));
	}

	/** The group's members; a GraphLookupException when the node is no group. */
	public final LinkedList<Vertex> getChildren(Vertex group) throws GraphLookupException {
		return getChildren((GraphNode) group);
	}

	public final LinkedList getChildren(GraphNode group) throws GraphLookupException {
		// Non-vertices and plain vertices are refused here, and a GraphException from the editor
		// is rethrown as GraphLookupException, so callers catch one type.
		if (!(group instanceof Vertex) || !isGroup((Vertex) group)) {
			throw new GraphLookupException("Not a group: " + group);
		}
		try {
			return editor.getChildren((Vertex) group);
		} catch (GraphException e) {
			throw new GraphLookupException(e.getMessage());
		}
	}


	/**
	 * Copies the origin's vertices whose ids are in targetPatchIDs (all when null), the groups
	 * they keep and the edges between them, with their properties. An entity takes the class of
	 * the same name in this graph's domains (adoptEntityClass), else graphEntityClass. The copies' ids go into
	 * vertexIDs. Returns the message keys of what the import changed.
	 */
	public Collection importGraph(GraphModel originGraph, Object originDomainManager, Object graphDomainManager,
		Object graphEntityClass, Vertex fallbackJunctor, Set targetPatchIDs, Set vertexIDs, UndoableEdit edit)
	{
		// Maps each copied origin vertex to its copy in origin order; later passes use it to find
		// copied parents and edge ends.
		Map<Vertex, Vertex> copies = new LinkedHashMap<Vertex, Vertex>();
		for (Object o : originGraph.getVertices()) {
			Vertex origin = (Vertex) o;
			// A null id set copies every vertex.
			if (targetPatchIDs == null || targetPatchIDs.contains(origin.getId())) {
				Vertex copy = editor.addVertex(editOrOverlay(edit));
				// All properties, kind, operator and entity class included, are copied before the
				// entity class is replaced below.
				copyProperties(originGraph, origin, copy, edit);
				if (originGraph.isGroup(origin)) {
					editor.makeGroup(copy, editOrOverlay(edit));
				}
				Object entityClass = originGraph.getElementProperty(origin, ENTITY_CLASS_KEY);
				if (entityClass != null) {
					// This class's adoptEntityClass returns null, so here each copied entity gets
					// graphEntityClass unless a subclass finds a match.
					Object own = adoptEntityClass(entityClass, graphDomainManager);
					setElementProperty(copy, ENTITY_CLASS_KEY, own != null ? own : graphEntityClass, edit);
				}
				copies.put(origin, copy);
				if (vertexIDs != null) {
					vertexIDs.add(copy.getId());
				}
			}
		}
		Set fetchingVertexIDs = new HashSet();
		Set fetchingEdgeIDs = new HashSet();
		for (Map.Entry<Vertex, Vertex> entry : copies.entrySet()) {
			// copies.get gives null when the origin has no parent or its parent was not copied, so
			// such a copy stays at the top level.
			Vertex parent = copies.get(originGraph.getParent(entry.getKey()));
			if (parent != null) {
				try {
					editor.setParent(entry.getValue(), parent, editOrOverlay(edit));
				} catch (GraphException e) {
					// a copied parent is always a group
				}
			}
			// Only out edges are walked, so each edge between two copied vertices is copied once,
			// from its source's side; edges to uncopied vertices are left out.
			for (Object o : originGraph.getOutEdges(entry.getKey(), true)) {
				Edge2 origin = (Edge2) o;
				Vertex target = copies.get(originGraph.getTarget(origin));
				if (target != null) {
					// fetchEdge is called with adopting true; the origin's properties then
					// overwrite whatever it set, operator included.
					Edge2 copy = fetchEdge(entry.getValue(), target, true, fetchingEdgeIDs, edit);
					copyProperties(originGraph, origin, copy, edit);
					// The reversed mark is copied through setDirection, which records it in the
					// same edit or overlay.
					setDirection(copy, origin.isReversed(), edit);
				}
			}
		}
		// Vertices are fetched only once every edge and parent is in place, so a subclass's
		// fetchVertex sees the copied structure.
		for (Vertex copy : copies.values()) {
			fetchVertex(copy, fetchingVertexIDs, edit);
		}
		// This class collects no message keys, so the list it returns is new and empty.
		return new LinkedList();
	}

	/**
	 * One setElementProperty per key, each recorded in the edit on its own.
	 */
	private void copyProperties(GraphModel originGraph, GraphNode origin, GraphNode copy, UndoableEdit edit) {
		for (Object key : originGraph.getNodeAttributes(origin).keySet()) {
			setElementProperty(copy, (String) key, originGraph.getElementProperty(origin, (String) key), edit);
		}
	}

	/** The class of this graph's domains that stands for an imported entity's class, or null. */
	protected Object adoptEntityClass(Object entityClass, Object graphDomainManager) {
		return null;
	}

	/** Takes a vertex new to this graph; subclasses adjust it to the graph. */
	protected void fetchVertex(Vertex vertex, Set fetchingVertexIDs, UndoableEdit edit) {
		// This class's version only records the vertex id in fetchingVertexIDs.
		fetchingVertexIDs.add(vertex.getId());
	}

	/**
	 * A new edge from v1 to v2 with the family's edge operator. An adopting edge takes over the
	 * properties of an edge it replaces, so subclasses give defaults only when not adopting.
	 */
	protected Edge2 fetchEdge(Vertex v1, Vertex v2, boolean adopting, Set fetchingEdgeIDs, UndoableEdit edit) {
		// This class makes a plain edge whatever adopting says, and fetchingEdgeIDs is the set
		// that receives the new edge's id.
		return newEdge(v1, v2, fetchingEdgeIDs, edit);
	}

	public final LinkedList getGroups() {
		return editor.getGroupVertices();
	}

	/** The vertices that no group holds. */
	public final LinkedList getTopLevelVertices() {
		LinkedList topLevel = new LinkedList();
		for (Object vertex : getVertices()) {
			if (getParent((Vertex) vertex) == null) {
				topLevel.add(vertex);
			}
		}
		return topLevel;
	}

	public final com.lorrerel.graph.UndoSupport getUndoSupport() {
		return getGraph().getUndoSupport();
	}

	/** A graph property, such as "projectstartdate". */
	public final Object getOption(String key) {
		return getGraphProperty(key);
	}

	public final Symbol getSymbol(GraphNode node) {
		// setSymbol stores Symbol.nullIfInherited of the value and this reads back through
		// Symbol.inheritedIfNull, so the two convert between the given and the stored form.
		return Symbol.inheritedIfNull((Symbol) getElementProperty(node, "symbol"));
	}

	public final void setSymbol(Vertex vertex, Symbol symbol, UndoableEdit edit) {
		setElementProperty(vertex, "symbol", Symbol.nullIfInherited(symbol), edit);
	}

	public final ColorRGB getColor(Vertex vertex) {
		return (ColorRGB) getElementProperty(vertex, "color");
	}

	public final void setColor(Vertex vertex, ColorRGB color, UndoableEdit edit) {
		setElementProperty(vertex, "color", color, edit);
	}

	/** The title of a vertex or edge. */
	public final String getNodeText(GraphNode node, boolean includeInvisible) {
		// Reads the "title" property for vertices and edges alike; includeInvisible does not
		// change the result.
		return (String) getElementProperty(node, "title");
	}

	public final void setNodeText(GraphNode node, String text, UndoableEdit edit) {
		setElementProperty(node, "title", text, edit);
	}

	public final String getLabel(Vertex vertex) {
		return getNodeText(vertex, true);
	}

	public final String getVertexLabel(Vertex vertex) {
		return getNodeText(vertex, true);
	}

	public final String getTitleText(Vertex vertex) {
		return getNodeText(vertex, true);
	}

	public final String getVertexText(Vertex vertex) {
		return getNodeText(vertex, true);
	}

	public final void setLabel(Vertex vertex, String text, UndoableEdit edit) {
		setNodeText(vertex, text, edit);
	}

	public final void setVertexLabel(Vertex vertex, String text, UndoableEdit edit) {
		setNodeText(vertex, text, edit);
	}

	public final void setVertexText(Vertex vertex, String text, UndoableEdit edit) {
		setNodeText(vertex, text, edit);
	}

	public final String getRawNoteText(GraphNode node) {
		return (String) getElementProperty(node, "note");
	}

	public final void setNoteText(GraphNode node, String text, UndoableEdit edit) {
		setElementProperty(node, "note", text, edit);
	}

	public final boolean hasNote(GraphNode node) {
		String note = getRawNoteText(node);
		// An empty note counts as none, so hasNote and getNumber skip it.
		return note != null && note.length() > 0;
	}

	/** The note, or null when it is hidden and includeInvisible is false. */
	public final String getNoteString(GraphNode node, boolean includeInvisible) {
		// Only edges can hide a note; a vertex's note is returned whatever includeInvisible says.
		return includeInvisible || !(node instanceof Edge2) || isAnnotationVisible((Edge2) node) ? getRawNoteText(node) : null;
	}

	public final boolean isAnnotated(Edge2 edge) {
		return hasNote(edge);
	}

	public final boolean isAnnotationVisible(Edge2 edge) {
		// Visible unless the property is exactly Boolean.FALSE, so an absent property means
		// visible.
		return !Boolean.FALSE.equals(getElementProperty(edge, "annotationvisible"));
	}

	public final void setAnnotationVisible(Edge2 edge, boolean visible, UndoableEdit edit) {
		// Visible is stored as no property at all, so only hidden annotations carry the key.
		setElementProperty(edge, "annotationvisible", visible ? null : Boolean.FALSE, edit);
	}

	/** The edge's own weight label, off until set; the document's flag shows every weight. */
	public final boolean isWeightVisible(Edge2 edge) {
		// The opposite default from annotations: hidden unless the property is exactly
		// Boolean.TRUE.
		return Boolean.TRUE.equals(getElementProperty(edge, "weightvisible"));
	}

	public final void setWeightVisible(Edge2 edge, boolean visible, UndoableEdit edit) {
		// Hidden is stored as no property at all.
		setElementProperty(edge, "weightvisible", visible ? Boolean.TRUE : null, edit);
	}

	/** The note's number: its place, from 1, among the elements that have a note. */
	public final Integer getNumber(GraphNode node) {
		// Counts notes over getElements in order up to and including the node: if the first and
		// third elements have notes, the third gets 2. A node without a note gets the count so
		// far, and a node not in the graph gets null.
		int number = 0;
		for (Object element : getElements()) {
			if (hasNote((GraphNode) element)) {
				number++;
			}
			if (element == node) {
				return Integer.valueOf(number);
			}
		}
		return null;
	}

	/** The vertex's place, from 0, among the entity vertices; -1 when it is none. */
	public final int getIndex(Vertex vertex) {
		// getEntityVertices rebuilds the list on each call, so the index follows graph order at
		// the moment of the call.
		return getEntityVertices().indexOf(vertex);
	}

	public final boolean isVisible(GraphNode node) {
		return node instanceof Edge2 ? !isHidden((Edge2) node) : !isHidden((Vertex) node);
	}

	/** The edges FLDocument calls drawable are the back edges: those marked reversed. */
	public final boolean isDrawable(Edge2 edge) {
		return isReversed(edge);
	}

	/** The vertex itself when visible, else its outermost collapsed group. */
	public final Vertex getVisibleAncestor(Vertex vertex) {
		// result is overwritten while walking outward, so the last collapsed group found, the
		// outermost, wins: v in expanded G1 in collapsed G2 in collapsed G3 gives G3.
		Vertex result = vertex;
		for (Vertex group = getParent(vertex); group != null; group = getParent(group)) {
			if (editor.isCollapsed(group)) {
				result = group;
			}
		}
		return result;
	}

	/**
	 * Whether ancestor is vertex or one of its groups, at any depth; a GraphException when the
	 * ancestor is neither the vertex nor a group.
	 */
	public final boolean isDescendantOf(Vertex vertex, Vertex ancestor) throws GraphException {
		// A vertex counts as its own ancestor, so the group test is skipped when the two are the
		// same.
		if (vertex != ancestor && !isGroup(ancestor)) {
			throw new GraphException("Not a group: " + ancestor);
		}
		return isWithin(vertex, ancestor);
	}

	private boolean isWithin(Vertex vertex, Vertex ancestor) {
		// Starts at the vertex itself, so isWithin(v, v) is true.
		for (Vertex v = vertex; v != null; v = getParent(v)) {
			if (v == ancestor) {
				return true;
			}
		}
		return false;
	}

	/** The vertex's id number; 0 when it has none. */
	public final int getEntityId(Vertex vertex) {
		// Any value other than an Integer, null included, reads as 0, which enableIds treats as
		// having no id.
		Object id = getElementProperty(vertex, "entityid");
		return id instanceof Integer ? ((Integer) id).intValue() : 0;
	}

	public final boolean isFlagged(GraphNode node) {
		return Boolean.TRUE.equals(getElementProperty(node, "flagged"));
	}

	/** The vertex with the id when it is not hidden in a collapsed group, else null. */
	public final Vertex getVisibleVertex(ElementId id) {
		Vertex vertex = findVertex(id);
		return vertex != null && !isHidden(vertex) ? vertex : null;
	}

	/** The visible vertex that shows the vertex with the id: itself or its collapsed group. */
	public final Vertex getOwnerVertex(ElementId id) {
		Vertex vertex = findVertex(id);
		return vertex != null ? getVisibleAncestor(vertex) : null;
	}

	/** The innermost group that holds all the vertices, or null. */
	public final Vertex commonAncestor(Set vertices) {
		if (vertices.isEmpty()) {
			return null;
		}
		// Tries the first vertex's groups, innermost first, and returns the first that holds all
		// of them; with a in G1 in G2 and b in G2, G1 fails on b and G2 is returned.
		for (Vertex group = getParent((Vertex) vertices.iterator().next()); group != null; group = getParent(group)) {
			boolean all = true;
			for (Object vertex : vertices) {
				// vertex != group rules out a group that is itself in the set, which isWithin
				// would count as holding itself.
				all &= vertex != group && isWithin((Vertex) vertex, group);
			}
			if (all) {
				return group;
			}
		}
		return null;
	}

	/** Whether an edge joins the two vertices, in either direction. */
	public final boolean isConnected(GraphNode a, GraphNode b) {
		return a instanceof Vertex && b instanceof Vertex && (neighbours((Vertex) a).contains(b));
	}

	/** A junctor that an edge joins to each of the two vertices, or null. */
	public final Vertex findJunctor(GraphNode a, GraphNode b) {
		if (a instanceof Vertex && b instanceof Vertex) {
			// Returns the first junctor in a's neighbour order; any further shared junctor is not
			// looked at.
			Set other = neighbours((Vertex) b);
			for (Object vertex : neighbours((Vertex) a)) {
				if (isJunctor((Vertex) vertex) && other.contains(vertex)) {
					return (Vertex) vertex;
				}
			}
		}
		return null;
	}

	private Set neighbours(Vertex vertex) {
		// A LinkedHashSet, so a vertex joined both ways appears once, with targets before sources.
		Set result = new LinkedHashSet();
		for (Object edge : getOutEdges(vertex)) {
			result.add(getTarget((Edge2) edge));
		}
		for (Object edge : getInEdges(vertex)) {
			result.add(getSource((Edge2) edge));
		}
		return result;
	}

	/** Puts the vertex into the group, or at the top level when the group is null. */
	public final void moveVertex(Vertex vertex, Vertex group, UndoableEdit edit) throws GraphException {
		editor.setParent(vertex, group, editOrOverlay(edit));
	}

	/** A new, empty group at the top level. */
	public final Vertex createGroup(Set newSelection, UndoableEdit edit) {
		Vertex group = editor.addVertex(editOrOverlay(edit));
		// No kind or operator is set, so a group is neither entity nor junctor and recalculate
		// skips it.
		editor.makeGroup(group, editOrOverlay(edit));
		if (newSelection != null) {
			newSelection.add(group.getId());
		}
		return group;
	}

	/** Groups take no edges of their own. */
	public final boolean isNonConnectable(Vertex vertex) {
		return isGroup(vertex);
	}

	/**
	 * A new edge from the first vertex to the second; refused when either is a group, when the
	 * two are already joined that way, or when the edge would close a cycle. An edge given as the
	 * source stands for its target, and one given as the target for its source.
	 */
	public final Edge2 linkVertices(GraphNode source, GraphNode target, Set newSelection, UndoableEdit edit)
		throws CycleException, ParallelEdgeException, NotConnectableException
	{
		// The selection after a link made with a new element is that element alone, so its title
		// can be typed at once.
		return link(source, target, null, edit);
	}

	private Edge2 link(GraphNode source, GraphNode target, Set newSelection, UndoableEdit edit)
		throws CycleException, ParallelEdgeException, NotConnectableException
	{
		// A source edge A→B gives from = B, and a target edge C→D gives to = C.
		Vertex from = source instanceof Edge2 ? getTarget((Edge2) source) : (Vertex) source;
		Vertex to = target instanceof Edge2 ? getSource((Edge2) target) : (Vertex) target;
		// The checks run before anything is created, so a refused link changes nothing.
		checkLink(from, to);
		// adopting is false, and the selection set becomes fetchEdge's id set, which receives the
		// new edge's id.
		return fetchEdge(from, to, false, newSelection, edit);
	}

	/** Whether linkVertices would take the two vertices. */
	public final boolean canLink(Vertex source, Vertex target) throws GraphException {
		// Only the three refusal types are caught and turned into false.
		try {
			checkLink(source, target);
			return true;
		} catch (CycleException | ParallelEdgeException | NotConnectableException e) {
			return false;
		}
	}

	private void checkLink(Vertex source, Vertex target) throws CycleException, ParallelEdgeException, NotConnectableException {
		checkLink(source, target, null);
	}

	/** The checks of linkVertices, with the edge being moved (when not null) left out of the graph. */
	private void checkLink(Vertex source, Vertex target, Edge2 moving) throws CycleException, ParallelEdgeException, NotConnectableException {
		if (isGroup(source) || isGroup(target)) {
			throw new NotConnectableException("A group takes no edges");
		}
		// Only same-direction duplicates count here: an existing B→A does not stop A→B, though the
		// cycle check below then does.
		for (Object edge : getOutEdges(source)) {
			if (edge != moving && getTarget((Edge2) edge) == target) {
				throw new ParallelEdgeException("The vertices are joined already");
			}
		}
		// source→target closes a cycle exactly when target already reaches source; a self-loop
		// counts, as reaches is true when start is goal.
		if (reaches(target, source, moving)) {
			throw new CycleException("The edge would close a cycle");
		}
	}

	/** Whether start is goal, or the edges other than the one left out lead from start to goal. */
	private boolean reaches(Vertex start, Vertex goal, Edge2 leftOut) {
		// Breadth-first search over stored out edges, hidden ones included; seen stops revisits,
		// and reversed marks are not considered.
		Set seen = new HashSet();
		LinkedList queue = new LinkedList();
		queue.add(start);
		while (!queue.isEmpty()) {
			Vertex vertex = (Vertex) queue.removeFirst();
			if (vertex == goal) {
				return true;
			}
			if (seen.add(vertex)) {
				for (Object edge : getOutEdges(vertex)) {
					if (edge != leftOut) {
						queue.add(getTarget((Edge2) edge));
					}
				}
			}
		}
		return false;
	}

	public final void reverseEdge(Edge2 edge, UndoableEdit edit) {
		// Swaps the stored ends; the reversed mark is untouched, so a marked edge stays marked.
		editor.moveEdge(edge, getTarget(edge), getSource(edge), editOrOverlay(edit));
	}

	/** Splits the edge with a new junctor: the edge now ends at the junctor, and a new edge goes on to its old target. */
	public final Vertex insertJunctor(Edge2 edge, Set newSelection, UndoableEdit edit) {
		// The target is read before the move, since afterwards getTarget returns the junctor.
		Vertex target = getTarget(edge);
		Vertex junctor = createJunctor(newSelection, edit);
		editor.moveEdge(edge, getSource(edge), junctor, editOrOverlay(edit));
		// The original edge keeps its id and properties on the first half; the second half is new,
		// with adopting false.
		fetchEdge(junctor, target, false, newSelection, edit);
		return junctor;
	}

	/**
	 * Removes the node; a vertex takes its edges with it, as the graph holds no loose edge ends.
	 * The ids of all that is removed go into removedIds.
	 */
	public final void removeNode(GraphNode node, boolean removeEdges, Set removedIds, UndoableEdit edit) {
		// Ids of incident edges, hidden ones included, are collected before removeVertex, while
		// they can still be listed from the vertex.
		if (node instanceof Vertex) {
			final Vertex vertex = (Vertex) node;
			for (Object e : getInEdges(vertex, true)) {
				removedIds.add(((GraphNode) e).getElementId());
			}
			for (Object e : getOutEdges(vertex, true)) {
				removedIds.add(((GraphNode) e).getElementId());
			}
			editor.removeVertex(vertex, editOrOverlay(edit));
		} else {
			editor.removeEdge((Edge2) node, editOrOverlay(edit));
		}
		// The node's own id goes in after those of its edges.
		removedIds.add(node.getElementId());
	}

	public final void remove(GraphNode node, boolean removeEdges, Set removedIds, UndoableEdit edit) {
		removeNode(node, removeEdges, removedIds, edit);
	}

	public final void removeVertexWithEdges(Vertex vertex, boolean removeEdges, Set removedIds, UndoableEdit edit) {
		// Always passes true for removeEdges.
		removeNode(vertex, true, removedIds, edit);
	}

	/** Swaps the ends of the two edges. */
	public final void swapEdges(Edge2 edge1, Edge2 edge2, UndoableEdit edit) {
		// edge1's ends are kept first because the first move overwrites them.
		final Vertex source1 = getSource(edge1);
		final Vertex target1 = getTarget(edge1);
		editor.moveEdge(edge1, getSource(edge2), getTarget(edge2), editOrOverlay(edit));
		editor.moveEdge(edge2, source1, target1, editOrOverlay(edit));
	}

	/** Swaps the connectivity of the two vertices: each takes the other's edges. */
	public final void swapVertices(Vertex v1, Vertex v2, UndoableEdit edit) {
		// A set, so an edge joining v1 and v2 is moved once; both its ends are swapped. Edges A→v1
		// and v2→B become A→v2 and v1→B.
		final Set edges = new LinkedHashSet();
		edges.addAll(getInEdges(v1, true));
		edges.addAll(getOutEdges(v1, true));
		edges.addAll(getInEdges(v2, true));
		edges.addAll(getOutEdges(v2, true));
		for (Object o : edges) {
			final Edge2 edge = (Edge2) o;
			editor.moveEdge(edge, swapped(getSource(edge), v1, v2), swapped(getTarget(edge), v1, v2), editOrOverlay(edit));
		}
	}


	// Edges: ends, reversal and validation ----------------------------------------------

	/** An end as the caller sees it: the vertex itself when includeHidden, else its visible ancestor. */
	public final Vertex getSource(Edge2 edge, boolean includeHidden) {
		// With includeHidden false, an end inside a collapsed group is reported as its outermost
		// collapsed group.
		return includeHidden ? getSource(edge) : getVisibleAncestor(getSource(edge));
	}

	public final Vertex getTarget(Edge2 edge, boolean includeHidden) {
		return includeHidden ? getTarget(edge) : getVisibleAncestor(getTarget(edge));
	}

	public final Vertex getTailVertex(Edge2 edge) {
		return getSource(edge);
	}

	public final Vertex getHeadVertex(Edge2 edge) {
		return getTarget(edge);
	}

	/** The target of the vertex's first outgoing edge, or null. */
	public final Vertex getTargetVertex(Vertex vertex) {
		Edge2 edge = getOutEdge(vertex);
		return edge != null ? getTarget(edge) : null;
	}

	public final Edge2 getFirstInEdge(Vertex vertex) {
		LinkedList edges = getInEdges(vertex, true);
		return edges.isEmpty() ? null : (Edge2) edges.getFirst();
	}

	public final Edge2 getFirstOutEdge(Vertex vertex) {
		LinkedList edges = getOutEdges(vertex, true);
		return edges.isEmpty() ? null : (Edge2) edges.getFirst();
	}

	public final Edge2 getOutEdge(Vertex vertex) {
		return getFirstOutEdge(vertex);
	}

	/** The edges that leave the vertex, so that a walk over the vertices meets each edge once. */
	public final LinkedList getEdges(Vertex vertex) {
		return getOutEdges(vertex, true);
	}

	private LinkedList incidentEdges(Vertex vertex) {
		// The list from getInEdges is extended in place with the out edges.
		LinkedList edges = getInEdges(vertex, true);
		edges.addAll(getOutEdges(vertex, true));
		return edges;
	}

	public final LinkedList getUpEdges(Vertex vertex) {
		return getInEdges(vertex, true);
	}

	public final LinkedList getDownEdges(Vertex vertex) {
		return getOutEdges(vertex, true);
	}

	/** The vertices joined to this one by an edge, in either direction. */
	public final Set getNeighbors(Vertex vertex) {
		return neighbours(vertex);
	}

	/** The edge structure and the group hierarchy are both held by the model itself. */
	public final GraphModel getTopology() {
		return this;
	}

	public final GraphModel getHierarchy() {
		return this;
	}

	public final Vertex getVisibleVertex(Vertex vertex) {
		return getVisibleAncestor(vertex);
	}

	public final Vertex getRepresentative(Vertex vertex) {
		return getVisibleAncestor(vertex);
	}

	/** Whether the two vertices are shown as one: the same vertex, or folded into one collapsed group. */
	public final boolean isSameVertex(Vertex a, Vertex b) throws GraphException {
		return getVisibleAncestor(a) == getVisibleAncestor(b);
	}

	/** An edge whose both ends fold into one visible vertex leads nowhere that is shown. */
	public final boolean isDangling(Edge2 edge) {
		// An edge between two vertices in the same collapsed group folds both ends into that
		// group.
		return getVisibleAncestor(getSource(edge)) == getVisibleAncestor(getTarget(edge));
	}

	/** Walks along edges pass over the disabled ones, the edges that lead nowhere shown. */
	public final boolean isDisabledEdge(Edge2 edge) {
		return isDangling(edge);
	}

	/** A reversed edge is a back edge: the layout runs it from its target back to its source. */
	public final boolean isReversed(Edge2 edge) {
		return edge.isReversed();
	}

	public final boolean isBackEdge(Edge2 edge) {
		return isReversed(edge);
	}

	/** Marks the edge as a back edge or takes the mark off. */
	public final void setDirection(Edge2 edge, boolean reversed, UndoableEdit edit) {
		// Flips only on a change, so setting the same mark records nothing.
		if (edge.isReversed() != reversed) {
			edge.toggleReversed();
			UndoableEdit target = editOrOverlay(edit);
			// The flip is made here directly, so with neither edit nor overlay it takes effect
			// with no undo record.
			if (target != null) {
				target.addEdit(new ToggleReversedEdit(edge));
			}
		}
	}

	/**
	 * Undo and redo both flip the mark, as a flip undoes itself; the super calls enforce the
	 * undo-then-redo alternation.
	 */
	private static final class ToggleReversedEdit extends AbstractUndoableEdit {
		private final Edge2 edge;

		ToggleReversedEdit(Edge2 edge) {
			this.edge = edge;
		}

		@Override
		public void undo() {
			super.undo();
			edge.toggleReversed();
		}

		@Override
		public void redo() {
			super.redo();
			edge.toggleReversed();
		}
	}

	/** Drops from the set the ids of elements that are no edge of this graph, so that each one left can be flipped. */
	public final void prepareReversal(Set edgeIds) {
		for (Iterator it = edgeIds.iterator(); it.hasNext();) {
			if (getEdge((ElementId) it.next()) == null) {
				it.remove();
			}
		}
	}

	/** Sets the edge's back-edge mark within the edit; the id of an edge whose mark changes goes into changed. */
	public final void reverseEdgeTracked(Edge2 edge, boolean reversed, Set changed, UndoableEdit edit) {
		if (edge.isReversed() != reversed) {
			setDirection(edge, reversed, edit);
			changed.add(edge.getId());
		}
	}

	/**
	 * Checks the edge as it runs with the reversed marks of all edges taken into account: it may
	 * close no cycle, no other edge may join the same ends the same way, and a junctor it leaves
	 * must keep an input while it has outputs.
	 */
	public final void validateEdge(Edge2 edge) throws CycleException, ParallelEdgeException, BadJunctorException {
		// Effective ends take the reversed mark into account: a reversed edge counts as running
		// from its target to its source.
		Vertex from = effectiveSource(edge);
		Vertex to = effectiveTarget(edge);
		for (Object o : getEdges()) {
			Edge2 other = (Edge2) o;
			// Parallel means the same effective direction; an edge with the same ends running the
			// other way is caught by the cycle search instead.
			if (other != edge && effectiveSource(other) == from && effectiveTarget(other) == to) {
				throw new ParallelEdgeException("The vertices are joined already");
			}
		}
		Set seen = new HashSet();
		LinkedList queue = new LinkedList();
		// Breadth-first search from the effective target along effective directions, walking
		// incident edges so that reversed edges are followed the way they count; reaching the
		// effective source means a cycle.
		queue.add(to);
		while (!queue.isEmpty()) {
			Vertex vertex = (Vertex) queue.removeFirst();
			if (vertex == from) {
				throw new CycleException("The edge would close a cycle");
			}
			if (seen.add(vertex)) {
				for (Object o : incidentEdges(vertex)) {
					if (effectiveSource((Edge2) o) == vertex) {
						queue.add(effectiveTarget((Edge2) o));
					}
				}
			}
		}
		// Both stored ends are checked: a junctor whose only input edge is marked reversed has 0
		// inputs and 1 output and fails.
		for (Vertex end : new Vertex[] { getSource(edge), getTarget(edge) }) {
			if (isJunctor(end)) {
				int inputs = 0;
				int outputs = 0;
				for (Object o : incidentEdges(end)) {
					// Every incident edge that does not end at the junctor counts as an output.
					if (effectiveTarget((Edge2) o) == end) {
						inputs++;
					} else {
						outputs++;
					}
				}
				if (inputs == 0 && outputs > 0) {
					throw new BadJunctorException("A junctor needs an input");
				}
			}
		}
	}

	private Vertex effectiveSource(Edge2 edge) {
		return edge.isReversed() ? getTarget(edge) : getSource(edge);
	}

	private Vertex effectiveTarget(Edge2 edge) {
		return edge.isReversed() ? getSource(edge) : getTarget(edge);
	}

	/** Whether the edge's head may move to the node: a vertex that takes edges, with no cycle or parallel edge. */
	public final boolean canConnectHead(Edge2 edge, GraphNode node) {
		// The edge itself is left out of the checks, so the ends it already joins do not count as
		// a parallel edge or a cycle.
		return node instanceof Vertex && canLinkWithout(edge, getSource(edge), (Vertex) node);
	}

	public final boolean canConnectTail(Edge2 edge, GraphNode node) {
		return node instanceof Vertex && canLinkWithout(edge, (Vertex) node, getTarget(edge));
	}

	private boolean canLinkWithout(Edge2 edge, Vertex source, Vertex target) {
		try {
			checkLink(source, target, edge);
			return true;
		} catch (CycleException | ParallelEdgeException | NotConnectableException e) {
			return false;
		}
	}

	/** Moves the edge's head to the node; the edge's id goes into changed. */
	public final void reconnectHead(Edge2 edge, GraphNode node, Set changed, Set previous, UndoableEdit edit)
		throws CycleException, ParallelEdgeException
	{
		reconnect(edge, getSource(edge), (Vertex) node, changed, previous, edit);
	}

	public final void reconnectTail(Edge2 edge, GraphNode node, Set changed, Set previous, UndoableEdit edit)
		throws CycleException, ParallelEdgeException
	{
		reconnect(edge, (Vertex) node, getTarget(edge), changed, previous, edit);
	}

	/** The edge's old ends go into previous. */
	private void reconnect(Edge2 edge, Vertex source, Vertex target, Set changed, Set previous, UndoableEdit edit)
		throws CycleException, ParallelEdgeException
	{
		// Old ends are kept before the move, for previous.
		final Vertex oldSource = getSource(edge);
		final Vertex oldTarget = getTarget(edge);
		try {
			// The same checks as canConnectHead and canConnectTail, with the moved edge left out.
			checkLink(source, target, edge);
		} catch (NotConnectableException e) {
			// callers refuse groups before they reconnect
			throw new ParallelEdgeException(e.getMessage());
		}
		editor.moveEdge(edge, source, target, editOrOverlay(edit));
		// Ids are recorded only after the move succeeds; a refused check leaves both sets
		// unchanged.
		changed.add(edge.getId());
		previous.add(oldSource.getId());
		previous.add(oldTarget.getId());
	}

	// Groups and levels ------------------------------------------------------------------

	public final Vertex getParentVertex(Vertex vertex) {
		return getParent(vertex);
	}

	public final Vertex getParentCluster(Vertex vertex) {
		return getParent(vertex);
	}

	public final boolean isCluster(Vertex vertex) {
		return isGroup(vertex);
	}

	public final LinkedList getChildVertices(Vertex group) throws GraphException {
		return getChildren(group);
	}

	/** The number of groups that hold the vertex: 0 at the top level. */
	public final int getLevel(Vertex vertex) throws GraphException {
		return getPredecessors(vertex).size();
	}

	/** The groups that hold the vertex, innermost first. */
	public final ArrayList getPredecessors(Vertex vertex) {
		ArrayList groups = new ArrayList();
		for (Vertex group = getParent(vertex); group != null; group = getParent(group)) {
			groups.add(group);
		}
		return groups;
	}

	/** The vertices the group holds at any depth; without includeHidden, those of collapsed groups are left out. */
	public final LinkedList getDescendants(Vertex group, boolean includeHidden) throws GraphException {
		// Depth first: each child is followed by its own descendants. A collapsed child is still
		// listed, but without includeHidden its members are not.
		LinkedList result = new LinkedList();
		for (Object o : getChildren(group)) {
			Vertex child = (Vertex) o;
			result.add(child);
			if (isGroup(child) && (includeHidden || !editor.isCollapsed(child))) {
				result.addAll(getDescendants(child, includeHidden));
			}
		}
		return result;
	}

	/**
	 * Collapses or expands the group; deep does the same to every group inside it (the recursive
	 * menu items, an Alt-click on a group's handle, the scripts' deepCollapse and deepExpand).
	 */
	public final void setCollapsed(Vertex group, boolean collapse, boolean deep, UndoableEdit edit) throws GraphException {
		if (!isGroup(group)) {
			throw new GraphException("Not a group: " + group);
		}
		// The group itself is always set; deep then visits every descendant, hidden ones included,
		// and changes only groups whose state differs, so groups already right add nothing to the
		// edit.
		editor.setCollapsed(group, collapse, editOrOverlay(edit));
		for (Object o : deep ? getDescendants(group, true) : new LinkedList()) {
			if (isGroup((Vertex) o) && editor.isCollapsed((Vertex) o) != collapse) {
				editor.setCollapsed((Vertex) o, collapse, editOrOverlay(edit));
			}
		}
	}

	/**
	 * Whether the graph can be drawn as a tree: "GraphNotTree" when a vertex has more than one
	 * parent (a parent is a source of an incoming edge, or with outerToInner a target of an
	 * outgoing one); "GroupNotTree" when more than one edge enters a group from outside.
	 */
	public final HashMap checkTreeStructure(boolean outerToInner) {
		// Keys appear only for failures; an empty map means the graph passes.
		HashMap result = new HashMap();
		Map<Vertex, Integer> entries = new HashMap<Vertex, Integer>();
		for (Object o : getVertices()) {
			Vertex vertex = (Vertex) o;
			// In tree terms a vertex's parents lie along its incoming edges, or along its outgoing
			// ones with outerToInner.
			LinkedList parents = outerToInner ? getOutEdges(vertex, true) : getInEdges(vertex, true);
			if (parents.size() > 1) {
				result.put("GraphNotTree", Boolean.TRUE);
			}
			for (Object e : parents) {
				Vertex parent = outerToInner ? getTarget((Edge2) e) : getSource((Edge2) e);
				// Walks outward through the vertex's groups until one that also holds the parent;
				// each group passed is entered by this edge from outside, and a second entry sets
				// GroupNotTree. With P outside G and edges P→a and P→b, a and b in G, G is entered
				// twice.
				for (Vertex group = getParent(vertex); group != null && !isWithin(parent, group); group = getParent(group)) {
					Integer count = entries.get(group);
					entries.put(group, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
					if (count != null) {
						result.put("GroupNotTree", Boolean.TRUE);
					}
				}
			}
		}
		return result;
	}

	// Entities -----------------------------------------------------------------------

	/** Splits the edge with a new entity of the class: the edge now ends at the entity, and a new edge goes on to its old target. */
	public final Vertex createEntityOnEdge(Object entityClass, Edge2 edge, Set newSelection, AttributeSet2 attributes, UndoableEdit edit) {
		// The same split as insertJunctor, but the id of the second, new edge is not added to
		// newSelection.
		Vertex target = getTarget(edge);
		Vertex entity = createEntity(entityClass, newSelection, attributes, edit);
		editor.moveEdge(edge, getSource(edge), entity, editOrOverlay(edit));
		fetchEdge(entity, target, false, null, edit);
		return entity;
	}

	/** Gives each vertex of the kind ("entity" or "junctor") that has none the next free id. */
	public final void enableIds(String kind, UndoableEdit edit) {
		// next starts above the highest id over all vertices of every kind, so new ids never
		// repeat an existing one: with ids 3 and 7 present, unnumbered vertices of the kind get 8,
		// 9 and on.
		int next = 1;
		for (Object o : getVertices()) {
			next = Math.max(next, getEntityId((Vertex) o) + 1);
		}
		for (Object o : getVertices()) {
			if (kind.equals(getElementProperty((Vertex) o, KIND_KEY)) && getEntityId((Vertex) o) == 0) {
				setElementProperty((Vertex) o, "entityid", Integer.valueOf(next++), edit);
			}
		}
	}

	/** Numbers the vertices of the kind 1, 2, ... in graph order; whether any id changed. */
	public final boolean regenerateIds(String kind, UndoableEdit edit) {
		boolean changed = false;
		// Renumbers only the given kind; the other kind keeps its ids, so the two kinds may share
		// numbers. Entities holding 5, 0 and 2 become 1, 2 and 3, and all three count as changed.
		int next = 1;
		for (Object o : getVertices()) {
			if (kind.equals(getElementProperty((Vertex) o, KIND_KEY))) {
				int id = next++;
				if (getEntityId((Vertex) o) != id) {
					setElementProperty((Vertex) o, "entityid", Integer.valueOf(id), edit);
					changed = true;
				}
			}
		}
		return changed;
	}

	/** Brings the derived ids of the vertices of the kind up to date. */
	public final void fireChange(String kind, UndoableEdit edit) {
		enableIds(kind, edit);
	}

	/** Changes made outside an edit must go into an open overlay. */
	public final void startLayoutChange() throws GraphModelException {
		// Only checks; it opens nothing, so callers must have called beginOverlay first.
		if (overlay == null) {
			throw new GraphModelException("No overlay is open");
		}
	}

	/**
	 * Unlike startLayoutChange this asks for no overlay: a change without an edit goes into the
	 * overlay when one is open, else it takes effect at once, and both need nothing prepared.
	 */
	public final void prepareUpdate() {
	}

	// Text and attributes ----------------------------------------------------------------

	public final Map getAttributes() {
		return getDocumentAttributes();
	}

	public final Map getAttributes(GraphNode node) {
		return getNodeAttributes(node);
	}

	public final Map getElementAttributes(GraphNode node) {
		return getNodeAttributes(node);
	}

	public final Object getRankValue(Vertex vertex, String key) {
		return getElementProperty(vertex, key);
	}

	public final String getText(GraphNode node, boolean includeInvisible) {
		return getNodeText(node, includeInvisible);
	}

	public final String getTitle(Vertex vertex) {
		return getNodeText(vertex, true);
	}

	public final String getVertexName(Vertex vertex) {
		return getNodeText(vertex, true);
	}

	/** The title as broken into lines for display, or null when not yet wrapped. */
	public final String getWrappedText(GraphNode node) {
		// An ordinary element property under the "transient:wrappedtext" key, so setting it goes
		// into the edit like any other.
		return (String) getElementProperty(node, "transient:wrappedtext");
	}

	public final void setWrappedText(GraphNode node, String text, UndoableEdit edit) {
		setElementProperty(node, "transient:wrappedtext", text, edit);
	}

	public final String getNote(GraphNode node, boolean includeInvisible) {
		return getNoteString(node, includeInvisible);
	}

	public final String getNotes(Vertex vertex, boolean includeInvisible) {
		return getNoteString(vertex, includeInvisible);
	}

	private static Vertex swapped(Vertex end, Vertex v1, Vertex v2) {
		// Maps v1 to v2 and v2 to v1, leaving any other end as it is.
		return end == v1 ? v2 : end == v2 ? v1 : end;
	}
}
