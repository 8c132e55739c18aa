/*
 * Takes the largest input with Math.max.
 */
package com.lannetia.logicgraph.operator;

/**
 * The greatest of the inputs.
 */
public class MaxVertexOperator extends VertexOperator {
	public MaxVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "MAX", "Maximum", "max", "max");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Starting at negative infinity lets any first input win; inputs 0.2 and 0.9 give 0.9, and
		// an empty list returns negative infinity.
		double max = Double.NEGATIVE_INFINITY;
		for (double value : values) {
			max = Math.max(max, value);
		}
		return Double.valueOf(max);
	}
}
