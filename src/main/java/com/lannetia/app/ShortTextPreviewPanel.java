/*
 * Paints the short preview text in the owner dialog's annotation font, the font
 * PreviewChangeHandler edits. The sample shape is rebuilt on every paint, so a repaint after an
 * edit shows the new font.
 */
package com.lannetia.app;

import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import unnamed.GraphNodeShape2;
import unnamed.Point2;
import unnamed.Rect2d;

final class ShortTextPreviewPanel extends JPanel
{

// INSTANCE VARIABLES

private ElementTextDialog owner;

// METHODS

private ShortTextPreviewPanel(ElementTextDialog parent) {
    this.owner = parent;
}


ShortTextPreviewPanel(ElementTextDialog parent, byte marker) {
    this(parent);
}


/**
 * Paints this component.
 */
@Override
public final void paint(Graphics g) {
    super.paint(g);
    GraphicsUtils.enableQualityHints((Graphics2D) g);

    // Center the sample short description text
    Rect2d myBounds = new Rect2d(getBounds()).withOrigin(Point2.ORIGIN);
    String text = FLRes.INSTANCE.getString("fl.elementtext.preview.short");
    GraphNodeShape2 sample = new GraphNodeShape2(this, text, this.owner.annotationFont, false);
    // Bounds are moved to the origin because getBounds is in parent coordinates; the sample is
    // aligned inside the panel inset by 5 on each side.
    sample.setFrame(sample.getBounds().alignTo(myBounds.insetXY(5.0, 5.0), 18));
    sample.drawText((Graphics2D) g, false);
} // paint()


/**
 * Gets the preferred size.
 */
@Override
public final Dimension getPreferredSize() {
    return new Dimension(400, 200);
} // getPreferredSize()


} // class ShortTextPreviewPanel
