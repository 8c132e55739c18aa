/*
 * Represents a truth degree from 0 to 1 with fuzzy operators: not is 1 minus the value, and takes
 * the minimum, or takes the maximum. Every derived result goes through fromValue, which reuses the
 * shared FALSE and TRUE instances for exactly 0 and 1. Instances are immutable and serialize to an
 * element whose "true" attribute holds the degree.
 */
package com.lorrerel;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.XmlUtils;
import unnamed.XmlSerializable;
import unnamed.ElementProvider;

public final class FuzzyBoolean implements XmlSerializable, ElementProvider, Serializable, Cloneable {
	private final double value;

	public FuzzyBoolean(double value) {
		// Passed through MathUtil.clampWithNaN with bounds 0.0 and 1.0 and fallback 0.0, so every
		// instance holds a bounded degree.
		this.value = MathUtil.clampWithNaN(value, 0.0, 1.0, 0.0);
	}

	public final FuzzyBoolean not() {
		return fromValue(1.0 - value);
	}

	public final FuzzyBoolean and(FuzzyBoolean otherValue) {
		// Example: 0.3 and 0.8 gives 0.3, while or on the same pair gives 0.8.
		return fromValue(Math.min(value, otherValue.value));
	}

	public final FuzzyBoolean or(FuzzyBoolean otherValue) {
		return fromValue(Math.max(value, otherValue.value));
	}

	public static FuzzyBoolean fromValue(double value) {
		value = MathUtil.clampWithNaN(value, 0.0, 1.0, 0.0);
		if (value == 0.0) {
			return FuzzyBoolean.FALSE;
		} else if (value == 1.0) {
			return FuzzyBoolean.TRUE;
		}
		return new FuzzyBoolean(value);
	}

	public static FuzzyBoolean coerce(Object object) {
		if (object instanceof FuzzyBoolean) {
			return (FuzzyBoolean) object;
		} else {
			return fromValue(coerceToDouble(object));
		}
	}
	
	/**
	 * Null coerces to UNKNOWN's 0.5; any other non-numeric type throws IllegalArgumentException.
	 */
	public static double coerceToDouble(Object object) {
		double result;
		if (object instanceof FuzzyBoolean) {
			result = ((FuzzyBoolean) object).value;
		} else if (object instanceof Number) {
			result = ((Number) object).doubleValue();
		} else if (object == null) {
			result = UNKNOWN.value;
		} else {
			throw new IllegalArgumentException("Unsupported Type Coercion: " + object.getClass());
		}
		return result;
	}

	public final double getValue() {
		return value;
	}

	public final FuzzyBoolean scaleAroundHalf(double scale) {
		// Pushes the degree away from or toward 0.5: 0.8 with scale 0.5 gives 0.5 + 0.3 * 0.5 =
		// 0.65, while scale 2 gives 1.1 before clamping.
		return fromValue(0.5 + (value + -0.5) * scale);
	}
	
	/**
	 * Built with the constructor rather than fromValue, because fromValue itself returns these
	 * constants and they would still be null during initialization.
	 */
	public static final FuzzyBoolean FALSE = new FuzzyBoolean(0.0);
	public static final FuzzyBoolean TRUE = new FuzzyBoolean(1.0);
	public static final FuzzyBoolean UNKNOWN = new FuzzyBoolean(0.5);

	@Override
	public final boolean equals(Object object) {
		if (object == this) return true;
		if (!(object instanceof FuzzyBoolean)) return false;
		// Compares degrees with ==, so a 0.5 from any source equals UNKNOWN.
		return value == ((FuzzyBoolean) object).value;
	}
	
	public final double toSigned() {
		return MathUtil.lerp(value, -1.0, 1.0);
	}

	public static FuzzyBoolean fromSigned(double value) {
		return fromValue(MathUtil.inverseLerp(value, -1.0, 1.0));
	}
	
	public final String toString() {
		return "FuzzyBoolean(" + value + ")";
	}

	public final Element toElement(Document document, boolean bWriteClassAttribute) {
		Element element = XmlUtils.createElement(document, "fuzzyBoolean");
		XmlUtils.setAttributeValue(element, "true", value);
		return element;
	}

	public static FuzzyBoolean fromElement(Element element) {
		// Parsing with Double.valueOf and then coerce maps a stored 0 or 1 back to the shared
		// constants.
		return coerce(Double.valueOf(XmlUtils.getAttributeValue(element, "true")));
	}
}
