package unnamed;

public class Segment implements Boundable
{
	private PointD start;
	private PointD end;

	private double slope;

    public Segment (PointD startPoint, PointD endPoint)
    {
        start = startPoint;
        end = endPoint;

		// A vertical segment gets ±MAX_VALUE in place of a division by zero, signed by its
		// direction.
		if (end.x == start.x)
		{
			if (start.y < end.y)
				slope = Double.MAX_VALUE;
			else
				// Point down
		        slope = -Double.MAX_VALUE;
		}
		else
        	slope = ((end.y - start.y) / (end.x - start.x));
        double y0 = start.y;
        double x0 = start.x;
    }

    public final PointD start ()
    {
        return start;
    }

    public final PointD end ()
    {
        return end;
    }

	public final double angle ()
	{
		return Math.atan2 (end.y - start.y, end.x - start.x);
	}

    /**
     * This method returns the bounds of the segment, that is, a rectangle which contains both segment points
     * @return A rectangle containing the segment points
     */
    public final Rect bounds ()
    {
        // dWidth holds the smaller x, dHeight the larger x, dX the smaller y and dY the larger y.
        // For (3,1) to (1,4): 1, 3, 1 and 4.
        double
            dWidth = start.x < end.x ? start.x : end.x,
            dHeight = start.x > end.x ? start.x : end.x,
            dX = start.y < end.y ? start.y : end.y,
            dY = start.y > end.y ? start.y : end.y;

		return new Rect (dWidth, dX, dHeight - dWidth, dY - dX);
    }

	public final boolean intersects (Rect rect)
	{
		double
			x0 = start.x,
			y0 = start.y,
			x1 = end.x,
			y1 = end.y;

	    double left = rect.x, top = rect.y;
	    double right = left + rect.width, bottom = top + rect.height;

	    // Outcodes for each end point; a point lying on an edge counts as outside that edge.
	    final int LEFT   = 1 << 0;
	    final int RIGHT  = 1 << 1;
	    final int TOP    = 1 << 2;
	    final int BOTTOM = 1 << 3;
	    int code0 = 0, code1 = 0;

    	if (x0 <= left)
       		code0 |= LEFT;
    	if (x0 >= right)
        	code0 |= RIGHT;
    	if (y0 <= top)
        	code0 |= TOP;
    	if (y0 >= bottom)
        	code0 |= BOTTOM;

	    if (x1 <= left)
	        code1 |= LEFT;
	    if (x1 >= right)
	        code1 |= RIGHT;
	    if (y1 <= top)
	        code1 |= TOP;
	    if (y1 >= bottom)
	        code1 |= BOTTOM;

		// A shared bit puts both ends beyond the same edge, so there can be no crossing.
		if ((code0 & code1) == 0) { // The line may intersect.
		   // Both ends are strictly inside the rectangle.
		   if ((code0 | code1) == 0)
			    return true;
		   else {
			    // The line's slope.
				double m = (y1 - y0) / (x1 - x0), mx;
				// Each edge test requires the crossing point to lie strictly between that edge's
				// end corners.
				if ((mx = x0 + (bottom - y0) / m) > left && mx < right) {
				    // The line will intersect the bottom edge of the rectangle
				    return true;
				}

		        if ((mx = x0 + (top - y0) / m) > left && mx < right) {
					// The line will intersect the top edge
					return true;
				}

				if ((mx = y0 + (left - x0) * m) > top && mx < bottom) {
					// Line will intersect left edge
					return true;
				}

				if ((mx = y0 + (right - x0) * m) > top && mx < bottom) {
					// Line will intersect right edge
					return true;
				}
			}
		}

	    return false;
	}

    public String toString ()
    {
        StringBuffer buf = new StringBuffer ("SP: ");
        buf.append (start.toString ()).append (" TP: ").append (end.toString ());
        return buf.toString ();
    }
}
