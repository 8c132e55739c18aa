/*
 * Returns one over the summed inputs.
 */
package com.lannetia.logicgraph.operator;

/**
 * One over the input (over the sum of the inputs when there are several).
 */
public class ReciprocalVertexOperator extends VertexOperator {
	public ReciprocalVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "RECIPROCAL", "Reciprocal", "\u215F", "1/");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Example: inputs 2 and 2 give 1 / 4 = 0.25; a sum of 0, as with no inputs, gives
		// infinity.
		return Double.valueOf(1.0 / sum(values));
	}
}
