/*
 * Renders a Java2D Area as one symbol layer. It fills the area with the layer's graphics, and the
 * layer frame is the area's bounding box. Each public constructor, whether it takes a Color or a
 * ColorRGB, passes a null transform to its private counterpart.
 */
package com.lorrerel.symbol;

import com.lorrerel.graphics.ColorRGB;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import unnamed.Rect2d;

public class AreaSymbolLayer extends SymbolLayer {
	public AreaSymbolLayer(final Area area, final Symbol symbol, final Color color) {
		this(area, symbol, color, null);
	}

	public AreaSymbolLayer(final Area area, final Symbol symbol, final ColorRGB colorRgb) {
		this(area, symbol, colorRgb, null);
	}

	public final Shape getArea() {
		return area;
	}

	@Override
	protected final void draw(final Graphics2D g2d) {
		g2d.fill(area);
	}

	@Override
	protected final Rect2d getLayerFrame() {
		// The frame uses the double-precision bounds, so fractional area edges are not rounded.
		return new Rect2d(area.getBounds2D());
	}

	private AreaSymbolLayer(final Area area, final Symbol symbol, final Color color, final AffineTransform transform) {
		super(symbol, color, null);
		this.area = area;
	}

	private AreaSymbolLayer(final Area area, final Symbol symbol, final ColorRGB colorRgb, final AffineTransform transform) {
		super(symbol, colorRgb, null);
		this.area = area;
	}

	private Area area;
}
