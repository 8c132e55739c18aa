/*
 * Holds a string that serializes as an XML CDATA section, so its text is written verbatim without
 * escaping. fromElement rebuilds one from an element's text content, and toString returns the raw
 * text.
 */
package com.lorrerel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import unnamed.XmlSerializable;
import unnamed.NodeProvider;

public class CDATAElement implements XmlSerializable, NodeProvider {
	private String text = null;

	public CDATAElement(String text) {
		this.text = text;
	}

	public static Object fromElement(Element element) {
		return new CDATAElement(element.getTextContent());
	}

	@Override
	public final Node toNode(Document document) {
		return document.createCDATASection(text);
	}
	
	@Override
	public String toString() {
		return text;
	}
}
