package unnamed;

/**
 * <p>
 * Vector in 3D-space. Implements basic vector algebra.
 * </p>
 */
public final class Vector3 implements VectorOps {
	/** X, Y and Z components. */
	private double x;
	private double y;
	private double z;

	/**
	 * Resets this instance to 0, 0, 0.
	 */
	public final void reset() {
		x = 0;
		y = 0;
		z = 0;
	}

	/**
	 * Returns the length of this vector.
	 *
	 * @return A.length
	 */
	public final double length() {
		// NaN components are not rejected here and yield a NaN length.
		if(Double.isInfinite(x)) {
			throw new IllegalStateException("x is Inifite");
		}
		if(Double.isInfinite(y)) {
			throw new IllegalStateException("y is Inifite");
		}
		if(Double.isInfinite(z)) {
			throw new IllegalStateException("z is Inifite");
		}
		return Math.sqrt((x * x) + (y * y) + (z * z));
	}

	/**
	 * Subtracts the given vector from this vector and copies the result into the given result vector.
	 *
	 * @return A - B
	 */
	public final VectorOps subtractInto(final VectorOps subtracted, final VectorOps result) {
		// result may be this vector or subtracted, since each component is read before it is
		// written.
		result.setX(x - subtracted.getX());
		result.setY(y - subtracted.getY());
		result.setZ(z - subtracted.getZ());
		return result;
	}

	/**
	 * Adds the given force to this instance.
	 */
	public final void add(final VectorOps additionalForce) {
		if(additionalForce == null) {
			throw new NullPointerException("additionalForce must not be null");
		}
		x += additionalForce.getX();
		y += additionalForce.getY();
		z += additionalForce.getZ();
	}

	/**
	 * Adds the given force components to this instance.
	 *
	 * @param dx
	 *            The adding force x-component.
	 * @param dy
	 *            The adding force y-component.
	 * @param dz
	 *            The adding force z-component.
	 */
	public final void addComponents(final double dx, final double dy, final double dz) {
		// Unlike the setters, this and add write fields directly, so overflow can leave infinite
		// components that length() then rejects.
		x += dx;
		y += dy;
		z += dz;
	}

	/**
	 * Scales this instance by the given factor.
	 *
	 * @throws IllegalArgumentException
	 *             factor is +-Inifity or NaN
	 */
	public final void scale(final double factor) {
		if(Double.isInfinite(factor)) {
			throw new IllegalArgumentException("factor is infinite");
		}
		if(Double.isNaN(factor)) {
			throw new IllegalArgumentException("factor is NaN");
		}
		// Goes through the setters, so a finite factor that overflows a component still throws.
		// Example: x=1e300 scaled by 1e10.
		setX(x * factor);
		setY(y * factor);
		setZ(z * factor);
	}

	/**
	 * @return Whether this vector has components of x=0, y=0 and z=0.
	 */
	public final boolean isZero() {
		// Exact comparison; -0.0 also counts as zero.
		return (x == 0.) && (y == 0.) && (z == 0.);
	}

	/**
	 * Divides this vector by its length.
	 */
	public final void normalize() {
		double len = length();
		// A zero vector is left unchanged rather than throwing.
		if(len == 0.0) {
			return;
		}
		final double inverseLength = 1. / len;
		if(len == 0.0) {
			throw new IllegalStateException("length is 0");
		}
		if(inverseLength == 0.0) {
			throw new IllegalStateException("length is 0");
		}
		if(Double.isNaN(inverseLength)) {
			throw new IllegalStateException("length is NaN");
		}
		setX(x * inverseLength);
		setY(y * inverseLength);
		setZ(z * inverseLength);
	}

	/**
	 * Returns the x component. The x component may not be Infinity or NaN.
	 *
	 * @return x
	 */
	public final double getX() {
		return x;
	}

	/**
	 * Sets x. The x component may not be Infinity or NaN.
	 *
	 * @throws IllegalArgumentException
	 *             The x component may not be Infinity or NaN.
	 */
	public final void setX(final double d) {
		if(Double.isNaN(d)) {
			throw new IllegalArgumentException("x is NaN");
		}
		if(Double.isInfinite(d)) {
			throw new IllegalArgumentException("x must not be Infinite");
		}
		x = d;
	}

	/**
	 * Returns the y component of this vector.
	 *
	 * @return y
	 */
	public final double getY() {
		return y;
	}

	/**
	 * Sets y. The y component may not be Infinity or NaN.
	 *
	 * @throws IllegalArgumentException
	 *             The y component may not be Infinity or NaN.
	 */
	public final void setY(final double d) {
		if(Double.isNaN(d)) {
			throw new IllegalArgumentException("y is NaN");
		}
		if(Double.isInfinite(d)) {
			throw new IllegalArgumentException("y must not be Infinite");
		}
		y = d;
	}

	/**
	 * @return z
	 */
	public final double getZ() {
		return z;
	}

	/**
	 * Sets z. The z component may not be Infinity or NaN.
	 *
	 * @throws IllegalArgumentException
	 *             The z component may not be Infinity or NaN.
	 */
	public final void setZ(final double d) {
		if(Double.isNaN(d)) {
			throw new IllegalArgumentException("z is NaN");
		}
		if(Double.isInfinite(d)) {
			throw new IllegalArgumentException("z must not be Infinite");
		}
		z = d;
	}

	/**
	 * Sets x, y and z.
	 */
	public final void set(final double x, final double y, final double z) {
		// Components are set one by one. If y is rejected, x has already changed.
		setX(x);
		setY(y);
		setZ(z);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {
		// Format example: Point3F{x=1.0, y=2.0, z=3.0}
		return "Point3F{" + "x=" + x + ", y=" + y + ", z=" + z + '}';
	}

}
