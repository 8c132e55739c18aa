package unnamed;

import com.lorrerel.MathUtil;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Filled triangle whose direction follows angle, colored by selection or by angle.
 */
public final class TriangleHandle implements Cloneable
{
	public TriangleHandle(ColorRGB fillColor, ColorRGB strokeColor, ColorRGB selectedColor)
	//public constructor TriangleHandle(ColorRGB fillColor, ColorRGB strokeColor, 
	//			ColorRGB selectedColor)
	//constructor TriangleHandle
	{	super();
		
		selected = false;
		angle = 0;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
		this.selectedColor = selectedColor;
	};//constructor TriangleHandle
	
public final TriangleHandle copy()
//public final TriangleHandle copy()
{
	TriangleHandle copy = null;
	// The class implements Cloneable, so clone does not throw here. The copy is shallow and shares
	// the color objects.
	try { copy = (TriangleHandle)super.clone(); }
	catch (CloneNotSupportedException e) { e.printStackTrace(); };

	return copy;
};//copy

public final void paint(Graphics2D g, Rect2d bounds)
//public final void paint(Graphics2D g, Rect2d bounds)
{
	Point2 center = bounds.center();
	// Inset by 2 px per side: width 20 gives radius 8, tip 4 px right of center, back corners 4 px
	// left at y ±8.
	double radius = (bounds.size.x - 4) / 2;
	double hypotenuseHalf = radius / 2;
	Point2 p1, p2, p3;
	
	// Angle 0 points the tip right.
	if (MathUtil.isNearlyEqual(angle, 0))
	//if
	{
		p1 = new Point2(center.x + radius - hypotenuseHalf, center.y);
		p2 = new Point2(center.x - hypotenuseHalf, center.y + radius);
		p3 = new Point2(center.x - hypotenuseHalf, center.y - radius);
	}
	else if (MathUtil.isNearlyEqual(angle, 1))
	//if
	{
		// Angle 1 puts the tip below center in screen coordinates, where y grows downward.
		p1 = new Point2(center.x, center.y + radius - hypotenuseHalf);
		p2 = new Point2(center.x - radius, center.y - hypotenuseHalf);
		p3 = new Point2(center.x + radius, center.y - hypotenuseHalf);
	}
	else
	//else
	{
		// Other angles are clamped to 0..1, scaled to 0..π/2 radians and the right-pointing points
		// are rotated about the center.
		double angleRadians = MathUtil.clampDouble(angle, 0.0, 1.0) * (Math.PI / 2);
		p1 = new Point2(center.x + radius - hypotenuseHalf, center.y).rotateAround(angleRadians, center);
		p2 = new Point2(center.x - hypotenuseHalf, center.y + radius).rotateAround(angleRadians, center);
		p3 = new Point2(center.x - hypotenuseHalf, center.y - radius).rotateAround(angleRadians, center);
	};//else
	
	GeneralPath path = new GeneralPath();
	GraphicsUtils.addTriangle(path, p1, p2, p3);
	path.closePath();
	// When not selected, the color blends stroke and fill by angle. The path is only filled, never
	// stroked.
	GraphicsUtils.applyColor(g, selected ? selectedColor : strokeColor.mix(fillColor, angle));

	g.fill(path);
};//paint

public final double getAngle()
//public final double getAngle()
{	return angle;
};//getAngle

public final void setAngle(double angle)
//public final void setAngle(double angle)
{	this.angle = angle;
};//setAngle

public final void setSelected(boolean selected)
//public final void setSelected(boolean selected)
{	this.selected = selected;
};//setSelected

private double angle;
private boolean selected;
private ColorRGB fillColor, strokeColor, selectedColor;
};//class TriangleHandle
