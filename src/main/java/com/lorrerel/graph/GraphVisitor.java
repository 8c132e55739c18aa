/*
 * Four callbacks, one for each kind of element a graph visit reports: vertex, edge, edge with its
 * graph, and leaf vertex.
 */
package com.lorrerel.graph;

public interface GraphVisitor {

	void visitVertex(Vertex v, Graph g);

	void visitEdge(Edge2 e);

	void visitEdgeFrom(Edge2 e, Graph g);

	void visitLeaf(Vertex v);
}
