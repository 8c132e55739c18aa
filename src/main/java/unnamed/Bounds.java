/*
 * Read and write access to a node's rectangle, as upper left corner plus width and height.
 */
package unnamed;

/**
 * The rectangle of a node: its upper left corner and its size.
 */
public interface Bounds {
	double getX();

	double getY();

	double getWidth();

	double getHeight();

	void setSize(double width, double height);

	void setLocation(double x, double y);
}
