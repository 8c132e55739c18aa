/*
 * Links a graph vertex and its row index to its drawn shape and column and row span.
 */
package unnamed;

import com.lorrerel.graph.Vertex;
import com.lorrerel.shape.AbstractShape;

final class ShapeItem {

    public ShapeItem(ChartCanvas chart, int i, Vertex v) {
        index = i;
        graph = v;
    }

    AbstractShape shape;
    Vertex graph;
    int index;
    int columnStart;
    int columnEnd;
    int rowEnd;
}
