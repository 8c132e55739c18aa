/*
 * Keeps a current point between calls: lineTo and curveTo append a segment from it and move it to
 * their end, while moveTo moves it without adding a segment.
 */
package unnamed;

/**
 * Builds a BezierPath segment by segment; each segment starts where the previous one ended.
 */
public final class PathBuilder
{
	private final BezierPath path = new BezierPath();

	/**
	 * Before any moveTo, the first segment starts at the origin.
	 */
	private Point2 current = Point2.ORIGIN;

	public final void moveTo(Point2 point)
	{
		current = point;
	}

	public final void lineTo(Point2 point)
	{
		path.add(new Bezier2(new Line2(current, point)));
		current = point;
	}

	public final void curveTo(Point2 control1, Point2 control2, Point2 end)
	{
		path.add(new Bezier2(current, control1, control2, end));
		current = end;
	}

	public final BezierPath toPath()
	{
		// Returns the builder's own path, so later calls keep extending it.
		return path;
	}
}
