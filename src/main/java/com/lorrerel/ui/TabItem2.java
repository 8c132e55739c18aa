/*
 * Per-tab record pairing a TabItem with its painted bounds and a name; TabMouseHandler hit-tests
 * clicks against these bounds.
 */
package com.lorrerel.ui;

import java.awt.geom.Rectangle2D;

final class TabItem2 {

    private TabItem component;

    private Rectangle2D bounds;

    private String name;

    public TabItem2(TabPanel tabPanel, TabItem item) {
        component = item;
    }

    public final TabItem getComponent() {
        return component;
    }

    /**
     * The rectangle is stored as given.
     */
    public final void setBounds(Rectangle2D rectangle) {
        bounds = rectangle;
    }

    /**
     * Null until setBounds is called.
     */
    public final Rectangle2D getBounds() {
        return bounds;
    }

    public final void setName(String name) {
        this.name = name;

    }

    public final String getName() {
        return name;

    }
}
