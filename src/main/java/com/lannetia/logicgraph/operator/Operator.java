/*
 * Base of every edge and vertex operator: holds the names, a display colour and the debug flag,
 * and registers each new instance in a static map keyed by its class name. That map makes
 * operators behave per class: equals and hashCode look only at the class, toElement writes the
 * class name, and fromElement returns whichever instance of that class was built last. A subclass
 * instance enters the map from this constructor, before the subclass has assigned its own fields.
 */
package com.lannetia.logicgraph.operator;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graphics.ColorRGB;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ElementProvider;
import unnamed.XmlSerializable;
import unnamed.XmlUtils;

/**
 * An operator of a decision graph. Its identity is its class: two operators of one class are
 * equal, and a saved operator is found again by its class name.
 */
public abstract class Operator implements XmlSerializable, ElementProvider {
	/**
	 * The last operator built of each class, which fromElement hands back.
	 */
	private static final Map<String, Operator> instances = new HashMap<String, Operator>();

	private final String name;
	private final String displayName;
	private final String abbreviation;
	private final String asciiAbbreviation;
	/**
	 * Protected so that VertexOperator.evaluate can decide whether to print each computation.
	 */
	protected final boolean debug;
	/**
	 * Starts as white; setColor changes it on this instance only, which fromElement may hand to
	 * other callers.
	 */
	private ColorRGB color = ColorRGB.WHITE;

	protected Operator(String name, String displayName, String abbreviation, String asciiAbbreviation, boolean debug) {
		this.name = name;
		this.displayName = displayName;
		this.abbreviation = abbreviation;
		this.asciiAbbreviation = asciiAbbreviation;
		this.debug = debug;
		// Both this put and the get in fromElement lock the map, so a lookup never sees it
		// mid-update; a later instance of the same class replaces the earlier one.
		synchronized (instances) {
			instances.put(getClass().getName(), this);
		}
	}

	public final String getName() {
		return name;
	}

	public final String getDisplayName() {
		return displayName;
	}

	/**
	 * The label of a junctor that carries this operator.
	 */
	public final String getLabel() {
		return displayName;
	}

	public final String getAbbreviation() {
		return abbreviation;
	}

	public final String getAsciiAbbreviation() {
		return asciiAbbreviation;
	}

	public final ColorRGB getColor() {
		return color;
	}

	public final void setColor(ColorRGB color) {
		this.color = color;
	}

	/**
	 * A confidence or weight as text with at most two decimals, e.g. 0.8 or 1.25; null for no
	 * value.
	 */
	public String formatValue(Object value) {
		if (value == null) {
			return null;
		}
		// The pattern "0.##" drops trailing zeros and uses the default locale's decimal separator:
		// 0.8 gives "0.8", 1.256 gives "1.26", 2.0 gives "2". A new format is made on each call.
		return new DecimalFormat("0.##").format(FuzzyBoolean.coerceToDouble(value));
	}

	@Override
	public final boolean equals(Object object) {
		// Matching on the exact class means a subclass never equals its parent, and hashCode,
		// built from the class name, agrees with this.
		return object != null && object.getClass() == getClass();
	}

	@Override
	public final int hashCode() {
		return getClass().getName().hashCode();
	}

	@Override
	public String toString() {
		return displayName;
	}

	@Override
	public Element toElement(Document document, boolean bWriteClassAttribute) {
		Element element = XmlUtils.createElement(document, "operator");
		XmlUtils.setAttributeValue(element, "name", name);
		// fromElement finds operators by this class attribute alone; the name attribute is not
		// read back.
		if (bWriteClassAttribute) {
			XmlUtils.setAttributeValue(element, "class", getClass().getName());
		}
		return element;
	}

	/**
	 * The operator of the class named by the element's "class" attribute, or null when none of
	 * that class was built.
	 */
	public static Operator fromElement(Element element) {
		synchronized (instances) {
			return instances.get(XmlUtils.getAttributeValue(element, "class"));
		}
	}
}
