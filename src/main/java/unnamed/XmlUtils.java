/*
 * Static helpers for the classes that save themselves as XML. They build elements whose children
 * come from ElementProvider, NodeProvider or FragmentProvider values. They read attributes back
 * through a reflective valueOf call on the default's class, and they create objects from elements
 * through fromElement or a constructor. Parsing turns every failure into ReadException, and
 * writing goes through a Transformer to a String. Each parse or write call makes a new factory, so
 * nothing is shared between calls.
 */
package unnamed;

import com.lorrerel.ReadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers shared by every class that saves itself as XML: documents, elements, attributes
 * read back with the type of their default, child lookups, parsing and writing.
 */
public final class XmlUtils {
	/**
	 * Private, so no instance is ever made; every member is static.
	 */
	private XmlUtils() {}

	public static Document createDocument(String rootName) throws ParserConfigurationException {
		// Uses a fresh factory with default settings. The root element is appended before
		// returning, so getDocumentElement never gives null here.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		document.appendChild(document.createElement(rootName));
		return document;
	}

	public static Document newDocument(String rootName) throws ParserConfigurationException {
		// Another name for createDocument.
		return createDocument(rootName);
	}

	public static Element createElement(Document document, String name) {
		return document.createElement(name);
	}

	/**
	 * An element holding the value's own element, node or fragment; any other value is written
	 * as text.
	 */
	public static Element createElementWithValue(Document document, String name, Object value) {
		// value is typed Object, so Java wraps it as a single vararg even when it is an array at
		// run time. The result is exactly one child.
		return createElementWithElements(document, name, value);
	}

	public static Element createElementWithElements(Document document, String name, Object... values) {
		Element element = createElement(document, name);
		for (Object value : values) {
			// Each value gives one child, checked in the order ElementProvider, NodeProvider,
			// FragmentProvider, then text. A null value becomes the text null. Appending a
			// fragment moves its children into the element and leaves the fragment empty.
			element.appendChild(toNode(document, value));
		}
		return element;
	}

	public static Element createElementWithNodes(Document document, String name, Node... nodes) {
		Element element = createElement(document, name);
		for (Node node : nodes) {
			// Nodes are appended as given, without importing. A node owned by another document
			// makes appendChild throw DOMException.
			element.appendChild(node);
		}
		return element;
	}

	private static Node toNode(Document document, Object value) {
		if (value instanceof ElementProvider) {
			// A value that implements more than one provider is written by the first branch that
			// matches.
			return ((ElementProvider) value).toElement(document, true);
		} else if (value instanceof NodeProvider) {
			return ((NodeProvider) value).toNode(document);
		} else if (value instanceof FragmentProvider) {
			return ((FragmentProvider) value).toFragment(document, true);
		}
		return document.createTextNode(String.valueOf(value));
	}

	/**
	 * Writes the value's text; a null value removes the attribute.
	 */
	public static void setAttributeValue(Element element, String name, Object value) {
		if (value == null) {
			// Removing an attribute that is not there has no effect.
			element.removeAttribute(name);
		} else {
			// Written through toString. Markup characters are escaped only when the DOM is
			// serialized.
			element.setAttribute(name, value.toString());
		}
	}

	public static void writeValue(Element element, String name, Object value) {
		setAttributeValue(element, name, value);
	}

	/**
	 * The attribute's text, or "" when the element has no such attribute.
	 */
	public static String getAttributeValue(Element element, String name) {
		return element.getAttribute(name);
	}

