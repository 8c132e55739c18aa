/*
 * Checks the DecisionGraph operators found by name. Fuzzy operators combine truth values and clamp
 * them, while arithmetic ones do not. The family must find each operator by label, abbreviation
 * and class name, with fixed fallbacks, and the edge operator scales a value by the weight.
 */
package com.lannetia.logicgraph.operator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lannetia.decisiongraph.DecisionGraphOperatorFamily;
import com.lorrerel.FuzzyBoolean;

import org.junit.jupiter.api.Test;

class OperatorRulesTest
	{
	private static double applyWeighted(String name, int successors, double[] weights, Object... inputs)
		{
		VertexOperator operator = DecisionGraphOperatorFamily.findByName(name, false);
		// Evaluates the named operator on the inputs, the edge weights and the successor count.
		// The result may be a FuzzyBoolean, so it is coerced to a double.
		return FuzzyBoolean.coerceToDouble(operator.evaluate(inputs, weights, successors));
		}

	private static double apply(String name, Object... inputs)
		{
		// The weights are all zero, as a new double array starts out, and there is one successor.
		return applyWeighted(name, 1, new double[inputs.length], inputs);
		}

	@Test
	void fuzzyOperatorsCombineTruthValues()
		{
		// AND gives the smallest input and OR the largest, with TRUE counting as 1 and FALSE as 0.
		assertEquals(0.3, apply("AND", 0.3, 0.9, FuzzyBoolean.TRUE), 1e-9);
		assertEquals(0.9, apply("OR", 0.3, 0.9, FuzzyBoolean.FALSE), 1e-9);
		assertEquals(0.0, apply("XOR", 1.0, 1.0), 1e-9);
		assertEquals(1.0, apply("XOR", 1.0, 0.0, 0.0), 1e-9);
		assertEquals(0.4, apply("XOR", 0.4, 0.1), 1e-9);
		assertEquals(0.75, apply("COMPLEMENT", 0.25), 1e-9);
		// A null input counts as 0.5, and an input above 1 is clamped to 1.
		assertEquals(0.5, apply("AND", (Object) null), 1e-9);
		assertEquals(1.0, apply("OR", 1.7), 1e-9);
		// SUMPROB is 1 minus the product of the complements: 1 - 0.5 × 0.8 = 0.6.
		assertEquals(1.0 - 0.5 * 0.8, apply("SUMPROB", 0.5, 0.2), 1e-9);
		// inputs are already weighted by the edges: (0.9 * 2 + 0.3 * 1) / 3
		assertEquals(0.7, applyWeighted("PROPORTION", 1, new double[] {2.0, 1.0}, 1.8, 0.3), 1e-9);
		}

	@Test
	void arithmeticOperatorsAreNotClampedToTruthValues()
		{
		assertEquals(1.5, apply("SUM", 0.5, 1.0), 1e-9);
		assertEquals(-0.5, apply("PRODUCT", 0.5, -1.0), 1e-9);
		assertEquals(4.0, apply("RECIPROCAL", 0.25), 1e-9);
		assertEquals(-0.75, apply("NEGATE", 0.75), 1e-9);
		assertEquals(-2.0, apply("MIN", 3.0, -2.0, 0.5), 1e-9);
		assertEquals(3.0, apply("MAX", 3.0, -2.0, 0.5), 1e-9);
		assertEquals(0.5, apply("AVERAGE", 0.0, 0.5, 1.0), 1e-9);
		// DISTRIBUTOR shares the input sum, 1.2, among the successors. That is 0.4 each for three
		// successors, and the whole 1.2 when there are none.
		assertEquals(0.4, applyWeighted("DISTRIBUTOR", 3, new double[2], 0.5, 0.7), 1e-9);
		assertEquals(1.2, applyWeighted("DISTRIBUTOR", 0, new double[2], 0.5, 0.7), 1e-9);
		}

	@Test
	void familyFindsOperatorsByLabelAbbreviationAndClass()
		{
		DecisionGraphOperatorFamily family = new DecisionGraphOperatorFamily();
		for (Object o : DecisionGraphOperatorFamily.operators)
			{
			VertexOperator operator = (VertexOperator) o;
			assertEquals(operator, DecisionGraphOperatorFamily.findByNameOrAbbreviation(operator.getLabel(), false));
			assertEquals(operator, DecisionGraphOperatorFamily.findByNameOrAbbreviation(operator.getAbbreviation(), false));
			assertEquals(operator, family.getJunctorOperatorByClassName(operator.getClass().getName(), false));
			}
		// An unknown class name falls back to OR for entities, and a null name falls back to AND
		// for junctors.
		assertEquals("OR", family.getEntityOperatorByClassName("no.such.Operator", false).getName());
		assertEquals("AND", family.getJunctorOperatorByClassName(null, false).getName());
		}

	@Test
	void edgeOperatorMultipliesByTheWeight()
		{
		EdgeOperator multiply = new DecisionGraphOperatorFamily().getEdgeOperator();
		// 0.9 × 0.5 = 0.45.
		assertEquals(0.45, FuzzyBoolean.coerceToDouble(multiply.evaluate(FuzzyBoolean.fromValue(0.9), 0.5)), 1e-9);
		}
	}
