/*
 * Folds the inputs with FuzzyBoolean.or, each first made a FuzzyBoolean from its double.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;

/**
 * Fuzzy OR: the greatest of the inputs, each taken as a fuzzy truth value in 0..1.
 */
public class FuzzyOrVertexOperator extends VertexOperator {
	public FuzzyOrVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "OR", "Fuzzy OR", "\u2228", "|");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Seeding with FALSE, the neutral value of OR, leaves the result set by the inputs alone
		// and makes an empty input list give FALSE.
		FuzzyBoolean result = FuzzyBoolean.FALSE;
		for (double value : values) {
			result = result.or(FuzzyBoolean.fromValue(value));
		}
		return result;
	}
}
