/*
 * Keeps an insertion-ordered map from string keys to values, with change detection, optional undo
 * recording and XML round-tripping. setAttribute is the single write path, and
 * setAttributeUndoable wraps it and appends an AttributeEdit to a caller's edit only when
 * something changed. toElement writes each entry through writeValue with its runtime class name,
 * and the Element constructor reads entries back through readValue. The map is created lazily, so
 * a null map means no attributes.
 */
package com.lorrerel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import unnamed.XmlUtils;
import unnamed.FragmentProvider;
import unnamed.XmlSerializable;
import unnamed.ElementProvider;
import unnamed.NodeProvider;

public class AttributeSet2
implements XmlSerializable, ElementProvider {
	public AttributeSet2() {}

	/**
	 * Copies the entries into a new map, but the values themselves stay shared with the source; a
	 * null source, or one with no map, yields a set with no map.
	 */
	public AttributeSet2(AttributeSet2 source) {
		if (source != null) {
			if (source.attributes != null) {
				attributes = new LinkedHashMap(source.attributes);
			}
		}
	}

	public final int size() {
		return (attributes == null) ? 0 : attributes.size();
	}

	public final Object getAttribute(final String key) {
		Object attr = null;
		if (attributes != null) {
			attr = attributes.get(key);
		}
		return attr;
	}

	/**
	 * Null means remove. Example: setting "a" to 1 when it already holds 1 returns false; setting
	 * it to 2 returns true and keeps "a" in its original position, because re-putting an existing
	 * key does not change LinkedHashMap order.
	 */
	public final boolean setAttribute(final String key, final Object newValue) {
		boolean changed = false;
		if (attributes == null) {
			attributes = new LinkedHashMap();
		}
		if (newValue != null) {
			final Object oldValue = attributes.get(key);
			if (oldValue == null || oldValue.equals(newValue) == false) {
				changed = true;
				attributes.put(key, newValue);
			}
		} else {
			if (attributes.containsKey(key)) {
				changed = true;
				attributes.remove(key);
			}
		}

		return changed;
	}

	public final boolean setAttributeUndoable(final String key, final Object newValue, final UndoableEdit edit) {
		if (edit == null) {
			return setAttribute(key, newValue);
		}

		// The old value must be read before setAttribute overwrites it, or the edit could not
		// restore it; a write that changes nothing adds no edit.
		final Object oldValue = getAttribute(key);
		boolean changed = setAttribute(key, newValue);

		if (changed) {
			edit.addEdit(new AttributeEdit(this, key, newValue, oldValue));
		}

		return changed;
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof AttributeSet2 == false) {
			return false;
		}
		AttributeSet2 other = (AttributeSet2) object;
		return MiscUtils.safeEquals(attributes, other.attributes);
	}

	/**
	 * Returns the live map, so changes made through it skip the change check and undo recording.
	 */
	public final Map getAttributes() {
		if (attributes == null) {
			attributes = new LinkedHashMap();
		}
		return attributes;
	}

	public Element toElement(final Document document, final boolean bWriteClassAttribute) {
		Element element = XmlUtils.createElement(document, "attributes");
		if (attributes != null) {
			for (String key : (Set<String>) attributes.keySet()) {
				// Keys marked transient are not persisted.
				if (key.startsWith("transient:")) {
					continue;
				}
				final Object value = attributes.get(key);
				Element attrElement = XmlUtils.createElement(document, "attribute");
				XmlUtils.setAttributeValue(attrElement, "key", key);
				writeValue(document, attrElement, value);
				element.appendChild(attrElement);
			}
		}
		return element;
	}

	/**
	 * Reads every child element regardless of tag name; entries whose readValue result is null,
	 * such as those naming a class that cannot be loaded, are skipped.
	 */
	public AttributeSet2(Element element) {
		for (Element attributeElement : XmlUtils.getChildElements(element)) {
			final String key = XmlUtils.getAttributeValue(attributeElement, "key");
			final Object newValue = readValue(attributeElement);
			if (newValue != null) {
				setAttribute(key, newValue);
			}
		}
	}

	/**
	 * The class attribute is what readValue later loads; value must be non-null because its class
	 * is read before anything else.
	 */
	public static void writeValue(Document document, Element element, Object value) {
		XmlUtils.setAttributeValue(
			element,
			"class",
			value.getClass().getName());
		Node node;
		if (value instanceof ElementProvider) {
			node = ((ElementProvider) value).toElement(document, true);
		} else if (value instanceof NodeProvider) {
			node = ((NodeProvider) value).toNode(document);
		} else if (value instanceof FragmentProvider) {
			node = ((FragmentProvider) value).toFragment(document, true);
		} else {
			node = document.createTextNode(value.toString());
		}
		element.appendChild(node);
	}

	/**
	 * Chooses how to rebuild from the children: no child means a no-arg instance, an element child
	 * goes to XmlUtils.createFromElement, and a text or CDATA first child is passed as a string to
	 * MiscUtils.instantiate.
	 */
	public static Object readValue(Element element) {
		final String className = XmlUtils.getAttributeValue(element, "class");
		assert (className != null);
		try {
			Class klass = Class.forName(className);
			Object value;
			Node firstChild = element.getFirstChild();
			if (firstChild == null) {
				value = klass.newInstance();
			} else {
				// An element child takes precedence over the raw first child's node type.
				Element childElement = XmlUtils.getFirstChildElement(element);
				if (childElement != null) {
					value = XmlUtils.createFromElement(klass, childElement);
				} else {
					short nodeType = firstChild.getNodeType();
					if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
						value = MiscUtils.instantiate(klass, firstChild.getNodeValue());
					} else {
						throw new UncheckedException("Unexpected node type: " + XmlUtils.getNodeTypeName(nodeType));
					}
				}
			}
			return value;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			return null;
		}
	}

	private LinkedHashMap attributes;
}
