/*
 * Every change follows the same steps: apply it to the element and the IndexedSet lists, build an
 * edit object holding what it changed, then record adds that to the caller's edit. Compound
 * changes such as removeVertex and unmakeGroup create their own edit first and pass it as the
 * target for their sub-changes. They then close it with end and record it, so the whole change
 * forms one entry. The vertices' edge lists and the edge's own ends must stay in step. getGraph
 * shows this same state through View wrapped in a ForwardingGraph.
 */
package com.lorrerel.graph;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.undo.UndoableEdit;

/**
 * The editable graph: vertices, edges, the group vertices and the graph's own attributes. Each
 * change takes an edit; when it is not null, the undoable record of the change is added to it.
 * A vertex's group is kept as its PARENT_KEY attribute, so regrouping is undone like any other
 * attribute change.
 */
public class GraphEditor {

	/**
	 * Stored like any other attribute, so getParent reads it without a separate map. Group
	 * membership follows this attribute, while the groups set only says which vertices are groups.
	 */
	static final String PARENT_KEY = "transient:parent";

	/**
	 * Read once when the class loads, through Boolean.getBoolean on the system property, so it
	 * must be set at startup.
	 */
	private static final boolean VERBOSE_DEBUG = Boolean.getBoolean("com.lorrerel.graph.verbose_debug");

	/**
	 * remove returns the position the element had, and that position is handed to the edit
	 * objects.
	 */
	final IndexedSet vertices = new IndexedSet();
	final IndexedSet edges = new IndexedSet();
	/**
	 * Holds only group vertices; isGroup checks this set, and Vertex.grouped is set alongside it.
	 */
	final IndexedSet groups = new IndexedSet();
	/** Holds the graph's own attributes; it is not one of the graph's elements. */
	final GraphNode attributes = new GraphNode(null);

	/**
	 * Vertices and edges share this counter, starting at 1, so every element created here gets a
	 * distinct id; ids are never reused.
	 */
	private int nextId = 1;
	/**
	 * Only View's setUndoSupport and getUndoSupport touch this; the editor's own methods don't
	 * read it.
	 */
	private UndoSupport undoSupport = new UndoSupport();
	/**
	 * Created once, so getGraph always returns the same object.
	 */
	private final Graph graph = new ForwardingGraph(new View());

	// Editing ------------------------------------------------------------------------

	public final Vertex addVertex(UndoableEdit edit) {
		final Vertex v = new Vertex(new ElementId(nextId++));
		vertices.add(v);
		record(edit, new AddVertexEdit(this, v));
		return v;
	}

	public final Edge2 addEdge(Vertex source, Vertex target, UndoableEdit edit) {
		final Edge2 e = new Edge2(new ElementId(nextId++), source, target);
		// Both ends are expected to belong to this editor; nothing here checks that. When source
		// equals target, the edge lands in both of that vertex's lists.
		source.addOutEdge(e);
		target.addInEdge(e);
		edges.add(e);
		record(edit, new AddEdgeEdit(this, e));
		return e;
	}

	/** Removes the edge from the edge list and from both of its ends. */
	public final void removeEdge(Edge2 e, UndoableEdit edit) {
		// The edit is built while the edge is still linked. The three positions are then handed to
		// it: in the edge set, in the source's out-list and in the target's in-list.
		final RemoveEdgeEdit r = new RemoveEdgeEdit(this, e);
		final int index = edges.remove(e);
		r.setIndices(index, e.getSource().removeOutEdge(e), e.getTarget().removeInEdge(e));
		record(edit, r);
	}

