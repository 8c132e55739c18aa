/*
 * Base of all vertex operators: evaluate turns each input into a double with
 * FuzzyBoolean.coerceToDouble, passes the doubles, the edge weights and the successor count to the
 * subclass's compute, and prints the step to System.err when debug is on. Subclasses implement
 * only compute and may use sum. The three keys are stored for callers and are not read here.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;

import java.util.Arrays;

/**
 * Computes a vertex's value (under the out key) from its inputs: one value per incoming edge, as
 * the edge operator gave it from the source's value under the in key and the edge's weight.
 */
public abstract class VertexOperator extends Operator {
	private final String inKey;
	private final String weightKey;
	private final String outKey;

	protected VertexOperator(String inKey, String weightKey, String outKey, boolean debug,
			String name, String displayName, String abbreviation, String asciiAbbreviation) {
		super(name, displayName, abbreviation, asciiAbbreviation, debug);
		this.inKey = inKey;
		this.weightKey = weightKey;
		this.outKey = outKey;
	}

	public final String getInKey() {
		return inKey;
	}

	/**
	 * The edge property this operator reads weights from, or null when it uses none of its own.
	 */
	public final String getWeightKey() {
		return weightKey;
	}

	public final String getOutKey() {
		return outKey;
	}

	/**
	 * @param inputs one value per incoming edge (FuzzyBoolean, Number, or null for unknown)
	 * @param weights the weights of the same edges
	 * @param successorCount the number of the vertex's outgoing edges
	 */
	public final Object evaluate(Object[] inputs, double[] weights, int successorCount) {
		// The inputs array is only read; weights reach compute as given, without coercion, and
		// describe the same edges as inputs, so the two arrays line up by index.
		double[] values = new double[inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			values[i] = FuzzyBoolean.coerceToDouble(inputs[i]);
		}
		Object result = compute(values, weights, successorCount);
		if (debug) {
			// Example line: a SUM over 0.5 and 0.25 prints "SUM[0.5, 0.25] = 0.75".
			System.err.println(getName() + Arrays.toString(values) + " = " + result);
		}
		return result;
	}

	protected abstract Object compute(double[] values, double[] weights, int successorCount);

	protected static double sum(double[] values) {
		// An empty array sums to 0.0.
		double sum = 0.0;
		for (double value : values) {
			sum += value;
		}
		return sum;
	}
}
