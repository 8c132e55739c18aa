/*
 * Paints a sample node holding the long preview text in the owner dialog's default annotation
 * font. A new shape is built from that field on every paint, so no shape state is kept between
 * repaints.
 */
package com.lannetia.app;

import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import unnamed.GraphNodeShape;
import unnamed.Point2;
import unnamed.Rect2d;

final class LongTextPreviewPanel extends JPanel
{

// INSTANCE VARIABLES

private ElementTextDialog owner;

// METHODS

private LongTextPreviewPanel(ElementTextDialog parent) {
    this.owner = parent;
}


LongTextPreviewPanel(ElementTextDialog parent, byte marker) {
    this(parent);
}


/**
 * Paints this component.
 */
@Override
public final void paint(Graphics g) {
    super.paint(g);
    GraphicsUtils.enableQualityHints((Graphics2D) g);

    // Center the sample long text node
    Rect2d myBounds = new Rect2d(getBounds()).withOrigin(Point2.ORIGIN);
    GraphNodeShape sample =
        new GraphNodeShape(this,
                           FLRes.INSTANCE.getString("fl.elementtext.preview.long"),
                           0,
                           this.owner.defaultAnnotationFont);
    // Bounds are moved to the origin because getBounds is in parent coordinates; the shape is then
    // aligned inside the panel area inset by 5 on each side before its text is drawn.
    sample.setFrame(sample.getBounds().alignTo(myBounds.insetXY(5.0, 5.0), 18));
    sample.drawText((Graphics2D) g, false);
} // paint()


/**
 * Gets the preferred size.
 */
@Override
public final Dimension getPreferredSize() {
    // Fixed preferred size of 400 by 200, matching the short text preview.
    return new Dimension(400, 200);
} // getPreferredSize()


} // class LongTextPreviewPanel
