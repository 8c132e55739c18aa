/*
 * Base for pictures labelled with the program. createLabeledIcon pairs the subclass's icon with
 * this style in a LabeledIcon. The final package-private getters offer the subclass's font and
 * text origins, together with the application's name and its edition-prefixed version, under fixed
 * names.
 */
package com.lorrerel.app;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.Icon;

import com.lorrerel.graphics.ColorRGB;

import unnamed.Point2i;

/**
 * A picture with a band along its bottom that names the program: its name as the title and its
 * version below. Subclasses give the picture and where the two lines stand.
 */
public abstract class LabelStyle {
    /**
     * One shared colour for the band, returned by getBackgroundColor for every style.
     */
    private static final ColorRGB BACKGROUND = new ColorRGB(0.0, 0.0, 0.0, 0.6);

    /**
     * The owner frame is not kept.
     */
    protected LabelStyle(Frame owner) {
    }

    public abstract Icon getIcon();

    public abstract Point2i getTitleOffset(Icon icon);

    public abstract Point2i getSizeOffset(Icon icon);

    /**
     * Subclasses may override this; a new Font is made on each call.
     */
    public Font getTextFont() {
        return new Font("SansSerif", Font.PLAIN, 12);
    }

    public static ColorRGB getBackgroundColor() {
        return BACKGROUND;
    }

    public static Color getTextColor() {
        return Color.WHITE;
    }

    /**
     * The picture with its band.
     */
    public final Icon createLabeledIcon() {
        return new LabeledIcon(this, getIcon());
    }

    final Font getLabelFont() {
        return getTextFont();
    }

    final String getPrimaryText() {
        return AbstractApplication.getInstance().getAppName();
    }

    final String getSecondaryText() {
        // Prefix and version are joined with nothing between them, so any separator must be part
        // of the prefix.
        return AbstractApplication.getInstance().getEditionPrefix() + AbstractApplication.getInstance().getVersion();
    }

    final Point2i getPrimaryTextOrigin(Icon icon) {
        return getTitleOffset(icon);
    }

    final Point2i getSecondaryTextOrigin(Icon icon) {
        return getSizeOffset(icon);
    }
}
