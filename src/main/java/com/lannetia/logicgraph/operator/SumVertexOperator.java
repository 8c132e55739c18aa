/*
 * Adds the inputs with VertexOperator.sum.
 */
package com.lannetia.logicgraph.operator;

/**
 * The sum of the inputs.
 */
public class SumVertexOperator extends VertexOperator {
	public SumVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "SUM", "Sum", "\u03A3", "+");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Example: 0.25 and 0.5 give 0.75; no inputs give 0.0.
		return Double.valueOf(sum(values));
	}
}
