/*
 * Exercises the GraphEditor operations that take a CompoundEdit. Each records its own undo, so
 * ending, undoing and redoing the edit restores vertex order, edge order at both ends, grouping,
 * collapse state, edge endpoints and attributes. Passing null applies a change without recording
 * it; this is used to set up state the test never undoes. Edits are undone in the reverse of the
 * order they were made, because a later edit assumes the state an earlier one left. Parent cycles
 * throw GraphLoadException, while other grouping errors throw a different GraphException.
 */
package com.lorrerel.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.undo.CompoundEdit;

import org.junit.jupiter.api.Test;

class GraphEditsTest
	{
	/**
	 * JUnit makes a fresh instance for each test method, so every test starts with a new graph.
	 */
	private final GraphEditor graph = new GraphEditor();

	private static CompoundEdit edit()
		{
		return new CompoundEdit();
		}

	@Test
	void addAndRemoveVertexAreUndoable()
		{
		// null records nothing, so only b's addition goes into add.
		Vertex a = graph.addVertex(null);
		CompoundEdit add = edit();
		Vertex b = graph.addVertex(add);
		add.end();
		Vertex c = graph.addVertex(null);
		graph.addEdge(a, b, null);
		CompoundEdit remove = edit();
		// Removing b also removes the edge from a to b, and both changes go into the same edit.
		graph.removeVertex(b, remove);
		remove.end();
		assertEquals(List.of(a, c), graph.getVertices());
		assertEquals(0, graph.getEdges().size());
		remove.undo();
		// Undo puts b back between a and c rather than at the end, and restores its edge.
		assertEquals(List.of(a, b, c), graph.getVertices());
		assertEquals(1, graph.getOutDegree(a));
		remove.redo();
		assertEquals(List.of(a, c), graph.getVertices());
		// remove is undone first, so that add.undo finds b in the graph, in the state add left it.
		remove.undo();
		add.undo();
		assertFalse(graph.getVertices().contains(b));
		add.redo();
		assertTrue(graph.getVertices().contains(b));
		}

	@Test
	void addAndRemoveEdgeKeepTheEdgeOrder()
		{
		Vertex a = graph.addVertex(null);
		Vertex b = graph.addVertex(null);
		CompoundEdit add = edit();
		Edge2 first = graph.addEdge(a, b, add);
		// A second, parallel edge from a to b. The order first, second must hold in a's outgoing
		// list, b's incoming list and the global edge list.
		Edge2 second = graph.addEdge(a, b, add);
		add.end();
		CompoundEdit remove = edit();
		graph.removeEdge(first, remove);
		remove.end();
		assertEquals(List.of(second), graph.getOutgoingEdges(a));
		remove.undo();
		// Undo reinserts first ahead of second in all three lists.
		assertEquals(List.of(first, second), graph.getOutgoingEdges(a));
		assertEquals(List.of(first, second), graph.getIncomingEdges(b));
		assertEquals(List.of(first, second), graph.getEdges());
		add.undo();
		assertEquals(0, graph.getEdges().size());
		assertEquals(0, graph.getInDegree(b));
		add.redo();
		assertEquals(List.of(first, second), graph.getOutgoingEdges(a));
		}

	@Test
	void groupAndUngroupAreUndoable() throws GraphException
		{
		Vertex group = graph.addVertex(null);
		Vertex child = graph.addVertex(null);
		CompoundEdit make = edit();
		graph.makeGroup(group, make);
		graph.setParent(child, group, make);
		make.end();
		assertEquals(List.of(child), graph.getChildren(group));
		CompoundEdit unmake = edit();
		// Unmaking the group also detaches its child, and undo restores both.
		graph.unmakeGroup(group, unmake);
		unmake.end();
		assertFalse(graph.isGroup(group));
		assertNull(graph.getParent(child));
		unmake.undo();
		assertTrue(graph.isGroup(group));
		assertEquals(group, graph.getParent(child));
		unmake.redo();
		// After redo no group vertices remain.
		assertEquals(0, graph.getGroupVertices().size());
		unmake.undo();
		make.undo();
		assertFalse(graph.isGroup(group));
		assertNull(graph.getParent(child));
		make.redo();
		assertEquals(List.of(child), graph.getChildren(group));
		}

	@Test
	void collapseAndExpandAreUndoable()
		{
		Vertex group = graph.addVertex(null);
		// Collapse applies to a group, so the vertex is made one first, without recording the
		// change.
		graph.makeGroup(group, null);
		CompoundEdit collapse = edit();
		graph.setCollapsed(group, true, collapse);
		collapse.end();
		assertTrue(graph.isCollapsed(group));
		collapse.undo();
		assertFalse(graph.isCollapsed(group));
		collapse.redo();
		assertTrue(graph.isCollapsed(group));
		}

	@Test
	void moveEdgeEndIsUndoable()
		{
		Vertex a = graph.addVertex(null);
		Vertex b = graph.addVertex(null);
		Vertex c = graph.addVertex(null);
		Edge2 kept = graph.addEdge(a, c, null);
		Edge2 moved = graph.addEdge(a, b, null);
		// A second edge from a to b, so b still has in-degree 1 after moved leaves it.
		graph.addEdge(a, b, null);
		CompoundEdit move = edit();
		graph.moveEdge(moved, a, c, move);
		move.end();
		assertEquals(c, graph.getTarget(moved));
		// moved is appended after kept in c's incoming list.
		assertEquals(List.of(kept, moved), graph.getIncomingEdges(c));
		assertEquals(1, graph.getInDegree(b));
		move.undo();
		assertEquals(b, graph.getTarget(moved));
		// Undo puts moved back in its old first place among b's incoming edges, ahead of the other
		// edge from a.
		assertEquals(moved, graph.getIncomingEdges(b).get(0));
		// The source stays a, so a keeps all three outgoing edges throughout.
		assertEquals(3, graph.getOutDegree(a));
		move.redo();
		assertEquals(c, moved.getTarget());
		}

	@Test
	void elementAndGraphAttributesAreUndoable()
		{
		Vertex a = graph.addVertex(null);
		graph.setAttribute(a, "name", "old", null);
		CompoundEdit set = edit();
		graph.setAttribute(a, "name", "new", set);
		// A graph-level attribute, set without an element and recorded in the same edit.
		graph.setAttribute("title", "plan", set);
		set.end();
		set.undo();
		assertEquals("old", graph.getAttribute(a, "name"));
		// The title had no earlier value, so after undo it reads as null.
		assertNull(graph.getAttribute("title"));
		set.redo();
		assertEquals("new", graph.getAttribute(a, "name"));
		// Read through getGraph, which shows the editor writes the attributes of the underlying
		// graph.
		assertEquals("plan", graph.getGraph().getGraphAttribute("title"));
		}

	@Test
	void lockedVertexRefusesToMoveIntoItself() throws GraphException
		{
		Vertex outer = graph.addVertex(null);
		Vertex inner = graph.addVertex(null);
		Vertex plain = graph.addVertex(null);
		graph.makeGroup(outer, null);
		graph.makeGroup(inner, null);
		graph.setParent(inner, outer, null);
		// Making outer a child of its own descendant inner, or of itself, would create a cycle and
		// throws GraphLoadException. The failed calls leave outer without a parent.
		assertThrows(GraphLoadException.class, () -> graph.setParent(outer, inner, null));
		assertThrows(GraphLoadException.class, () -> graph.setParent(outer, outer, null));
		assertNull(graph.getParent(outer));
		// plain is not a group. The call throws a GraphException that is not a GraphLoadException,
		// and inner keeps outer as its parent.
		GraphException notGroup = assertThrows(GraphException.class, () -> graph.setParent(inner, plain, null));
		assertFalse(notGroup instanceof GraphLoadException);
		assertEquals(outer, graph.getParent(inner));
		}
	}
