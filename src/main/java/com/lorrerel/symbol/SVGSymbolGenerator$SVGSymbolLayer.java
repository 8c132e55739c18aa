/*
 * Parses SVG text with Batik into a graphics-node tree and paints it as a single fill-colored
 * symbol layer. The constructor picks a reference rectangle and derives three things from it: the
 * layer frame, a scale, and an offset that moves the rectangle's corner to the origin. The
 * reference rectangle is the given clip, or else the canvas node's sensitive bounds (normalized)
 * or plain bounds (not normalized). draw applies the scale and then the offset, clips when a clip
 * was given, paints the tree, and restores the caller's clip and transform. If parsing or building
 * throws, the node stays null and the frame is empty, so draw paints nothing.
 */
package com.lorrerel.symbol;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.StringReader;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.ext.awt.RenderingHintsKeyExt;
import org.apache.batik.gvt.CanvasGraphicsNode;
import org.apache.batik.gvt.GVTTreeWalker;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.svg.SVGDocument;

import unnamed.Rect2d;
import unnamed.Vector2;

class SVGSymbolGenerator$SVGSymbolLayer extends SymbolLayer {
	private GraphicsNode graphicNode;
	private Rect2d bounds;
	private Rectangle clip;
	private boolean normalized;
	/**
	 * 1/height of the reference rectangle when normalized, otherwise 1.0.
	 */
	private double scale;
	/**
	 * Together with offsetY, holds the negated corner of the reference rectangle; translating by
	 * it puts that corner at the origin.
	 */
	private double offsetX;
	private double offsetY;

	public SVGSymbolGenerator$SVGSymbolLayer(Symbol symbol, String svgData, boolean normalized,
			Rectangle clip) {
		super(symbol, SymbolLayer.Color.FILL);

		try {
			String parser = XMLResourceDescriptor.getXMLParserClassName();
			SAXSVGDocumentFactory sax = new SAXSVGDocumentFactory(parser);
			SVGDocument svgDocument = (SVGDocument) sax.createDocument(
					"http://symbols.example", new StringReader(svgData));

			UserAgentAdapter agent = new UserAgentAdapter();
			BridgeContext context = new BridgeContext(agent);
			GVTBuilder builder = new GVTBuilder();
			graphicNode = builder.build(context, svgDocument);

			// The first child of the tree's root is taken as the canvas node whose bounds are
			// measured when no clip is given.
			CanvasGraphicsNode canvasGn = (CanvasGraphicsNode) graphicNode
					.getRoot().getChildren().get(0);
			Rectangle2D realBounds;

			this.normalized = normalized;
			this.clip = clip;

			if (this.clip != null) {
				double width = this.clip.getWidth();
				double height = this.clip.getHeight();

				if (this.normalized) {
					// Normalized frames have height 1: a 40x20 clip gives a 2.0x1.0 frame and
					// scale 0.05.
					this.bounds = new Rect2d(0.0, 0.0, width / height, height
							/ height);
					this.scale = 1.0 / height;
				}
				else {
					this.bounds = new Rect2d(0.0, 0.0, width, height);
					this.scale = 1.0;
				}

				// A clip at (10,5) gives offset (-10,-5), so that corner is drawn at the origin.
				this.offsetX = -this.clip.getX();
				this.offsetY = -this.clip.getY();
			}
			else {
				realBounds = normalized ? canvasGn.getSensitiveBounds() : canvasGn
						.getBounds();

				double width = realBounds.getWidth();
				double height = realBounds.getHeight();

				if (this.normalized) {
					this.bounds = new Rect2d(0.0, 0.0, width / height, height
							/ height);
					this.scale = 1.0 / height;
				}
				else {
					this.bounds = new Rect2d(0.0, 0.0, width, height);
					this.scale = 1.0;
				}

				this.offsetX = -realBounds.getX();
				this.offsetY = -realBounds.getY();
			}

			GVTTreeWalker walker = new GVTTreeWalker(graphicNode);
			GraphicsNode node;

			// Every node's own clip is cleared, so only the clip applied in draw limits what is
			// painted.
			while ((node = walker.nextGraphicsNode()) != null) {
				node.setClip(null);
			}
		} catch (Exception e) {
			// On any failure the layer is left empty: draw skips a null node and the frame is
			// Rect2d.EMPTY.
			graphicNode = null;
			bounds = Rect2d.EMPTY;
		}
	}

	public final Vector2 getOffset() {
		// Undoes the stored negation, giving the reference corner itself, e.g. (10,5).
		return new Vector2(-offsetX, -offsetY);
	}

	public final Rectangle getClip() {
		return this.clip;
	}

	public final double getScale() {
		if (normalized)
			return this.scale;
		else
			return 1.0 / this.bounds.size.y;
	}

	@Override
	protected final void draw(Graphics2D graphics) {
		if (graphicNode != null) {
			AffineTransform transform = graphics.getTransform();

			graphics.scale(scale, scale);
			// Because the translation comes after the scale, a point p is drawn at
			// scale*(p+offset).
			graphics.translate(offsetX, offsetY);

			Shape oldClip = null;

			if (clip != null) {
				oldClip = graphics.getClip();
				// The clip rectangle is given in SVG coordinates, the same space the translation
				// maps onto the origin.
				graphics.clipRect((int) clip.getMinX(), (int) clip.getMinY(),
						(int) clip.getWidth(), (int) clip.getHeight());
			}

			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			graphics.setRenderingHint(RenderingHintsKeyExt.KEY_TRANSCODING,
					"Printing");

			graphicNode.paint(graphics);

			if (clip != null)
				graphics.setClip(oldClip);

			// Restoring the saved transform leaves the caller's graphics positioned as before.
			graphics.setTransform(transform);
		}
	}

	@Override
	protected final Rect2d getLayerFrame() {
		// Normalized or raw units depending on the constructor, or Rect2d.EMPTY after a failed
		// parse.
		return bounds;
	}
}
