/*
 * Turns bitmap images into symbols and back again. A symbol's source is an XML element that holds
 * the whole image as Base64 PNG text, plus a clip child that holds the chosen rectangle. generate
 * decodes that element, crops to the clip and adds one ImageIconSymbolLayer. appendToSvg and
 * getDefaultScale read only the first layer, and appendToSvg writes it as an embedded PNG data
 * URI. The editorFactory, if set, lets callers choose the clip rectangle interactively when a
 * symbol is created.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.PathCache;
import com.lorrerel.graphics.RenderBuffer;
import com.lorrerel.symbol.editor.AbstractImageEditor;
import com.lorrerel.symbol.editor.ImageEditorFactory;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.Base64Decoder;
import unnamed.Base64Encoder;
import unnamed.Rect2i;
import unnamed.XmlUtils;

public class BitmapSymbolGenerator extends SymbolGenerator {
	/**
	 * Created on the first call, then the same instance is returned every time.
	 */
	public static BitmapSymbolGenerator getInstance() {
		if (instance == null) {
			instance = new BitmapSymbolGenerator();
		}
		return instance;
	}

	public final void setEditorFactory(final ImageEditorFactory editorFactory) {
		this.editorFactory = editorFactory;
	}

	@Override
	public final Iterable getSymbolSpecs() {
		return null;
	}

	@Override
	public final void generate(final Symbol symbol, final List layers) {
		// Any exception, such as bad Base64 text, an unreadable image or a cast failure, makes the
		// method return quietly; an exception before layers.add leaves the list unchanged.
		try {
			Element element = (Element) symbol.getSource();
			
			Base64Decoder decoder = new Base64Decoder();
			String encodedImage = element.getTextContent();
			byte[] decodedImage = decoder.decode(encodedImage);
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodedImage);
			ImageIcon icon = new ImageIcon(ImageIO.read(byteArrayInputStream));
			
			Element clipElement = XmlUtils.getFirstChildElement(element, "clip");
			
			// Missing clip attributes default to the full image, and a missing clip element keeps
			// the whole image.
			if (clipElement != null) {
				int x = (Integer) XmlUtils.readAttributeObject(clipElement, "x", Integer.valueOf(0));
				int y = (Integer) XmlUtils.readAttributeObject(clipElement, "y", Integer.valueOf(0));
				int width = (Integer) XmlUtils.readAttributeObject(clipElement, "width", Integer.valueOf(icon.getIconWidth()));
				int height = (Integer) XmlUtils.readAttributeObject(clipElement, "height", Integer.valueOf(icon.getIconHeight()));
				
				// The clip is clamped into the image. For a 100x80 icon, x=90 with width=20
				// becomes width 10, and x=30 with width=-1 first becomes 100, then 70.
				if (x < 0) x = 0;
				if (y < 0) y = 0;
				if (width < 0) width = icon.getIconWidth();
				if (height < 0) height = icon.getIconHeight();
				if (width + x > icon.getIconWidth()) width = icon.getIconWidth() - x;
				if (height + y > icon.getIconHeight()) height = icon.getIconHeight() - y;
				
				// A new image is made only when the clip is strictly smaller than the icon. An x
				// past the right edge leaves a width of zero or less, and the BufferedImage
				// constructor then throws, which the catch above absorbs.
				if (x > 0 || y > 0 || x + width < icon.getIconWidth() || y + height < icon.getIconHeight()) {
					BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					Graphics2D g2d = (Graphics2D) image.getGraphics();
					// The source and destination rectangles have the same size, so the region is
					// copied without scaling.
					g2d.drawImage(icon.getImage(), 0, 0, width, height, x, y, x + width, y + height, null);
					icon = new ImageIcon(image);
				}
			}

			ImageIconSymbolLayer imageIconLayer = new ImageIconSymbolLayer(icon, symbol);
			layers.add(imageIconLayer);
			
			symbol.setOutlineColor(ColorRGB.TRANSPARENT);
		}
		catch (Exception e) {
			return;
		}
	}

	/**
	 * Needs at least one layer, since get(0) throws on an empty list. Only the icon's height feeds
	 * the scale, and any other layer type returns 1.0.
	 */
	@Override
	public final double getDefaultScale(final List layers) {
		double defaultScale = 1.0;

		SymbolLayer defaultLayer = (SymbolLayer) layers.get(0);
		if (defaultLayer instanceof ImageIconSymbolLayer) {
			ImageIconSymbolLayer imageIconLayer = (ImageIconSymbolLayer) defaultLayer;
			ImageIcon icon = (ImageIcon) imageIconLayer.getIcon();
			int width = icon.getIconWidth();
			int height = icon.getIconHeight();
			defaultScale = 1.0 / ImageIconSymbolLayer.identity(height);
		}

		return defaultScale;
	}

	@Override
	public final void appendToSvg(
			final Document document,
			final Element container,
			final Symbol symbol,
			final List layers) {
		SymbolLayer defaultLayer = (SymbolLayer) layers.get(0);

		if (defaultLayer instanceof ImageIconSymbolLayer) {
			ImageIconSymbolLayer imageIconLayer = (ImageIconSymbolLayer) defaultLayer;
			ImageIcon icon = (ImageIcon) imageIconLayer.getIcon();
			Rect2i frame = new Rect2i(0, 0, icon.getIconWidth(), icon.getIconHeight());
			// The width and height attributes below come from this buffer rather than the icon, so
			// they follow whatever size the cache returns.
			RenderBuffer buffer = PathCache.getInstance().obtain(frame.size, frame.size.scale(1.5), 6);
			Graphics2D g2d = buffer.getGraphics2D();
			GraphicsUtils.enableQualityHints(g2d);
			// The whole buffer is filled with transparent color before the icon is drawn, so any
			// area outside the icon stays transparent.
			GraphicsUtils.applyColor(g2d, ColorRGB.TRANSPARENT);
			g2d.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
			g2d.drawImage(icon.getImage(), 0, 0, icon.getImageObserver());

			Element imageElement = document.createElement("image");
			XmlUtils.setAttributeValue(imageElement, "x", 0);
			XmlUtils.setAttributeValue(imageElement, "y", 0);
			XmlUtils.setAttributeValue(imageElement, "width", buffer.getWidth());
			XmlUtils.setAttributeValue(imageElement, "height", buffer.getHeight());

			// If PNG encoding fails, the image element is still appended, just without an href.
			try {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				Base64Encoder encoder = new Base64Encoder();
				ImageIO.write(buffer, "PNG", outputStream);
				String href = String.format("data:image/png;base64,%s", Base64Encoder.encodeWithIndent(
						outputStream.toByteArray(), 0, false));
				imageElement.setAttribute("xlink:href", href);
			}
			catch (IOException x) {
			}

			container.appendChild(imageElement);
		}
	}

	@Override
	public final Symbol createNamedSymbol(final String name, final Object options) {
		// A Rectangle option is taken as an explicit clip; any other option is handed on for an
		// editor to interpret.
		if (options instanceof Rectangle) {
			return createFileSymbol(name, null, (Rectangle) options);
		}
		else {
			return createFileSymbol(name, options, null);
		}
	}

	@Override
	public final Symbol createSymbol(final Object source, final Object options) {
		// Only an Image, which gets wrapped in an icon, or an ImageIcon is accepted; any other
		// source yields null.
		Object obj = source;

		if (obj instanceof Image) {
			obj = new ImageIcon((Image) obj);
		}

		if (!(obj instanceof ImageIcon)) {
			return null;
		}

		ImageIcon icon = (ImageIcon) obj;

		if (options instanceof Rectangle) {
			return createSymbolFromIcon(icon, null, (Rectangle) options);
		}
		else {
			return createSymbolFromIcon(icon, options, null);
		}
	}

	private static BitmapSymbolGenerator instance = null;

	private ImageEditorFactory editorFactory;

	/**
	 * The file is loaded only if ImageIO finds a reader for it; otherwise the result is null.
	 */
	private Symbol createFileSymbol(
			final String filename,
			final Object options,
			final Rectangle rect) {
		if (detectFormat(new File(filename)) != null) {
			ImageIcon icon = new ImageIcon(filename);
			return createSymbolFromIcon(icon, options, rect);
		}

		return null;
	}

	private Symbol createSymbolFromIcon(
			final ImageIcon icon,
			final Object options,
			final Rectangle rect) {
		try {
			BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
			Graphics2D g2d = (Graphics2D) image.getGraphics();
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			Base64Encoder encoder = new Base64Encoder();
			// An explicit rect wins. Failing that, a non-null options with an editor factory lets
			// the editor choose, and a null rectangle from it aborts with null. Otherwise the full
			// image is used, and options are ignored when no factory is set.
			Rectangle actualRect = rect;
			if (editorFactory != null) {
				if (actualRect == null) {
					if (options != null) {
						AbstractImageEditor editor = editorFactory.createImageEditor(options, new BitmapSymbolGenerator$ImageIconPaintable(this, icon)); 
						if ((actualRect = editor.getRectangle()) == null) return null;
					}
					else {
						actualRect = new Rectangle(icon.getIconWidth(), icon.getIconHeight());
					}
				}
			}
			else {
				if (actualRect == null) {
					actualRect = new Rectangle(icon.getIconWidth(), icon.getIconHeight());
				}
			}
			// The whole image is always encoded; the chosen rectangle is recorded only in the clip
			// element, and generate applies it later.
			g2d.drawImage(icon.getImage(), 0, 0, null);
			ImageIO.write(image, "PNG", byteStream);
			// Each created symbol gets a fresh random UUID as its id code, which is also written
			// to the XML.
			Symbol symbol = new Symbol(this, UUID.randomUUID().toString());
			Document document = XmlUtils.createDocument("bitmap");
			Element symbolElement = XmlUtils.createElement(document, "symbol");
			symbolElement.setAttribute("idCode", symbol.getIdCode());
			symbolElement.setAttribute("generator", getClass().getName());
			symbolElement.setTextContent(encoder.encode(byteStream.toByteArray(), 5));
			
			Element clipElement = XmlUtils.createElement(document, "clip");

			XmlUtils.setAttributeValue(clipElement, "x", actualRect.x);
			XmlUtils.setAttributeValue(clipElement, "y", actualRect.y);
			XmlUtils.setAttributeValue(clipElement, "width", actualRect.width);
			XmlUtils.setAttributeValue(clipElement, "height", actualRect.height);
			
			symbolElement.appendChild(clipElement);
			
			symbol.setSource(symbolElement);
			return symbol;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the format name of the first ImageIO reader that accepts the source, or null when
	 * there is no stream, no reader, or an IOException.
	 */
	private static String detectFormat(final Object source) {
		try {
			ImageInputStream imageStream = ImageIO.createImageInputStream(source);
			if (imageStream == null) {
				return null;
			}
			Iterator iterReaders = ImageIO.getImageReaders(imageStream);
			if (!iterReaders.hasNext()) {
				return null;
			}

			ImageReader reader = (ImageReader) iterReaders.next();
			imageStream.close();
			return reader.getFormatName();
		}
		catch (IOException e) {
			return null;
		}
	}
}
