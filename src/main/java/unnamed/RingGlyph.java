/*
 * Fills a black ring glyph in a bar indicator's box when the value is about 1.0, and picks a
 * brightened red arc color when the value is out of range, green otherwise. The outline is built
 * once in unit coordinates and cached in a static field shared by all instances.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class RingGlyph extends BarIndicator 
//final class RingGlyph
{
@Override
protected final void paintSymbol(Graphics2D g, Rect2d bb) {

	GeneralPath path = null;

	double val = getValue();
	if (MathUtil.isNearlyEqual(val, 1.0)) {
		if (cachedPath == null) {
			cachedPath = new GeneralPath();

			double s = Math.sin(Math.PI / 4);

			new Rect2d(-0.45, -0.45, 0.90, 0.90);
			new Rect2d(-0.22, -0.22, 0.44, 0.44);

			// outer arc from 45 degrees, 270 degrees in 15-degree steps
			GraphicsUtils.moveTo(cachedPath, new Point2(s*0.45, s*0.45));
			// 18 steps of 15 degrees sweep the outer edge 270 degrees, from 45 to 315, leaving a
			// gap around the positive x axis.
			int steps = 18;
			for (int i = 1; i <= steps; i++) {
				double angle = Math.PI / 4 + i*0.2617993877991494;
				double x = 0.45 * Math.cos(angle);
				double y = 0.45 * Math.sin(angle);
				GraphicsUtils.lineTo(cachedPath, new Point2(x, y));
			}
			
			// inner arc back from 315 degrees
			GraphicsUtils.lineTo(cachedPath, new Point2(s*0.22, -s*0.22));
			// The inner edge walks back over the same 270 degrees at radius 0.22, so closing the
			// path gives a band 0.23 thick.
			for (int i = 1; i <= steps; i++) {
				double angle = 5.497787143782138 - i*0.2617993877991494;
				double x = 0.22 * Math.cos(angle);
				double y = 0.22 * Math.sin(angle);
				GraphicsUtils.lineTo(cachedPath, new Point2(x, y));
			}

			cachedPath.closePath();

		}
		path = cachedPath;
	}

	if (path != null) {
		GraphicsUtils.applyColor(g, ColorRGB.BLACK);

		AffineTransform prevXform = g.getTransform();

		Point2 c = bb.center();
		g.translate(c.x, c.y);

		// Half the box width maps unit coordinates to the box. A box 20 wide gives r 10, so the
		// outer radius 0.45 becomes 4.5.
		double r = bb.size.x/2.0;
		g.scale(r, r);
	
		g.fill(path);

		g.setTransform(prevXform);
	}
}

@Override
protected final ColorRGB getArcColor()
//protected final ColorRGB getArcColor()
{
	if (isOutOfRange()) {
		return activeColor;
	} else {
		return normalColor;
	}
};//getArcColor

private static final ColorRGB normalColor = ColorRGB.GREEN.brighten(0.6);
private static final ColorRGB activeColor = ColorRGB.RED.brighten(0.6);
private static GeneralPath cachedPath = null;
};
