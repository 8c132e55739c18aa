package com.lorrerel.symbol;

import com.lorrerel.MiscUtils;
import com.lorrerel.NullableAction;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.graphics.RenderBuffer;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.ElementProvider;
import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.Rect2i;
import unnamed.Vector2;
import unnamed.Vector2i;
import unnamed.XmlSerializable;
import unnamed.XmlUtils;

/**
 * This class represents a scalable symbol that can be rendered onto a
 * Graphics2D context.
 * 
 * A symbol is maintained as 2 elements, a source Object and a
 * SymbolGenerator. When rendering, symbols are broken into layers and each
 * layer is rendered with a given color.
 * 
 */
public class Symbol implements XmlSerializable, ElementProvider {
	private static final ColorRGB DEFAULT_FILL_COLOR = ColorRGB.BLACK;
	private static final ColorRGB DEFAULT_STROKE_COLOR = ColorRGB.BLUE
			.brighten(0.75);
	private static final ColorRGB DEFAULT_OUTLINE_COLOR = ColorRGB.BLACK;

	/**
	 * Built-in symbols have no generator. fromElement returns these same instances, which the
	 * identity checks in nullIfNone and the related methods rely on.
	 */
	public static final Symbol NONE = new Symbol("none");
	public static final Symbol MULTIPLE = new Symbol("multiple");
	public static final Symbol INHERITED = new Symbol("inherited");
	private static Symbol MISSING = new Symbol("missing");

	public static final Symbol ADD = new Symbol("add");

	/** The symbol an entity class falls back to. */
	public static final Symbol DEFAULT = NONE;

	private SymbolGenerator generator;
	private String idCode;
	private Object source;
	private ColorRGB fillColor;
	private ColorRGB strokeColor;
	private ColorRGB outlineColor;
	private List layers;
	private Rect2d bounds;
	private AffineTransform transform;

	public Symbol(SymbolGenerator generator, String idCode) {
		this.generator = generator;
		this.idCode = idCode;
		initDefaults();
	}

	private Symbol(String idCode) {
		this.idCode = idCode;
		initDefaults();
	}

	/**
	 * Null layers and bounds mean they have not been computed yet. They are built lazily.
	 */
	private void initDefaults() {
		fillColor = DEFAULT_FILL_COLOR;
		strokeColor = DEFAULT_STROKE_COLOR;
		outlineColor = DEFAULT_OUTLINE_COLOR;
		layers = null;
		bounds = null;
		transform = new AffineTransform();
	}

	/**
	 * The SymbolGenerator associated with this symbol.
	 * 
	 * @return The SymbolGenerator associated with this symbol.
	 */
	public final SymbolGenerator getGenerator() {
		return generator;
	}

	/**
	 * The Symbol's unique IDCode.
	 * 
	 * @return The Symbol's unique IDCode.
	 */
	public final String getIdCode() {
		return idCode;
	}

	public final String getName() {
		return getIdCode();
	}

	/**
	 * The Symbol's fill color.
	 * 
	 * @return The Symbol's fill color.
	 */
	public final ColorRGB getFillColor() {
		return fillColor;
	}

	/**
	 * The Symbol's stroke color.
	 * 
	 * @return The Symbol's stroke color.
	 */
	public final ColorRGB getStrokeColor() {
		return strokeColor;
	}

	/**
	 * The Symbol's outline color.
	 * 
	 * @return The Symbol's outline color.
	 */
	public final ColorRGB getOutlineColor() {
		return outlineColor;
	}

	/**
	 * The Symbol's source data.
	 * 
	 * @return The Symbol's source data.
	 */
	public final Object getSource() {
		return source;
	}

	public final Object getImage() {
		return getSource();
	}

	public final void setImage(Object image) {
		setSource(image);
	}

	/**
	 * Sets the Symbol's source data. If the source data is changed, invalidates
	 * the Symbol's layers and bounds.
	 * 
	 * @param src
	 *            The source object associated with this Symbol.
	 */
	public final void setSource(Object src) {
		// This is an identity comparison, so even an equal but distinct source clears the cached
		// layers and bounds. Color changes never invalidate them.
		if (source != src) {
			source = src;
			layers = null;
			bounds = null;
		}
	}

	/**
	 * Sets the Symbol's fill color. If color is null, sets the color to
	 * DEFAULT_FILL_COLOR.
	 * 
	 * @param color
	 *            The color to use for rendering the Symbol's fill color.
	 */
	public final void setFillColor(ColorRGB color) {
		if (color == null)
			color = DEFAULT_FILL_COLOR;

		if (MiscUtils.safeNotEquals(fillColor, color)) {
			fillColor = color;
		}
	}

