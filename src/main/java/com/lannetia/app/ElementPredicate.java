/*
 * The test that the find feature applies to each graph element.
 */
package com.lannetia.app;

import com.lorrerel.graph.GraphNode;

/**
 * One item of a find query: tells whether a graph element matches it.
 */
// package-private
interface ElementPredicate {
	boolean matches (GraphNode n);
}
