/*
 * Folds the inputs with FuzzyBoolean.and, each first made a FuzzyBoolean from its double.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;

/**
 * Fuzzy AND: the least of the inputs, each taken as a fuzzy truth value in 0..1.
 */
public class FuzzyAndVertexOperator extends VertexOperator {
	public FuzzyAndVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "AND", "Fuzzy AND", "\u2227", "&");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Seeding with TRUE, the neutral value of AND, leaves the result set by the inputs alone
		// and makes an empty input list give TRUE.
		FuzzyBoolean result = FuzzyBoolean.TRUE;
		for (double value : values) {
			result = result.and(FuzzyBoolean.fromValue(value));
		}
		return result;
	}
}
