/*
 * Averages a vertex's inputs by dividing their sum by their count.
 */
package com.lannetia.logicgraph.operator;

/**
 * The mean of the inputs.
 */
public class AverageVertexOperator extends VertexOperator {
	public AverageVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "AVERAGE", "Average", "avg", "avg");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Example: inputs 0.2 and 0.6 give 0.8 / 2 = 0.4; with no inputs, 0.0 / 0 gives NaN.
		return Double.valueOf(sum(values) / values.length);
	}
}
