/*
 * Builds a straight edge from (0,0) to (100,0) as a PathShape. For each arrowhead style at stroke
 * widths 1 and 2, it checks that the filled outline's height equals the style's factor times the
 * set size and does not reach past the head end. It also checks hitTest for points near the head,
 * the tail, the body, and beyond the body.
 */
package com.lorrerel.shape;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

import unnamed.Bezier2;
import unnamed.BezierPath;
import unnamed.Line2;
import unnamed.Point2;

class EdgeShapeTest
	{
	private static PathShape edge()
		{
		BezierPath path = new BezierPath();
		path.add(new Bezier2(new Line2(new Point2(0, 0), new Point2(100, 0))));
		return new PathShape(null, path);
		}

	@Test
	void eachArrowheadStyleIsDrawnAtTheEdgesHeadInTheSetSize()
		{
		// Height of each style's shape across the edge, in units of its set size h.
		Object[][] styles = {{new LineArrowhead(), 1.0}, {new Kite(), 1.0}, {new Diamond(), 1.0},
				{new Circle(), 1.0}, {new Bullet(), 1.0}, {new SquareArrowhead(), 1.0},
				{new HalfArrowhead(), 0.5}, {new CrossArrowhead(), 1.0}, {new SlashArrowhead(), 1.0},
				{new DoubleArrowhead(), 1.0}, {new NoArrowhead(), 0.0}};
		for (Object[] style : styles)
			for (double w = 1; w <= 2; w++)
				{
				PathShape edge = edge();
				edge.setHeadStyle((Arrowhead) style[0]);
				edge.setStrokeWidth(w);
				// The set size grows with the stroke at five units per unit of width: 5 at width
				// 1, 10 at width 2.
				double h = 5 * w;
				Rectangle2D bounds = edge.createFillShape().getBounds2D();
				String name = style[0].getClass().getSimpleName() + " at stroke width " + w;
				// The tolerance w + 0.01 allows for the stroke's own thickness. Example: at width
				// 2 a Kite must be 10 tall within 2.01 and a HalfArrowhead 5, while NoArrowhead
				// may be only as tall as the stroke.
				assertEquals((Double) style[1] * h, bounds.getHeight(), w + 0.01, name);
				// No head may reach past the edge's end by more than half the stroke width.
				assertTrue(bounds.getMaxX() <= 100 + w / 2, name);
				}
		}

	@Test
	void aPointNearTheHeadTailOrBodyReportsThatConnectionTarget()
		{
		PathShape edge = edge();
		assertEquals(ConnectionTarget.HEAD, edge.hitTest(new Point2(96, 2)));
		assertEquals(ConnectionTarget.TAIL, edge.hitTest(new Point2(4, -2)));
		// (50,5) still counts as the body but (50,7) does not, so for this edge the hit distance
		// lies between 5 and 7.
		assertEquals(ConnectionTarget.BODY, edge.hitTest(new Point2(50, 5)));
		assertEquals(ConnectionTarget.NONE, edge.hitTest(new Point2(50, 7)));
		}
	}