	/**
	 * Removes the vertex with all its edges. A group is unmade first, so its members move to the
	 * group's own parent.
	 */
	public final void removeVertex(Vertex v, UndoableEdit edit) {
		final RemoveVertexEdit r = new RemoveVertexEdit(this, v);
		// Sub-changes go into r in order: outgoing edges, incoming edges, group members, then the
		// vertex itself. So r holds the whole removal as one edit.
		for (Object e : v.outEdges.toList()) {
			removeEdge((Edge2) e, r);
		}
		// inEdges is read only after the first loop, so a self-loop already removed there isn't
		// removed again.
		for (Object e : v.inEdges.toList()) {
			removeEdge((Edge2) e, r);
		}
		// Unmaking moves the members up a level; otherwise their PARENT_KEY would still name a
		// vertex that is no longer in the set.
		if (isGroup(v)) {
			unmakeGroup(v, r);
		}
		r.setIndex(vertices.remove(v));
		r.end();
		record(edit, r);
	}

	/** Moves the edge's ends; an end that stays the same is not touched. */
	public final void moveEdge(Edge2 e, Vertex newSource, Vertex newTarget, UndoableEdit edit) {
		final Vertex oldSource = e.getSource();
		final Vertex oldTarget = e.getTarget();
		final MoveEdgeEdit m = new MoveEdgeEdit(this, e, oldSource, oldTarget, newSource, newTarget);
		int sourceIndex = -1;
		int targetIndex = -1;
		// Comparison is by identity. Only a changed end is unlinked and relinked, and an unchanged
		// end keeps index -1 in the edit. Example: moving only the target leaves sourceIndex at
		// -1.
		if (oldSource != newSource) {
			sourceIndex = oldSource.removeOutEdge(e);
			newSource.addOutEdge(e);
			e.setSource(newSource);
		}
		if (oldTarget != newTarget) {
			targetIndex = oldTarget.removeInEdge(e);
			newTarget.addInEdge(e);
			e.setTarget(newTarget);
		}
		m.setOldIndices(sourceIndex, targetIndex);
		record(edit, m);
	}

	public final void makeGroup(Vertex v, UndoableEdit edit) {
		// Making an existing group again changes and records nothing.
		if (!isGroup(v)) {
			v.grouped = true;
			groups.add(v);
			record(edit, new MakeGroupEdit(this, v));
		}
	}

	/** Turns a group back into a plain vertex; its members move to the group's own parent. */
	public final void unmakeGroup(Vertex v, UndoableEdit edit) {
		final UnmakeGroupEdit u = new UnmakeGroupEdit(this, v);
		// The parent is read before the loop; for a top-level group it is null, so the members
		// become top-level.
		final Vertex parent = getParent(v);
		// Each member's move is its own attribute change recorded into u, so u holds one change
		// per member.
		for (Object child : childrenOf(v)) {
			setAttribute((Vertex) child, PARENT_KEY, parent, u);
		}
		u.setIndex(groups.remove(v));
		v.grouped = false;
		u.end();
		record(edit, u);
	}

	/**
	 * Puts the vertex into the group, or at the top level when parent is null. The vertex is
	 * locked while the group's ancestors are visited, so a group never ends up inside itself.
	 */
	public final void setParent(Vertex child, Vertex parent, UndoableEdit edit) throws GraphException {
		// A null parent skips every check and makes the vertex top-level.
		if (parent != null) {
			if (!isGroup(parent)) {
				throw new GraphException("Not a group: " + parent);
			}
			// Example: with A holding B, setParent(A, B) visits B and then A; reaching A, the
			// locked child, throws and refuses the move.
			final GraphVisitor guard = new LockedVertexGuard(child);
			try {
				// The walk stops at a top-level group, where getParent is null. It assumes the
				// existing parent chain has no loop.
				for (Vertex p = parent; p != null; p = getParent(p)) {
					guard.visitVertex(p, graph);
				}
			} catch (VertexLockedException e) {
				// Thrown as a GraphLoadException, a GraphException subtype, so callers catching
				// GraphException get it too.
				throw new GraphLoadException("A group cannot contain itself: " + child);
			}
		}
		setAttribute(child, PARENT_KEY, parent, edit);
	}