	/**
	 * Sets the Symbol's stroke color. If color is null, sets the color to
	 * DEFAULT_STROKE_COLOR.
	 * 
	 * @param color
	 *            The color to use for rendering the Symbol's stroke color.
	 */
	public final void setStrokeColor(ColorRGB color) {
		if (color == null)
			color = DEFAULT_STROKE_COLOR;

		if (MiscUtils.safeNotEquals(strokeColor, color)) {
			strokeColor = color;
		}
	}

	/**
	 * Sets the Symbol's outline color. If color is null, sets the color to
	 * DEFAULT_OUTLINE_COLOR.
	 * 
	 * @param color
	 *            The color to use for rendering the Symbol's outline color.
	 */
	public final void setOutlineColor(ColorRGB color) {
		if (color == null)
			color = DEFAULT_OUTLINE_COLOR;

		if (MiscUtils.safeNotEquals(outlineColor, color)) {
			outlineColor = color;
		}
	}

	/** Called to load a symbols layers on demand. */
	private void loadLayers() {
		// Layers are built once per source. If a generator adds none, the symbol draws nothing and
		// its bounds stay EMPTY.
		if (layers == null) {
			layers = new ArrayList();
			if (generator != null) {
				generator.generate(this, layers);
			} else {
				/*
				 * For "standard" Symbols that don't have a SymbolGenerator, we
				 * provide some simple built-in layers.
				 */
				if (idCode.equals(MULTIPLE.idCode))
					SymbolGenerator.addNestedSquares(this, layers);
				else if (idCode.equals(ADD.idCode))
					SymbolGenerator.addCrossLayer(this, layers);
				else
					SymbolGenerator.addSquareLayer(this, layers);
			}
		}
	}

	/**
	 * Paints the symbol on the specified Graphics2D at the given location with
	 * the provided scale and opacity.
	 * 
	 * @param g
	 *            The graphics context to render into.
	 * @param deviceLocation
	 *            The location within the graphic context to draw the symbol.
	 * @param deviceScale
	 *            The scale for this symbol.
	 * @param opacity
	 *            The opacity for this symbol.
	 */
	public final void paint(Graphics2D g, Point2 deviceLocation,
			double deviceScale, double opacity) {
		loadLayers();

		// The transform field is also rewritten by getTransformedBounds and getOffsetAt.
		transform.setToTranslation(deviceLocation.x, deviceLocation.y);
		transform.scale(deviceScale, deviceScale);		

		NullableAction action = GraphicsUtils.pushTransform(g, transform);
		
		try {
			for (Object obj : layers) {
				SymbolLayer layer = (SymbolLayer) obj;			
				layer.render(g, opacity);
			}
		} finally {
			// The previous transform is restored even if a layer throws.
			action.run();
		}
	}

	/**
	 * Paints the symbol on the specified Graphics2D at the given location with
	 * the provided scale at full opacity.
	 * 
	 * @param g
	 *            The graphics context to render into.
	 * @param deviceLocation
	 *            The location within the graphic context to draw the symbol.
	 * @param deviceScale
	 *            The scale for this symbol.
	 */
	public final void paint(Graphics2D g, Point2 deviceLocation,
			double deviceScale) {
		paint(g, deviceLocation, deviceScale, 1.0);
	}

