/*
 * Base for edge operators: it stores the property keys that name where the source value and the
 * weight are read and where the result is written. Subclasses implement evaluate, which turns one
 * source value and one weight into the value handed on; names and the debug flag are kept by
 * Operator.
 */
package com.lannetia.logicgraph.operator;

/**
 * Computes the value an edge hands on to its target from the source's value under the in key and
 * the edge's weight under the weight key.
 */
public abstract class EdgeOperator extends Operator {
	private final String inKey;
	private final String weightKey;
	private final String outKey;

	protected EdgeOperator(String inKey, String weightKey, String outKey, boolean debug,
			String name, String displayName, String abbreviation, String asciiAbbreviation) {
		super(name, displayName, abbreviation, asciiAbbreviation, debug);
		this.inKey = inKey;
		this.weightKey = weightKey;
		this.outKey = outKey;
	}

	public final String getInKey() {
		return inKey;
	}

	public final String getWeightKey() {
		return weightKey;
	}

	public final String getOutKey() {
		return outKey;
	}

	public abstract Object evaluate(Object sourceValue, Object weight);
}
