/*
 * Supplies splash styling to the LabelStyle base: a bundled image, a bold form of the inherited
 * text font, and text offsets measured up from the icon's bottom edge.
 */
package com.lannetia.app;

import com.lorrerel.app.LabelStyle;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.Icon;

import unnamed.Point2i;

/**
 * This class returns a graphic for use as the application splash screen.
 */
public final class SplashScreen extends LabelStyle {
	// METHODS

	public SplashScreen(Frame dummy) { super(null); }


    @Override
    public final Icon getIcon() {
        return FLRes.INSTANCE.loadIcon("Splash.png");
    }


    @Override
    public final Font getTextFont() {
        Font font = super.getTextFont();
        return font.deriveFont(Font.BOLD);
    }


    /**
     * Both offsets sit 10 in from the left; for a 300-high icon the title lands at y 275 and the
     * size offset at y 290.
     */
    @Override
    public final Point2i getTitleOffset(Icon icon) { return new Point2i(10, icon.getIconHeight() - 25); }
    @Override
    public final Point2i getSizeOffset(Icon icon) { return new Point2i(10, icon.getIconHeight() - 10); }
} // class SplashScreen
