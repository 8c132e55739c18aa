/*
 * Combines the inputs as independent probabilities by multiplying together their chances of not
 * holding.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;

/**
 * The probability that at least one of the independent inputs holds: 1 - (1 - p1)(1 - p2)...
 */
public class SumProbabilitiesVertexOperator extends VertexOperator {
	public SumProbabilitiesVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "SUMPROB", "Sum of Probabilities", "\u222A", "U");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		double none = 1.0;
		for (double value : values) {
			// Each input goes through FuzzyBoolean first and its getValue is used. Example: 0.5
			// and 0.4 give none = 0.5 × 0.6 = 0.3 and a result of 0.7; no inputs leave none at 1
			// and give 0.
			none *= 1.0 - FuzzyBoolean.fromValue(value).getValue();
		}
		return FuzzyBoolean.fromValue(1.0 - none);
	}
}
