/*
 * Holds one drawable piece of a Symbol, together with how its colour is chosen and an optional
 * transform. Subclasses supply draw and getLayerFrame. render and getBounds wrap these with the
 * transform and the colour lookup.
 */
package com.lorrerel.symbol;

import com.lorrerel.NullableAction;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import unnamed.Rect2d;

public abstract class SymbolLayer {

	/**
	 * Says which of the owning symbol's colours a layer uses; CUSTOM uses a colour stored on the
	 * layer itself.
	 */
	public static enum Color {
		FRAME, FILL, ICON, CUSTOM
	}

	private Symbol symbol;
	private Color colorType;
	private ColorRGB customColor;
	private AffineTransform transform;

	public SymbolLayer(Symbol s, Color ct, AffineTransform t) {
		symbol = s;
		colorType = ct;
		transform = t;
	}
	
	public SymbolLayer(Symbol s, ColorRGB color, AffineTransform t) {
		symbol = s;
		colorType = SymbolLayer.Color.CUSTOM;
		customColor = color;
		transform = t;
	}
	
	public SymbolLayer(Symbol s, Color ct) {
		this(s, ct, null);
	}

	/**
	 * The colour is read from the symbol each time it is called, so later colour changes on the
	 * symbol show up. FRAME maps to the fill colour, FILL to the stroke colour, and ICON to the
	 * outline colour.
	 */
	public final ColorRGB getColor() {
		ColorRGB result = null;

		switch (colorType) {
			case FRAME:
				result = symbol.getFillColor();
				break;
			case FILL:
				result = symbol.getStrokeColor();
				break;
			case ICON:
				result = symbol.getOutlineColor();
				break;
			case CUSTOM:
				result = customColor;
				break;
			default:
				break;
		}

		return result;
	}

	public final AffineTransform getTransform() {
		return transform;
	}

	protected abstract void draw(Graphics2D g);

	protected abstract Rect2d getLayerFrame();

	/**
	 * The pushed transform is undone in finally, so the graphics state is restored even if draw
	 * throws. Opacity replaces the alpha of the resolved colour.
	 */
	public final void render(Graphics2D g2, double opacity) {
		NullableAction t = null;
		
		if (transform != null) {
			t = GraphicsUtils.pushTransform(g2, transform);
		}

		try {
			GraphicsUtils.applyColor(g2, getColor().withAlpha(opacity));
			draw(g2);
		} finally {
			if(t != null) {
				t.run();
			}
		}
	}

	/**
	 * Local bounds are mapped through the transform when there is one.
	 */
	public final Rect2d getBounds() {
		Rect2d result = getLayerFrame();
		if (transform != null) {
			result = GraphicsUtils.transformBounds(result, transform);
		}
		return result;
	}

}