	public final void setCollapsed(Vertex v, boolean collapsed, UndoableEdit edit) {
		// The old state is captured before the write. The flag is set on any vertex, group or not.
		final SetGroupStateEdit s = new SetGroupStateEdit(this, v, v.collapsed, collapsed);
		v.collapsed = collapsed;
		record(edit, s);
	}

	public final void setAttribute(GraphNode element, String key, Object value, UndoableEdit edit) {
		// The old value is read first so the edit holds both. A null value removes the key, and a
		// null old value means the key was absent.
		final Object old = element.getAttribute(key);
		element.setAttribute(key, value);
		record(edit, new SetElementAttributeEdit(this, element, key, value, old));
	}

	public final void setAttribute(String key, Object value, UndoableEdit edit) {
		// The same as above, but for the graph's own attributes held in attributes.
		final Object old = attributes.getAttribute(key);
		attributes.setAttribute(key, value);
		record(edit, new SetGraphAttributeEdit(this, key, value, old));
	}

	private static void record(UndoableEdit edit, UndoableEdit change) {
		// With a null edit the change is still applied but left unrecorded, so no undo can reverse
		// it.
		if (edit != null) {
			edit.addEdit(change);
		}
	}

	// Queries ------------------------------------------------------------------------

	/** This graph seen through the Graph interface; changes made there take this editor's edits. */
	public final Graph getGraph() {
		return graph;
	}

	public final LinkedList getVertices() {
		return vertices.toList();
	}

	public final LinkedList getEdges() {
		return edges.toList();
	}

	public final LinkedList getGroupVertices() {
		return groups.toList();
	}

	/** The vertices, then the edges. */
	public final LinkedList getNodes() {
		final LinkedList nodes = vertices.toList();
		nodes.addAll(edges.toList());
		return nodes;
	}

	public final Object getAttribute(GraphNode element, String key) {
		return element.getAttribute(key);
	}

	public final Object getAttribute(String key) {
		return attributes.getAttribute(key);
	}

	/**
	 * Membership in groups decides, not Vertex.grouped.
	 */
	public final boolean isGroup(Vertex v) {
		return groups.contains(v);
	}

	public final boolean isCollapsed(Vertex v) {
		return v.collapsed;
	}

	/** The group that holds the vertex, or null at the top level. */
	public final Vertex getParent(Vertex v) {
		return (Vertex) v.getAttribute(PARENT_KEY);
	}

	/**
	 * Throws for a vertex that is not a group; otherwise it scans all vertices through childrenOf.
	 */
	public final LinkedList getChildren(Vertex group) throws GraphException {
		if (!isGroup(group)) {
			throw new GraphException("Not a group: " + group);
		}
		return childrenOf(group);
	}

	public final int getChildCount(Vertex group) throws GraphException {
		return getChildren(group).size();
	}

	/**
	 * Scans every vertex and compares PARENT_KEY by identity, so the cost grows with the vertex
	 * count. Given null, it lists the top-level vertices.
	 */
	private LinkedList childrenOf(Vertex group) {
		final LinkedList children = new LinkedList();
		for (Object v : vertices) {
			if (getParent((Vertex) v) == group) {
				children.add(v);
			}
		}
		return children;
	}

	public final Vertex getSource(Edge2 e) {
		return e.getSource();
	}

	public final Vertex getTarget(Edge2 e) {
		return e.getTarget();
	}

	public final LinkedList getOutgoingEdges(Vertex v) {
		return v.outEdges.toList();
	}

	public final LinkedList getIncomingEdges(Vertex v) {
		return v.inEdges.toList();
	}

	public final int getOutDegree(Vertex v) {
		return v.outEdges.size();
	}

	public final int getInDegree(Vertex v) {
		return v.inEdges.size();
	}

	// Undo hooks, called around each undo and redo when verbose_debug is on ----------------

	final boolean verbose_debug() {
		return VERBOSE_DEBUG;
	}

	final void beginUndo(UndoableEdit edit) {
		System.err.println("undo " + edit);
	}

