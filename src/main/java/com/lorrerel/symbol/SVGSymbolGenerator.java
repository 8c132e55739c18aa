/*
 * Generates symbols whose source is an XML "symbol" element holding SVG text. createSymbol and
 * createNamedSymbol parse a string or a file and hand the document to createSymbolFromDocument.
 * That method measures the SVG through a temporary unnormalized layer, or asks an image editor
 * when a factory and a size are given. It then writes the SVG into a CDATA "data" child and the
 * chosen rectangle into a "clip" child. generate reads such an element back: it first turns an
 * inline "svg" child into a "data" child, then adds one normalized layer clipped to the stored
 * rectangle. getDefaultScale and appendToSvg inspect the first layer, to report its scale or to
 * copy the SVG into an exported document under a clip path. Most failures are caught, giving null
 * or no added layer.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.editor.AbstractImageEditor;
import com.lorrerel.symbol.editor.ImageEditorFactory;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.swing.ImageIcon;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import unnamed.Rect2d;
import unnamed.XmlUtils;

public class SVGSymbolGenerator extends SymbolGenerator {
	/**
	 * Created lazily on first getInstance call; Symbol.fromElement obtains it by invoking
	 * getInstance reflectively.
	 */
	private static SVGSymbolGenerator instance = null;
	/**
	 * When null, createSymbolFromDocument takes bounds from the measured layers alone.
	 */
	private ImageEditorFactory editorFactory;

	public static SVGSymbolGenerator getInstance() {
		if (instance == null) {
			instance = new SVGSymbolGenerator();
		}
		return instance;
	}

	public final void setEditorFactory(ImageEditorFactory imageEditorFactory) {
		this.editorFactory = imageEditorFactory;
	}

	@Override
	public final Iterable getSymbolSpecs() {
		return null;
	}

	@Override
	public final void generate(Symbol symbol, List layers) {
		try {
			Element symbolElement = (Element) symbol.getSource();
			if (symbolElement != null) {
				Element svgElement;
				Element clipElement;
				Rectangle clip = null;

				// Missing clip attributes default to 0 for x and y and Integer.MAX_VALUE for width
				// and height.
				clipElement = XmlUtils.getFirstChildElement(symbolElement,
						"clip");

				if (clipElement != null) {
					int x = (Integer) XmlUtils.readAttributeObject(clipElement,
							"x", 0);
					int y = (Integer) XmlUtils.readAttributeObject(clipElement,
							"y", 0);
					int width = (Integer) XmlUtils.readAttributeObject(
							clipElement, "width", Integer.MAX_VALUE);
					int height = (Integer) XmlUtils.readAttributeObject(
							clipElement, "height", Integer.MAX_VALUE);

					clip = new Rectangle(x, y, width, height);
				}

				Element dataElement;

				svgElement = XmlUtils.getFirstChildElement(symbolElement, "svg");

				// An inline svg element is moved into a CDATA "data" element
				if (svgElement != null) {
					Document doc = symbolElement.getOwnerDocument();
					Element newDataElement = XmlUtils.createElement(doc, "data");
					String svgXml = XmlUtils.elementToXmlString(svgElement);
					CDATASection cdataSection = doc.createCDATASection(svgXml);
					newDataElement.appendChild(cdataSection);
					symbolElement.appendChild(newDataElement);
					// After this rewrite the symbol element holds a "data" child, so later
					// generate and appendToSvg calls take the data path.
					symbolElement.removeChild(svgElement);
					dataElement = newDataElement;
				} else {
					dataElement = XmlUtils.getFirstChildElement(symbolElement, "data");
				}

				if (dataElement != null) {
					String svgXml = dataElement.getTextContent();
					// The layer is normalized to height 1 and clipped to the stored rectangle when
					// one was read.
					SVGSymbolGenerator$SVGSymbolLayer symbolLayer = new SVGSymbolGenerator$SVGSymbolLayer(
							symbol, svgXml, true, clip);
					layers.add(symbolLayer);
					symbol.setOutlineColor(ColorRGB.TRANSPARENT);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final Symbol createSymbol(Object representation, Object size) {
		// Image values are not handled by this generator; any other value is read as XML from its
		// toString.
		if (representation instanceof Image || representation instanceof ImageIcon)
			return null;

		Symbol result = null;

		try {
			Document doc = XmlUtils.parseString(representation.toString());

			if (doc == null)
				return null;

			// A Rectangle is used directly as the clip; any other size is passed on for the editor
			// factory to interpret.
			if (size instanceof Rectangle) {
				result = createSymbolFromDocument(doc, null, (Rectangle) size);
			} else {
				result = createSymbolFromDocument(doc, size, null);
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Shared by all exports and only incremented, so each clip path written in this process gets a
	 * new number.
	 */
	private static int clipPathCounter = 1;

	@Override
	public final Symbol createNamedSymbol(String name, Object size) {
		Symbol result = null;

		try {
			// The name is used as a file path.
			Document doc = XmlUtils.parseStream(new BufferedInputStream(
					new FileInputStream(name)));

			if (doc == null)
				return null;

			if (size instanceof Rectangle) {
				result = createSymbolFromDocument(doc, null, (Rectangle) size);
			} else {
				result = createSymbolFromDocument(doc, size, null);
			}
		} catch (Exception e) {
		}

		return result;
	}

	private Symbol createSymbolFromDocument(Document doc, Object size,
			Rectangle bounds) {
		Symbol result = null;
		Symbol tempSymbol;
		List tempList = new ArrayList();

		try {
			Element rootNode = doc.getDocumentElement();

			if (!rootNode.getTagName().equals("svg"))
				return null;

			String svgXml = XmlUtils.elementToXmlString(rootNode);

			tempSymbol = new Symbol(this, "temp");
			tempSymbol.setOutlineColor(ColorRGB.TRANSPARENT);

			// Unnormalized and unclipped, so the layer's frame is the SVG's raw size and its
			// offset is the bounds' corner in SVG units.
			SVGSymbolGenerator$SVGSymbolLayer tempSymbolLayer = new SVGSymbolGenerator$SVGSymbolLayer(
					tempSymbol, svgXml, false, null);

			tempList.add(tempSymbolLayer);

			PaintableSymbolLayers symbolLayers = new PaintableSymbolLayers(tempList);

			if (editorFactory != null) {
				if (bounds == null) {
					if (size == null) {
						// Example: content spanning x 10..50 and y 5..25 gives a 40x20 rectangle
						// moved to (10,5); the int casts drop fractions.
						Rect2d layersBounds = symbolLayers.getBounds();
						bounds = new Rectangle((int) layersBounds.size.x,
								(int) layersBounds.size.y);
						bounds.translate((int) tempSymbolLayer.getOffset().x,
								(int) tempSymbolLayer.getOffset().y);
					} else {
						AbstractImageEditor imageEditor = editorFactory.createImageEditor(size,
								symbolLayers);
						// A null rectangle from the editor cancels creation; otherwise it is
						// shifted by the same content corner.
						bounds = imageEditor.getBounds();
						if (bounds == null)
							return null;

						bounds.translate((int) tempSymbolLayer.getOffset().x,
								(int) tempSymbolLayer.getOffset().y);
					}
				}
			} else {
				if (bounds == null) {
					Rect2d layersBounds = symbolLayers.getBounds();
					bounds = new Rectangle((int) layersBounds.size.x,
							(int) layersBounds.size.y);
					bounds.translate((int) tempSymbolLayer.getOffset().x,
							(int) tempSymbolLayer.getOffset().y);
				}
			}

			// A random UUID gives each created symbol a distinct id code.
			result = new Symbol(this, UUID.randomUUID().toString());

			Document newDoc = XmlUtils.createDocument("svg");
			Element symbolElement = XmlUtils.createElement(newDoc, "symbol");
			symbolElement.setAttribute("idCode", result.getIdCode());
			symbolElement.setAttribute("generator", this.getClass().getName());
			Element dataElement = XmlUtils.createElement(newDoc, "data");
			String svgXml2 = svgXml;
			Node cdata2 = newDoc.createCDATASection(svgXml2);
			dataElement.appendChild(cdata2);

			symbolElement.appendChild(dataElement);

			Element clipElement = XmlUtils.createElement(newDoc, "clip");
			// These four values are what generate reads back as the layer's clip.
			XmlUtils.setAttributeValue(clipElement, "x", bounds.x);
			XmlUtils.setAttributeValue(clipElement, "y", bounds.y);
			XmlUtils.setAttributeValue(clipElement, "width", bounds.width);
			XmlUtils.setAttributeValue(clipElement, "height", bounds.height);

			symbolElement.appendChild(clipElement);

			result.setSource(symbolElement);
		} catch (Exception e) {
			// Any failure while measuring or building the element yields no symbol.
			return null;
		}

		return result;
	}

	@Override
	public final double getDefaultScale(List layers) {
		// Only the first layer is examined; other layer types fall back to 1.0.
		SymbolLayer layer = (SymbolLayer) layers.get(0);

		if (layer instanceof SVGSymbolGenerator$SVGSymbolLayer) {
			SVGSymbolGenerator$SVGSymbolLayer sgLayer = (SVGSymbolGenerator$SVGSymbolLayer) layer;
			return sgLayer.getScale();
		}

		return 1.0;
	}

	@Override
	public final void appendToSvg(Document svg, Element g, Symbol symbol,
			List layers) {
		SymbolLayer layer = (SymbolLayer) layers.get(0);

		if (layer instanceof SVGSymbolGenerator$SVGSymbolLayer) {
			SVGSymbolGenerator$SVGSymbolLayer svgLayer = (SVGSymbolGenerator$SVGSymbolLayer) layer;
			Rectangle clip = svgLayer.getClip();

			Element target = g;

			if (clip != null) {
				// The post-increment gives the first exported clip id 1.
				int clipId = clipPathCounter++;

				Element clipPath = svg.createElement("clipPath");
				// The id and the url reference below must carry the same number for the group to
				// find its clip path.
				clipPath.setAttribute("id",
						String.format("FLClipPath%d", clipId));

				Element rect = svg.createElement("rect");
				XmlUtils.setAttributeValue(rect, "x", clip.getMinX());
				XmlUtils.setAttributeValue(rect, "y", clip.getMinY());
				XmlUtils.setAttributeValue(rect, "width", clip.getWidth());
				XmlUtils.setAttributeValue(rect, "height", clip.getHeight());

				clipPath.appendChild(rect);

				g.appendChild(clipPath);

				Element clipG = svg.createElement("g");
				clipG.setAttribute("clip-path",
						String.format("url(#FLClipPath%d)", clipId));
				clipG.setAttribute(
						"transform",
						String.format(Locale.ROOT, "translate(%f,%f)", -clip.getMinX(),
								-clip.getMinY()));

				g.appendChild(clipG);

				target = clipG;
			}

			Element symbolElement = (Element) symbol.getSource();
			Element svgDataElement;

			try {
				// Handles both source shapes: an inline svg child is imported as it is, while
				// "data" text is reparsed and its root imported, since nodes must be imported into
				// the target document.
				Element svgElement = XmlUtils.getFirstChildElement(symbolElement, "svg");
				if (svgElement != null) {
					Node importedSvgElement = svg.importNode(svgElement, true);
					target.appendChild((Element) importedSvgElement);
				}
				else {
					Element dataElement = XmlUtils.getFirstChildElement(symbolElement, "data");
					String svgXml = dataElement.getTextContent();
					Document svgDoc = XmlUtils.parseString(svgXml);
					svgDataElement = svgDoc.getDocumentElement();
					Node importedSvgElement = svg.importNode(svgDataElement, true);
					target.appendChild((Element) importedSvgElement);
				}
			} catch (Exception e) {
			}
		}
	}
}
