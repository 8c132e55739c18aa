/*
 * Immutable width-height pair with exact value equality and an ordering by width, then height;
 * compareTo casts its argument, so any other type throws ClassCastException.
 */
package unnamed;

public class Dimension2 implements Comparable
{
	public final double width;
	public final double height;

	public Dimension2 (double w, double h)
	{
		this.width = w;
		this.height = h;
	}

	public boolean equals (Object other)
	{
		if (this == other)
			return true;

		if (!(other instanceof Dimension2))
			return false;

		Dimension2 o = (Dimension2)other;
		return o.width == width && o.height == height;
	}

	public int hashCode ()
	{
		// Shift binds tighter than XOR, so the width bits move left one place before mixing with
		// the height bits; the return folds the high 32 bits into the low.
		long bits = Double.doubleToLongBits (width) << 1 ^ Double.doubleToLongBits (height);
		return (int)(bits ^ (bits >> 32));
	}

	public String toString ()
	{
		return new String (new StringBuffer ("W: ").append (width).append (" H: ").append (height).toString ());
	}

	public int compareTo (Object other)
	{
		Dimension2 o = (Dimension2)other;

		if (this.equals (o))
			return 0;
		else if (o.width > width)
			return -1;
		else if (o.width < width)
			return 1;
		else if (o.height > height)
			return -1;
		else if (o.height < height)
			return 1;

		return 0;
	}
}
