package unnamed;

import java.awt.Dimension;

import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;

public final class Vector2
{
	public static final Vector2 ZERO = new Vector2(0, 0);
	
	public final double x;
	
	public final double y;
	
	public Vector2(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Dimension's int width and height widen to double exactly.
	 */
	public Vector2(Dimension dimension)
	{
		this.x = dimension.width;
		this.y = dimension.height;
	}
	
	public Vector2(Vector2 delta2)
	{
		this.x = delta2.x;
		this.y = delta2.y;
	}
	
	/**
	 * Casts truncate toward zero: (-1.7, 2.9) becomes (-1, 2). Values beyond the int range
	 * saturate at Integer.MIN_VALUE or Integer.MAX_VALUE.
	 */
	public final Vector2i toVector2i()
	{
		return new Vector2i((int)x, (int)y);
	}
	
	public final Dimension toDimension()
	{
		return new Dimension((int)x, (int)y);
	}
	
	public final Vector2 withX(double x)
	{
		return new Vector2(x, y);
	}
	
	public final Vector2 withY(double y)
	{
		return new Vector2(x, y);
	}
	
	// Returns the scalar product. This is also known as the inner product or dot product.
	// Zero means orthogonal, positive means less than 90 degrees, negative means greater than 90 degrees
	public final double dot(Vector2 v)
	{
		return (this.x * v.x) + (this.y * v.y);
	}
	
	// Returns the angle of this vector.
	public final double angle()
	{
		return MiscUtils.normalizeAngle(Math.atan2(y, x));
	}
	
	// Returns this vector divided by its length. Assumption: This vector is not the zero vector, (0, 0).
	public final Vector2 normalized()
	{
		return divide(MiscUtils.hypot(x, y));
	}
	
	// Returns a vector in the same direction with the given length. Same assumption as normalized.
	public final Vector2 withLength(double length)
	{
		return normalized().scale(length);
	}
	
	public final Vector2 plus(double x, double y)
	{
		return new Vector2(this.x + x, this.y + y);
	}
	
	/**
	 * Subtracts the total insets per axis. (100, 50) with left 10, right 5, top 2 and bottom 3
	 * gives (85, 45).
	 */
	public final Vector2 minus(Insets2 insets)
	{
		Vector2 deltaVector = new Vector2(insets.horizontal(), insets.vertical());
		return new Vector2(this.x - deltaVector.x, this.y - deltaVector.y);
	}
	
	public final Vector2 scale(double factor)
	{
		return new Vector2(x * factor, y * factor);
	}
	
	public final Vector2 scaleBy(double x, double y)
	{
		return new Vector2(this.x * x, this.y * y);
	}
	
	public final Vector2 divide(double divisor)
	{
		return new Vector2(x / divisor, y / divisor);
	}
	
	/**
	 * A zero divisor gives infinity or NaN, not an exception.
	 */
	public final Vector2 divideBy(double x, double y)
	{
		return new Vector2(this.x / x, this.y / y);
	}

	public final Vector2 negate()
	{
		return new Vector2(-x, -y);
	}
	
	public final Vector2 swap()
	{
		return new Vector2(y, x);
	}
	
	@Override
	public final String toString()
	{
		return "Delta2(" + x + ", " + y + ")";
	}
	
	/**
	 * Uses ==, so 0.0 equals -0.0. A NaN component never matches unless both are the same
	 * instance.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}
		if (!(obj instanceof Vector2))
		{
			return false;
		}
		Vector2 that = (Vector2)obj;
		if (this.x == that.x && this.y == that.y)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * True when either component is at most zero, so (5, 0) counts. NaN components give false.
	 */
	public final boolean isNonPositive()
	{
		return x <= 0 || y <= 0;
	}
	
	public final Vector2 lerp(Vector2 end, double amount)
	{
		return new Vector2(MathUtil.lerp(amount, this.x, end.x), MathUtil.lerp(amount, this.y, end.y));
	}
	
	// Returns the component-wise maximum of the two vectors, reusing this or that vector
	// when it already holds both maximum components.
	public final Vector2 max(Vector2 that)
	{
		if (this.x < that.x)
		{
			if (this.y < that.y)
			{
				return that;
			}
			else
			{
				return new Vector2(that.x, this.y);
			}
		}
		else
		{
			if (this.y < that.y)
			{
				return new Vector2(this.x, that.y);
			}
			else
			{
				return this;
			}
		}
	}
}
