/*
 * Divides the summed inputs by the vertex's successor count.
 */
package com.lannetia.logicgraph.operator;

/**
 * Shares the sum of its inputs out evenly among its successors, so each gets the sum over their
 * number (all of it when there are none).
 */
public class DistributorVertexOperator extends VertexOperator {
	public DistributorVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "DISTRIBUTOR", "Distributor", "\u00F7", "/");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Example: inputs 1 and 2 with two successors give 3 / 2 = 1.5; Math.max turns a count of
		// 0 into 1, so a vertex without successors keeps all 3 and never divides by zero.
		return Double.valueOf(sum(values) / Math.max(successorCount, 1));
	}
}
