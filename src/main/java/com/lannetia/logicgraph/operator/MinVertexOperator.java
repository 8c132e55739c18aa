/*
 * Takes the smallest input with Math.min.
 */
package com.lannetia.logicgraph.operator;

/**
 * The least of the inputs.
 */
public class MinVertexOperator extends VertexOperator {
	public MinVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "MIN", "Minimum", "min", "min");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Starting at positive infinity lets any first input win; inputs 0.2 and 0.9 give 0.2, and
		// an empty list returns positive infinity.
		double min = Double.POSITIVE_INFINITY;
		for (double value : values) {
			min = Math.min(min, value);
		}
		return Double.valueOf(min);
	}
}
