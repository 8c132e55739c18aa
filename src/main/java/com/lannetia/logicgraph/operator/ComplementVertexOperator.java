/*
 * Sums the inputs, wraps the sum as a FuzzyBoolean and returns its complement.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;

/**
 * The fuzzy complement, NOT: one less the input (less the sum of the inputs when there are
 * several), within 0..1.
 */
public class ComplementVertexOperator extends VertexOperator {
	public ComplementVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "COMPLEMENT", "Complement", "\u00AC", "!");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Example: inputs 0.3 and 0.4 sum to 0.7, so the result is the complement of 0.7, which is
		// 0.3 by the one-less rule.
		return FuzzyBoolean.fromValue(sum(values)).not();
	}
}
