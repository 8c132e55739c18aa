/*
 * Builds symbol layers from shapes in a coordinate space centred on the origin and writes them out
 * as SVG paths. The static helpers turn a Shape into area layers: usually a fill area plus the
 * outline made by a stroke. Each layer picks up its colour from the Symbol it belongs to, or from
 * a fixed colour. generate fills a caller-supplied list, and appendToSvg later walks that same
 * list to emit one path element per area layer. Subclasses list their specs and override generate;
 * the base version draws a dashed square.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.ColorRGB;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.Vector2;

public abstract class SymbolGenerator {

	/**
	 * Dash pattern in symbol units: 0.1 drawn, then a 0.12 gap, repeating.
	 */
	private static final float[] dashArray = { (float) 0.1, (float) 0.12 };

	/**
	 * Stroke 0.05 units wide, used to turn a shape into its outline area.
	 */
	protected static final BasicStroke thinStroke = new BasicStroke(0.05f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	private static BasicStroke dashedStroke = new BasicStroke(0.05f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, dashArray, 0.0f);

	/**
	 * Cached lazily by getUnitShape, so every caller shares one Rectangle2D instance.
	 */
	private static Shape unitShape = null;

	/**
	 * The default for symbols with no better shape is a dashed square.
	 */
	public void generate(Symbol symbol, List layers) {
		addSquareLayer(symbol, layers);
	}

	public Symbol createNamedSymbol(String name, Object details) { return null; }
	public Symbol createSymbol(Object info, Object details) {
    return null;
  }


	public abstract Iterable getSymbolSpecs();

	/**
	 * baseSize is not used, so every caller gets the same 1.2 by 1.2 box from -0.6 to 0.6.
	 */
	public static Rect2d getFrame(double baseSize) {
		return new Rect2d(-0.6, -0.6, 0.6 + 0.6, 0.6 + 0.6);
	}

	/**
	 * Unit square centred on the origin, spanning -0.5 to 0.5 on both axes.
	 */
	protected static Shape getUnitShape() {
		if (unitShape == null) {
			unitShape = new Rectangle2D.Double(-0.5, -0.5, 1.0, 1.0);
		}
		return unitShape;
	}

	/**
	 * The fill layer resolves to the symbol's stroke colour, so setting it to white paints the
	 * square's interior white and leaves the dashed outline in the symbol's fill colour.
	 */
	protected static void addSquareLayer(Symbol symbol, List layers) {
		addShapeLayers(symbol, layers, getUnitShape(), dashedStroke);
		symbol.setStrokeColor(ColorRGB.WHITE);
	}
	
	/**
	 * Each frame gets a custom-coloured fill plus a thin outline, and each colour is brightened by
	 * 0.5 from the one before. Layers are added middle, inner, then outer.
	 */
	protected static void addNestedSquares(Symbol symbol, List layers) {
		Vector2 outlineInset = new Vector2(0.195, 0.195);
		Vector2 frameSize = new Vector2(0.6, 0.6);
		Rect2d innerFrame = new Rect2d(Point2.ORIGIN, frameSize).centeredAt(Point2.ORIGIN);
		Rect2d middleFrame = innerFrame.insetXY(-outlineInset.x, -outlineInset.y);
		Rect2d outerFrame = innerFrame.insetXY(outlineInset.x, outlineInset.y);

		ColorRGB mainColor = ColorRGB.BLUE.brighten(0.5);

		addColoredShapeLayers(symbol, layers, middleFrame.toRectangle2D(), mainColor, thinStroke);
		
		ColorRGB mediumColor = mainColor.brighten(0.5);
		addColoredShapeLayers(symbol, layers, innerFrame.toRectangle2D(), mediumColor, thinStroke);
		
		ColorRGB deepColor = mediumColor.brighten(0.5);
		addColoredShapeLayers(symbol, layers, outerFrame.toRectangle2D(), deepColor, thinStroke);
	}

	/**
	 * Unlike the other helpers, this uses the 0..1 square rather than the origin-centred one: the
	 * union of a horizontal and a vertical 0.2-wide bar forms a black plus sign.
	 */
	protected static void addCrossLayer(Symbol symbol, List layers) {
		Area a = new Area(new Rectangle2D.Double(0, 0.4, 1, 0.2));
		Area b = new Area(new Rectangle2D.Double(0.4, 0, 0.2, 1));
		a.add(b);
		layers.add(new AreaSymbolLayer(a, symbol, ColorRGB.BLACK));
	}

	/**
	 * The fill is added before the stroked outline, so in list order the outline follows the fill.
	 * FILL later resolves to the symbol's stroke colour and FRAME to its fill colour.
	 */
	protected static void addShapeLayers(Symbol symbol, List layers, Shape shape, Stroke stroke) {
		layers.add(new AreaSymbolLayer(new Area(shape), symbol, SymbolLayer.Color.FILL));
		layers.add(new AreaSymbolLayer(new Area(stroke.createStrokedShape(shape)), symbol, SymbolLayer.Color.FRAME));
	}
	
	/**
	 * Same pair as addShapeLayers, but the interior uses a fixed colour instead of one looked up
	 * on the symbol.
	 */
	private static void addColoredShapeLayers(Symbol symbol, List layers, Shape shape, ColorRGB fillColor, Stroke stroke) {
		layers.add(new AreaSymbolLayer(new Area(shape), symbol, fillColor));
		layers.add(new AreaSymbolLayer(new Area(stroke.createStrokedShape(shape)), symbol, SymbolLayer.Color.FRAME));
	}

	public double getDefaultScale(List layers) {
		return 1;
	}

	/**
	 * Only AreaSymbolLayer entries are written; other layer types in the list are skipped. Each
	 * layer's transform is applied by the path iterator, so the emitted coordinates are already
	 * transformed.
	 */
	public void appendToSvg(Document doc, Element parent, Symbol symbol, List layers) {
		// Reused for every segment; six slots are enough for a cubic segment's three points.
		double[] c = new double[6];

		for (Iterator iter = layers.iterator(); iter.hasNext();) {
			SymbolLayer layer = (SymbolLayer) iter.next();
			if (layer instanceof AreaSymbolLayer) {
				AreaSymbolLayer areaLayer = (AreaSymbolLayer) layer;
				Area area = (Area) areaLayer.getArea();
				ColorRGB color = areaLayer.getColor();
				AffineTransform transform = areaLayer.getTransform();

				Element pathElement = doc.createElement("path");

				StringBuilder pathBuffer = new StringBuilder();

				PathIterator pathIterator = area.getPathIterator(transform);
				while (!pathIterator.isDone()) {
					switch (pathIterator.currentSegment(c)) {
						case PathIterator.SEG_MOVETO:
							// Locale.ROOT keeps '.' as the decimal separator. Coordinates are
							// rounded to two places, so 0.456 becomes "0.46".
							pathBuffer.append(String.format(Locale.ROOT, "M%.2f,%.2f ", c[0], c[1]));
							break;

						case PathIterator.SEG_LINETO:
							pathBuffer.append(String.format(Locale.ROOT, "L%.2f,%.2f ", c[0], c[1]));
							break;

						case PathIterator.SEG_QUADTO:
							pathBuffer.append(String.format(Locale.ROOT, "Q%.2f,%.2f,%.2f,%.2f ", c[0], c[1], c[2], c[3]));
							break;

						case PathIterator.SEG_CUBICTO:
							pathBuffer.append(String.format(Locale.ROOT, "C%.2f,%.2f,%.2f,%.2f,%.2f,%.2f ", c[0], c[1], c[2], c[3], c[4], c[5]));
							break;

						case PathIterator.SEG_CLOSE:
							pathBuffer.append("Z");
							break;
					}
					pathIterator.next();
				}

				pathElement.setAttribute("d", pathBuffer.toString());
				// Colour channels run from 0 to 1 and are scaled and truncated, so a red of 0.5
				// gives 127.
				pathElement.setAttribute("style", String.format("stroke:none;fill:rgb(%d,%d,%d)", (int) (color.red * 255), (int) (color.green * 255), (int) (color.blue * 255)));

				parent.appendChild(pathElement);
			}
		}
	}

}