	final void endUndo(UndoableEdit edit) {
		System.err.println("undone: " + vertices.size() + " vertices, " + edges.size() + " edges");
	}

	final void beginRedo(UndoableEdit edit) {
		System.err.println("redo " + edit);
	}

	final void endRedo(UndoableEdit edit) {
		System.err.println("redone: " + vertices.size() + " vertices, " + edges.size() + " edges");
	}

	/** The Graph interface over this editor. */
	private final class View implements Graph {

		@Override
		public Object getAttribute(String name) {
			return GraphEditor.this.getAttribute(name);
		}

		@Override
		public void setAttribute(String name, Object value, UndoableEdit edit) {
			GraphEditor.this.setAttribute(name, value, edit);
		}

		@Override
		public Object getElementAttribute(GraphNode element, String name) {
			return element.getAttribute(name);
		}

		@Override
		public void setElementAttribute(GraphNode element, String name, Object value, UndoableEdit edit) {
			GraphEditor.this.setAttribute(element, name, value, edit);
		}

		/** The first vertex that no edge enters, or null when there is none. */
		@Override
		public Vertex getRoot() {
			// The first in the vertex set's iteration order wins when several vertices have no
			// incoming edge.
			for (Object v : vertices) {
				if (getInDegree((Vertex) v) == 0) {
					return (Vertex) v;
				}
			}
			return null;
		}

		@Override
		public boolean containsVertex(Vertex v) {
			return vertices.contains(v);
		}

		@Override
		public Vertex removeVertex(Vertex v) {
			// Passes a null edit, so this removal is not recorded; the vertex passed in is
			// returned.
			GraphEditor.this.removeVertex(v, null);
			return v;
		}

		@Override
		public boolean isGroup(Vertex v) {
			return GraphEditor.this.isGroup(v);
		}

		/** The vertex's first outgoing edge, else its first incoming one, else null. */
		@Override
		public Edge2 getEdgeOf(Vertex v) {
			return (Edge2) (v.outEdges.size() > 0 ? v.outEdges.get(0)
					: v.inEdges.size() > 0 ? v.inEdges.get(0) : null);
		}

		@Override
		public Vertex getParent(Vertex v) {
			return GraphEditor.this.getParent(v);
		}

		@Override
		public Vertex getSource(Edge2 e) {
			return e.getSource();
		}

		@Override
		public Vertex getTarget(Edge2 e) {
			return e.getTarget();
		}

		@Override
		public Iterable getVertices() {
			return GraphEditor.this.getVertices();
		}

		@Override
		public Iterable getOutgoingEdges(Vertex v) {
			return GraphEditor.this.getOutgoingEdges(v);
		}

		@Override
		public Iterable getIncomingEdges(Vertex v) {
			return GraphEditor.this.getIncomingEdges(v);
		}

		@Override
		public Iterable getChildren(Vertex v) {
			// Here children means edge successors, not the group members that
			// GraphEditor.getChildren returns.
			return getSuccessors(v);
		}

		@Override
		public Iterable getSuccessors(Vertex v) {
			// A new list each call: a target reached by two edges appears twice, and a self-loop
			// lists the vertex itself.
			final ArrayList successors = new ArrayList();
			for (Object e : v.outEdges) {
				successors.add(((Edge2) e).getTarget());
			}
			return successors;
		}

		@Override
		public Iterable getPredecessors(Vertex v) {
			// Resolves to Graph's default getParents, the sources of incoming edges; it never
			// throws, despite the interface's throws clause.
			return getParents(v);
		}

		@Override
		public int getOutDegree(Vertex v) {
			return GraphEditor.this.getOutDegree(v);
		}

		@Override
		public int getInDegree(Vertex v) {
			return GraphEditor.this.getInDegree(v);
		}

		@Override
		public void setUndoSupport(UndoSupport support) {
			// Replaces the editor's undo support, which only getUndoSupport reads back.
			undoSupport = support;
		}

		@Override
		public UndoSupport getUndoSupport() {
			return undoSupport;
		}
	}
}