	/**
	 * Converts the symbol to an Icon at the given pixel size and scale.
	 * 
	 * @param pixelSize
	 *            The desired size in pixels after applying the transform.
	 * @param scale
	 *            The scale for the image.
	 * @return An Icon of the desired pixel size with the symbol rendered at the
	 *         desired scale.
	 */
	public final Icon toIcon(Vector2i pixelSize, double scale) {
		RenderBuffer buffer = new RenderBuffer(pixelSize,
				BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D graphics = buffer.getGraphics2D();
		GraphicsUtils.enableQualityHints(graphics);
		Point2 offset = computeOffset(pixelSize, scale);
		paint(graphics, offset, scale);
		return new ImageIcon(buffer);
	}

	/**
	 * Computes the offset that aligns the symbol within a frame of the
	 * specified size at the given scale.
	 * 
	 * @param size
	 *            The size of the frame that the image will fit into.
	 * @param scale
	 *            The scale for the image.
	 * @return The offset to align this symbol within a frame at the desired
	 *         scale.
	 */
	public final Point2 computeOffset(Vector2i size, double scale) {
		Rect2d canvasBounds = new Rect2d(Point2.ORIGIN, new Point2(size.x,
				size.y));

		Rect2d symbolBounds = getTransformedBounds(Point2.ORIGIN, scale);
		Rect2d alignedBounds = symbolBounds.alignTo(canvasBounds, 146);

		Vector2 offset = alignedBounds.origin.vectorTo(symbolBounds.origin);

		return new Point2(offset.x, offset.y);
	}

	private Rect2d computeBounds() {
		loadLayers();
		// The bounds are cached until the source changes. Empty layer bounds are skipped, and if
		// all are empty the result is EMPTY.
		if (bounds == null) {
			bounds = Rect2d.EMPTY;
			for (Object obj : layers) {
				SymbolLayer layer = (SymbolLayer) obj;
				bounds = bounds.unionIgnoringEmpty(layer.getBounds());
			}
		}
		return bounds;
	}

	/**
	 * Returns the size of the base symbol bounding box scaled by 32.
	 * 
	 * @param scale
	 *            Not used.
	 * @return The size of the scaled bounding box.
	 */
	public final Vector2 getOffsetAt(double scale) {		
		// The result is independent of the scale argument. For example, bounds of 2.0 by 1.0 give
		// 64 by 32.
		transform.setToScale(32.0, 32.0);
		Rect2d b = GraphicsUtils.transformBounds(computeBounds(), transform);
		return b.size;
	}

	/**
	 * Returns a transformed bounding box with the indicated origin and scale.
	 * Useful for checking bounding box intersections.
	 * 
	 * @param deviceLocation
	 *            The origin of the transformed bounding box.
	 * @param deviceScale
	 *            The scale of the transformed bounding box.
	 * @return The bounding box.
	 */
	public final Rect2d getTransformedBounds(Point2 deviceLocation,
			double deviceScale) {
		transform.setToTranslation(deviceLocation.x, deviceLocation.y);
		transform.scale(deviceScale, deviceScale);							
		Rect2d b = GraphicsUtils.transformBounds(computeBounds(), transform);
		return b;
	}

	public final Rect2i getShape(Point2 deviceLocation, double deviceScale) {
		// The bounds are rounded outward and then grown by one unit on each side. For example,
		// (3.2, 4.7) to (10.1, 8.0) becomes (2, 3) to (12, 9).
		Rect2d b = getTransformedBounds(deviceLocation, deviceScale).roundOutward()
				.insetXY(-1.0, -1.0);
		return b.toRect2i();
	}

	@Override
	public String toString() {
		return String.format("[Symbol %s \"%s\"]", generator, idCode);
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;

		if (!(other instanceof Symbol))
			return false;

		boolean result = true;
		Symbol otherSymbol = (Symbol) other;

		// Only the generator and the idCode decide equality; colors and source are ignored.
		result = result
				&& MiscUtils.safeEquals(generator, otherSymbol.generator);
		result = result && MiscUtils.safeEquals(idCode, otherSymbol.idCode);
		return result;
	}

	@Override
	public int hashCode() {
		int h = (generator == null) ? 0 : generator.hashCode();
		return 31 * h + ((idCode == null) ? 0 : idCode.hashCode());
	}

	@Override
	public Element toElement(Document doc, boolean detail) {
		Element self = XmlUtils.createElement(doc, "symbol");
		if (generator != null)
			XmlUtils.setAttributeValue(self, "generator", generator.getClass()
					.getName());
		XmlUtils.setAttributeValue(self, "idCode", idCode);
		return self;
	}

	public static Symbol fromElement(Element element)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Symbol result = null;

		String idCode = XmlUtils.getAttributeValue(element, "idCode");
		String genName = XmlUtils.getAttributeValue(element, "generator");

		// A generator class is loaded without initialization and must be a SymbolGenerator with a
		// static no-argument getInstance. An empty name selects a built-in symbol, and an unknown
		// built-in id returns null.
		if (genName.length() > 0) {
			Class genClass = Class.forName(genName, false,
					Symbol.class.getClassLoader()).asSubclass(
					SymbolGenerator.class);
			Method getInstance = genClass.getMethod("getInstance");
			Object genInstance = getInstance.invoke(null);
			SymbolGenerator generator = (SymbolGenerator) genInstance;
			result = new Symbol(generator, idCode);
		} else {
			if (idCode.equals("none"))
				result = NONE;
			else if (idCode.equals("multiple"))
				result = MULTIPLE;
			else if (idCode.equals("inherited"))
				result = INHERITED;
			else if (idCode.equals("missing"))
				result = MISSING;
			else if (idCode.equals("add"))
				result = ADD;
		}

		return result;
	}

	/**
	 * These helpers compare by identity, so only the shared instances match.
	 */
	public static Symbol nullIfNone(Symbol s) {
		return s == NONE ? null : s;
	}

	public static Symbol noneIfNull(Symbol s) {
		return s == null ? NONE : s;
	}

	public static Symbol nullIfInherited(Symbol s) {
		return s == INHERITED ? null : s;
	}

	public static Symbol inheritedIfNull(Symbol s) {
		return s == null ? INHERITED : s;
	}
}
