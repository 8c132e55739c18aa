/*
 * Multiplies all inputs together.
 */
package com.lannetia.logicgraph.operator;

/**
 * The product of the inputs.
 */
public class ProductVertexOperator extends VertexOperator {
	public ProductVertexOperator(String inKey, String outKey, boolean debug) {
		super(inKey, null, outKey, debug, "PRODUCT", "Product", "\u03A0", "*");
	}

	@Override
	protected Object compute(double[] values, double[] weights, int successorCount) {
		// Starting from 1.0 leaves the product set by the inputs alone and makes no inputs give
		// 1.0; example: 0.5 and 0.4 give 0.2.
		double product = 1.0;
		for (double value : values) {
			product *= value;
		}
		return Double.valueOf(product);
	}
}
