/*
 * Sorts graph vertices by the integer rank the graph stores under its rankCountKey, with the
 * highest rank first.
 */
package com.lannetia.decisiongraph;

import com.lorrerel.graph.Vertex;

import java.util.Comparator;

final class VertexWeightComparator implements Comparator {
  private DecisionGraph graph;

  private VertexWeightComparator(DecisionGraph graph) {
    this.graph = graph;
  }

  // Orders vertices by descending rank value; a missing value counts as 0.
  @Override
  public final int compare(Object o1, Object o2) {
    Vertex vertex1 = (Vertex) o1;
    Vertex vertex2 = (Vertex) o2;
    VertexWeightComparator comparator = this;
    o1 = graph.getRankValue(vertex1, comparator.graph.rankCountKey);
    o2 = comparator.graph.getRankValue(vertex2, comparator.graph.rankCountKey);
    // The second value minus the first gives the descending order. For ranks 5 and 2 this returns
    // 2 - 5 = -3, so the rank-5 vertex sorts first. A null rank is read as 0.
    return (((Integer) o2 == null ? 0 : ((Integer) o2).intValue())
        - ((Integer) o1 == null ? 0 : ((Integer) o1).intValue()));
  }

  /**
   * The byte argument is not read. The call only forwards to the private constructor, which stores
   * the graph.
   */
  VertexWeightComparator(DecisionGraph graph, byte marker) {
    this(graph);
  }
}
