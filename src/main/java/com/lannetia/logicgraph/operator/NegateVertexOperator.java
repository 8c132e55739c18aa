/*
 * Returns the negated sum of the inputs.
 */
package com.lannetia.logicgraph.operator;

/**
 * The input with its sign turned (the negated sum when there are several).
 */
public class NegateVertexOperator extends VertexOperator {
	public NegateVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "NEGATE", "Negate", "\u2212", "-");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Example: inputs 0.3 and 0.2 give -0.5; no inputs give -0.0.
		return Double.valueOf(-sum(values));
	}
}
