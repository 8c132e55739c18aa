/*
 * Fills one of two black glyphs in a bar indicator's box: one for a value near 0.0, another near
 * 1.0, and nothing otherwise. Each outline is built once in unit coordinates, cached in a static
 * field shared by all instances, then scaled to the box.
 */
package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class StateGlyph extends BarIndicator 
//final class StateGlyph
{
@Override
protected final void paintSymbol(Graphics2D g, Rect2d bb) 
{

	GeneralPath path = null;

	double val = getValue();
	if (MathUtil.isNearlyEqual(val, 0.0)) {
		if (notchPath == null) {

			notchPath = new GeneralPath();

			// Traces a full-width bar from y -0.45 to -0.22, a shorter bar from y -0.07 to 0.16
			// reaching x 0.285, and a stem joining them at x -0.40 to -0.17.
			GraphicsUtils.moveTo(notchPath, new Point2(-0.40, -0.45));
			GraphicsUtils.lineTo(notchPath, new Point2(+0.40, -0.45));
			GraphicsUtils.lineTo(notchPath, new Point2(+0.40, -0.22));
			GraphicsUtils.lineTo(notchPath, new Point2(-0.17, -0.22));
			GraphicsUtils.lineTo(notchPath, new Point2(-0.17, -0.07));
			GraphicsUtils.lineTo(notchPath, new Point2(+0.28500000000000003, -0.07));
			GraphicsUtils.lineTo(notchPath, new Point2(+0.28500000000000003, 0.16));
			GraphicsUtils.lineTo(notchPath, new Point2(-0.17, 0.16));
			GraphicsUtils.lineTo(notchPath, new Point2(-0.17, 0.45));
			GraphicsUtils.lineTo(notchPath, new Point2(-0.40, 0.45));

			notchPath.closePath();

		}
		path = notchPath;
	} else if (MathUtil.isNearlyEqual(val, 1.0)) {
		if (flatPath == null) {
			flatPath = new GeneralPath();

			// A full-width bar from y -0.45 to -0.22 with a centered stem 0.23 wide, x -0.115 to
			// 0.115, reaching y 0.45.
			GraphicsUtils.moveTo(flatPath, new Point2(-0.40, -0.45));
			GraphicsUtils.lineTo(flatPath, new Point2(+0.40, -0.45));
			GraphicsUtils.lineTo(flatPath, new Point2(+0.40, -0.22));
			GraphicsUtils.lineTo(flatPath, new Point2(+0.115, -0.22));
			GraphicsUtils.lineTo(flatPath, new Point2(+0.115, 0.45));
			GraphicsUtils.lineTo(flatPath, new Point2(-0.115, 0.45));
			GraphicsUtils.lineTo(flatPath, new Point2(-0.115, -0.22));
			GraphicsUtils.lineTo(flatPath, new Point2(-0.40, -0.22));

			flatPath.closePath();
		}
		path = flatPath;
	}

	if (path != null) {
		GraphicsUtils.applyColor(g, ColorRGB.BLACK);

		AffineTransform prevXform = g.getTransform();

		Point2 c = bb.center();
		g.translate(c.x, c.y);

		double r = bb.size.x/2.0;
		g.scale(r, r);

		g.fill(path);

		// Restores the caller's transform so later painting is not translated or scaled.
		g.setTransform(prevXform);
	}
}

private static GeneralPath flatPath = null;
private static GeneralPath notchPath = null;
};
