/*
 * Mutable x, y and z accessors with a combined set. scale changes the vector itself and returns
 * nothing.
 */
package unnamed;

/**
 * A vector in 3D-space as the force models read and write it.
 */
public interface VectorOps {
	double getX();

	double getY();

	double getZ();

	void setX(double x);

	void setY(double y);

	void setZ(double z);

	void set(double x, double y, double z);

	void scale(double factor);
}
