/*
 * Lays out three vertices with BiasedLayout top to bottom and checks that the edge marked with the
 * label attribute is placed against the flow.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrerel.graph.Edge2;
import com.lorrerel.graph.GraphEditor;
import com.lorrerel.graph.Vertex;

import org.junit.jupiter.api.Test;

/**
 * The graph canvas's layout: top to bottom, an edge's target lies below its source unless the
 * edge carries the reversal attribute the canvas names ("backEdge").
 */
class BiasedLayoutTest
	{
	@Test
	void edgesPointDownUnlessMarkedAsBackEdges()
		{
		GraphEditor graph = new GraphEditor();
		Vertex a = graph.addVertex(null);
		Vertex b = graph.addVertex(null);
		Vertex c = graph.addVertex(null);
		graph.addEdge(a, b, null);
		Edge2 back = graph.addEdge(a, c, null);
		// Only the a to c edge gets the attribute whose name is then passed to setLabel.
		graph.setAttribute(back, "backEdge", Boolean.TRUE, null);

		BiasedLayout layout = new BiasedLayout();
		layout.setGraph(graph);
		for (Vertex v : new Vertex[] { a, b, c })
			layout.setSize(v, new Vector2(60.0, 30.0));
		layout.setDirection(Orientation.TOP_TO_BOTTOM);
		layout.setAlignment(Bias.START);
		layout.setLabel("backEdge");
		layout.computeBounds();

		// origin.y and maxY bound each rect vertically: b starts below a's bottom edge, while c,
		// on the marked edge, ends above a's top.
		assertTrue(layout.getRect(b).origin.y > layout.getRect(a).maxY());
		assertTrue(layout.getRect(c).maxY() < layout.getRect(a).origin.y);
		}
	}