	/**
	 * Reads the attribute as the default's type (String, Integer, Double, Boolean...) through that
	 * type's valueOf(String). A missing attribute gives the default.
	 */
	public static Object readAttributeObject(Element element, String name, Object defaultValue) {
		// hasAttribute tells a missing attribute from an empty one. A missing attribute gives the
		// default, while empty text still goes to valueOf.
		if (!element.hasAttribute(name)) {
			return defaultValue;
		}
		String text = element.getAttribute(name);
		// With a null default the raw text comes back, so the result is then a String.
		if (defaultValue == null || defaultValue instanceof String) {
			return text;
		}
		try {
			// A default of Integer 0 with text "12" calls Integer.valueOf("12") and gives 12. A
			// Boolean default with "yes" gives false, since Boolean.valueOf accepts only "true" in
			// any case. Text such as "abc" for an Integer makes valueOf throw, which invoke wraps
			// in InvocationTargetException. That, and a class with no public valueOf(String), ends
			// in the IllegalArgumentException below.
			return defaultValue.getClass().getMethod("valueOf", String.class).invoke(null, text);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot read " + name + "=\"" + text + "\" as "
				+ defaultValue.getClass().getName(), e);
		}
	}

	public static Object readValue(Element element, String name, Object defaultValue) {
		return readAttributeObject(element, name, defaultValue);
	}

	public static Element getFirstChildElement(Element element) {
		// A null name matches any element, so this gives the first child element of any name.
		return getFirstChildElement(element, null);
	}

	/**
	 * The first direct child element with the name (any name when null), or null.
	 */
	public static Element getFirstChildElement(Element element, String name) {
		// Only direct children are searched; text, comments and deeper elements are passed over.
		// Names are compared with getNodeName, which includes any prefix, so "a:symbol" does not
		// match "symbol".
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && (name == null || name.equals(child.getNodeName()))) {
				return (Element) child;
			}
		}
		return null;
	}

	public static Element getChildElement(Element element, String name) {
		return getFirstChildElement(element, name);
	}

	public static List<Element> getChildElements(Element element) {
		return getChildElements(element, null);
	}

	/**
	 * The direct child elements with the name (all when null), in document order.
	 */
	public static List<Element> getChildElements(Element element, String name) {
		// A new list on each call, so changing the list leaves the DOM alone. Its entries are the
		// live elements, though.
		List<Element> result = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && (name == null || name.equals(child.getNodeName()))) {
				result.add((Element) child);
			}
		}
		return result;
	}

	/**
	 * Builds an object of the class from its element, through its static fromElement(Element) or
	 * else its constructor taking an Element.
	 */
	public static Object createFromElement(Class klass, Element element) throws ReflectiveOperationException {
		try {
			// getMethod finds only public methods, including inherited ones. A fromElement that is
			// not static is passed over, and the constructor is used instead.
			Method method = klass.getMethod("fromElement", Element.class);
			if (Modifier.isStatic(method.getModifiers())) {
				// An exception thrown inside fromElement comes back wrapped in
				// InvocationTargetException.
				return method.invoke(null, element);
			}
		} catch (NoSuchMethodException e) {
			// no factory method: use the constructor
		}
		// Needs a public constructor taking exactly one Element. Without one,
		// NoSuchMethodException reaches the caller.
		return klass.getConstructor(Element.class).newInstance(element);
	}

	/**
	 * Parser or I/O failures are reported as a ReadException with the parser's message.
	 */
	public static Document parseStream(InputStream stream) throws ReadException {
		return parse(new InputSource(stream));
	}

	public static Document parse(InputStream stream) throws ReadException {
		return parseStream(stream);
	}

	public static Document parseString(String text) throws ReadException {
		// Parses from a character stream, so any encoding named in the text's declaration is not
		// used for decoding.
		return parse(new InputSource(new StringReader(text)));
	}

	public static Document parseFile(File file) throws IOException {
		// A missing file throws FileNotFoundException before parsing starts. Once opened, the
		// stream is closed in finally, even when parsing fails.
		InputStream stream = new FileInputStream(file);
		try {
			return parseStream(stream);
		} finally {
			stream.close();
		}
	}

	private static Document parse(InputSource source) throws ReadException {
		try {
			// A new factory with default settings, so namespaces are not recognised and documents
			// are not validated.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
		} catch (ParserConfigurationException e) {
			// All three failures become a ReadException carrying only the message text.
			throw new ReadException(e.getMessage());
		} catch (SAXException e) {
			throw new ReadException(e.getMessage());
		} catch (IOException e) {
			throw new ReadException(e.getMessage());
		}
	}

	public static String toXmlString(Document document) throws IOException {
		// Keeps the XML declaration, unlike elementToXmlString.
		return write(document, false);
	}

	/**
	 * The element alone, without an XML declaration.
	 */
	public static String elementToXmlString(Element element) throws IOException {
		return write(element, true);
	}

	private static String write(Node node, boolean omitDeclaration) throws IOException {
		try {
			// the JDK's own serializer, not the one a library on the class path brings
			Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
			// This only names UTF-8 in the declaration. The result is a Java String, so it becomes
			// UTF-8 bytes only if the caller encodes it that way.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// No indent property is set, so the output keeps the node's own whitespace.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitDeclaration ? "yes" : "no");
			StringWriter writer = new StringWriter();
			// DOMSource accepts any node and writes its whole subtree, which lets a Document and a
			// lone Element share this path.
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (TransformerException e) {
			// Transformer failures become an IOException with the cause kept.
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Drops the characters that XML 1.0 does not allow, such as most control characters.
	 */
	public static String stripInvalidXmlChars(String text) {
		// Null in gives null out, not an empty string.
		if (text == null) {
			return null;
		}
		// The output is never longer than the input, so its length is enough capacity.
		StringBuilder result = new StringBuilder(text.length());
		// Steps by code point, not by char. A valid surrogate pair is kept as one character, and a
		// lone surrogate falls outside every range and is dropped.
		for (int i = 0; i < text.length();) {
			int c = text.codePointAt(i);
			// Keeps tab, LF, CR and the three listed ranges. For example, U+0000, U+0008 and
			// U+FFFE are dropped, while U+1F600 is kept.
			if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
				|| (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF)) {
				result.appendCodePoint(c);
			}
			i += Character.charCount(c);
		}
		return result.toString();
	}

	public static String getNodeTypeName(short nodeType) {
		// Maps the DOM Node type constants to readable names.
		switch (nodeType) {
			case Node.ELEMENT_NODE: return "element";
			case Node.ATTRIBUTE_NODE: return "attribute";
			case Node.TEXT_NODE: return "text";
			case Node.CDATA_SECTION_NODE: return "cdata-section";
			case Node.ENTITY_REFERENCE_NODE: return "entity-reference";
			case Node.ENTITY_NODE: return "entity";
			case Node.PROCESSING_INSTRUCTION_NODE: return "processing-instruction";
			case Node.COMMENT_NODE: return "comment";
			case Node.DOCUMENT_NODE: return "document";
			case Node.DOCUMENT_TYPE_NODE: return "document-type";
			case Node.DOCUMENT_FRAGMENT_NODE: return "document-fragment";
			case Node.NOTATION_NODE: return "notation";
			// Any other code is shown with its number, for example "unknown (13)".
			default: return "unknown (" + nodeType + ")";
		}
	}
}
