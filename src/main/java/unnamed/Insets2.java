/*
 * Immutable insets of doubles stored as two vectors: topLeft holds (left, top) and bottomRight
 * holds (right, bottom). Instances convert to and from java.awt.Insets. horizontal and vertical
 * sum opposite sides for callers such as Vector2.minus.
 */
package unnamed;

import java.awt.Insets;

public final class Insets2
{
	public final Vector2 topLeft;

	public final Vector2 bottomRight;
	
	static
	{
		new Insets2(Vector2.ZERO, Vector2.ZERO);
	}
	
	// Uses the inset argument on every side.
	public Insets2(double inset)
	{
		// Both fields share one Vector2, which causes no problem because Vector2 has only final
		// fields.
		topLeft =
		bottomRight = new Vector2(inset, inset);
	}
	
	public Insets2(double left, double top, double right, double bottom)
	{
		topLeft = new Vector2(left, top);
		bottomRight = new Vector2(right, bottom);
	}
	
	private Insets2(Vector2 topLeft, Vector2 bottomRight)
	{
		this.topLeft = topLeft;
		this.bottomRight = bottomRight;
	}
	
	public Insets2(Insets insets)
	{
		this(insets.left, insets.top, insets.right, insets.bottom);
	}

	public final Insets toInsets()
	{
		// java.awt.Insets takes top, left, bottom, right, hence y before x in each pair. The int
		// casts truncate toward zero, so 2.9 becomes 2.
		return new Insets((int)topLeft.y, (int)topLeft.x, (int)bottomRight.y, (int)bottomRight.x);
	}
	
	public final Insets2 negate()
	{
		return new Insets2(topLeft.negate(), bottomRight.negate());
	}
	
	public final double horizontal()
	{
		// Left plus right; Insets2(1, 2, 3, 4) gives 4 here and 6 from vertical.
		return topLeft.x + bottomRight.x;
	}
	
	public final double vertical()
	{
		return topLeft.y + bottomRight.y;
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof Insets2))
		{
			return false;
		}
		Insets2 that = (Insets2)obj;
		if (this.topLeft.equals(that.topLeft) && this.bottomRight.equals(that.bottomRight))
		{
			return true;
		}
		return false;
	}

	@Override
	public final String toString()
	{
		return "Insets2(" + topLeft + ", " + bottomRight + ")";
	}
}
