/*
 * Paints one stored color as a solid square inside a 20x12 Swing icon; getColor returns the color
 * given to the constructor.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public final class ColorSwatchIcon implements Icon {
    private ColorRGB color;

    public ColorSwatchIcon(ColorRGB color) {
        this.color = color;
    }

    @Override
    public final void paintIcon(Component component, Graphics graphics, int x, int y) {
        Graphics2D g = (Graphics2D)graphics;
        Color oldColor;
        oldColor = g.getColor();
        // Alpha is forced to 1.0, so a translucent color still paints opaque.
        g.setColor(color.withAlpha(1.0).toAwtColor());
        // Fills x+4 to x+15, leaving 4 blank pixels on each side of the 20-pixel width.
        g.fillRect(x + 4, y, 12, 12);
        g.setColor(oldColor);
        return;
    }

    @Override
    public final int getIconWidth() {
        return 20;
    }

    @Override
    public final int getIconHeight() {
        return 12;
    }

    public final ColorRGB getColor() {
        return color;
    }
}
