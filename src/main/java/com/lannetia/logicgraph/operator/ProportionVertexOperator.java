/*
 * Divides the summed weighted inputs by the summed edge weights and returns the quotient as a
 * FuzzyBoolean.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;

/**
 * The weighted share of the inputs: the weighted inputs (source value times edge weight) over the
 * sum of the weights.
 */
public class ProportionVertexOperator extends VertexOperator {
	public ProportionVertexOperator(String inKey, String weightKey, String outKey, boolean debug) {
		super(inKey, weightKey, outKey, debug, "PROPORTION", "Proportion", "\u221D", "%");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Example: weighted inputs 0.4 and 0.6 with weights 0.5 and 1 give 1.0 / 1.5, about 0.67.
		// Weights summing to 0 make the quotient infinite or NaN before fromValue sees it.
		return FuzzyBoolean.fromValue(sum(values) / sum(weights));
	}
}
