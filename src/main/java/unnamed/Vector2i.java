/*
 * Immutable pair of int components that converts to and from Dimension and Vector2. It supports
 * offsetting and scaling, and its comparisons work component by component.
 */
package unnamed;

import java.awt.Dimension;

public final class Vector2i
{
	public static final Vector2i ZERO = new Vector2i(0, 0);
	
	public static final Vector2i ONE = new Vector2i(1, 1);
	
	public final int x;
	
	public final int y;
	
	public Vector2i(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public Vector2i(Dimension dimension)
	{
		this.x = dimension.width;
		this.y = dimension.height;
	}
	
	public final Vector2 toVector2()
	{
		// The conversion is exact, since every int fits in a double without loss.
		return new Vector2(x, y);
	}
	
	public final Vector2i plus(int x, int y)
	{
		// Int addition wraps on overflow, and no check is made.
		return new Vector2i(this.x + x, this.y + y);
	}
	
	// Scales both components by the given factor.
	public final Vector2i scale(double factor)
	{
		// Truncates toward zero: (3, -3) scaled by 1.5 becomes (4, -4), since 4.5 and -4.5 both
		// drop their fraction.
		return new Vector2i((int)(x * factor), (int)(y * factor));
	}
	
	@Override
	public final String toString()
	{
		return "Delta2i(" + x + ", " + y + ")";
	}
	
	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof Vector2i))
		{
			return false;
		}
		Vector2i that = (Vector2i)obj;
		if (this.x == that.x && this.y == that.y)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Both components must pass, so the order is partial: (2, 5) and (3, 1) are neither
	 * greater-or-equal nor less-or-equal to each other.
	 */
	public final boolean isGreaterOrEqual(Vector2i that)
	{
		if (this.x >= that.x && this.y >= that.y)
		{
			return true;
		}
		return false;
	}
	
	public final boolean isLessOrEqual(Vector2i that)
	{
		if (this.x <= that.x && this.y <= that.y)
		{
			return true;
		}
		return false;
	}
}
