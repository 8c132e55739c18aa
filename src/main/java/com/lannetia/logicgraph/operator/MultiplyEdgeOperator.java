/*
 * Multiplies the source value, coerced to a double, by the edge's weight.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;

/**
 * Hands on the source's value times the edge's weight.
 */
public class MultiplyEdgeOperator extends EdgeOperator {
	public MultiplyEdgeOperator(String inKey, String weightKey, String outKey, boolean debug) {
		super(inKey, weightKey, outKey, debug, "MULTIPLY", "Multiply", "\u00D7", "x");
	}

	@Override
	public Object evaluate(Object sourceValue, Object weight) {
		// The weight must be a Number: another type throws ClassCastException and null throws
		// NullPointerException. Example: source 0.5 and weight 2 give 1.0.
		return Double.valueOf(FuzzyBoolean.coerceToDouble(sourceValue) * ((Number) weight).doubleValue());
	}
}
