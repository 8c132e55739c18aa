/*
 * Paints a sample task shape using the owner dialog's element font, group font and element size.
 * The shape is rebuilt from those fields on every paint, so any repaint after a font change shows
 * the current values.
 */
package com.lannetia.app;

import com.lorrerel.graphics.GraphicsUtils;
import com.lannetia.logicgraph.entityclass.EntityClass;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

import unnamed.Point2;
import unnamed.Rect2d;
import unnamed.TaskShape;

final class LongEntityPreviewPanel extends JPanel
{

// INSTANCE VARIABLES

private ElementTextDialog owner;

// METHODS

private LongEntityPreviewPanel(ElementTextDialog parent) {
    this.owner = parent;
}


LongEntityPreviewPanel(ElementTextDialog parent, byte marker) {
    this(parent);
}


/**
 * Paints this component.
 */
@Override
public final void paint(Graphics g) {
    super.paint(g);
    GraphicsUtils.enableQualityHints((Graphics2D) g);

    // Center the sample task shape
    Rect2d myBounds = new Rect2d(getBounds()).withOrigin(Point2.ORIGIN);
    // The entity class comes from the owner's document on each paint, so the sample follows the
    // document's current default preview class.
    EntityClass ec = this.owner.document.getDefaultPreviewEntityClass();
    TaskShape sample =
        new TaskShape(this,
                      FLRes.INSTANCE.getString("fl.elementtext.preview.long"),
                      0,
                      ec,
                      0.0,
                      0.0,
                      null,
                      1.0,
                      this.owner.elementFont,
                      this.owner.groupFont,
                      this.owner.elementSize);
    // Bounds are moved to the origin because getBounds is in parent coordinates while painting
    // uses the panel's own; the shape is aligned inside that area inset by 5 on each side.
    sample.setFrame(sample.getBounds().alignTo(myBounds.insetXY(5.0, 5.0), 18));
    sample.drawText((Graphics2D) g, false);
} // paint()


/**
 * Gets the preferred size.
 */
@Override
public final Dimension getPreferredSize() {
    // A fixed 600 by 200 request, wider than the 400 by 200 of the text previews.
    return new Dimension(600, 200);
} // getPreferredSize()


} // class LongEntityPreviewPanel
