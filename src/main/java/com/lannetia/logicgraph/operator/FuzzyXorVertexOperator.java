/*
 * Folds the inputs through FuzzyBoolean's and, or and not, one input at a time.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;

/**
 * Fuzzy exclusive OR, (a AND NOT b) OR (NOT a AND b), folded over the inputs from the first.
 */
public class FuzzyXorVertexOperator extends VertexOperator {
	public FuzzyXorVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "XOR", "Fuzzy XOR", "\u2295", "^");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		FuzzyBoolean result = FuzzyBoolean.FALSE;
		for (double value : values) {
			FuzzyBoolean input = FuzzyBoolean.fromValue(value);
			// Example under the least, greatest and one-less rules: the seed 0 and input 0.7 give
			// 0.7; a further 0.4 gives max(min(0.7, 0.6), min(0.3, 0.4)) = 0.6. No inputs leave
			// FALSE.
			result = result.and(input.not()).or(result.not().and(input));
		}
		return result;
	}
}
