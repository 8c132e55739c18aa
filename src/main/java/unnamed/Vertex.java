package unnamed;

import java.util.Arrays;

/**
 * Holds a point's coordinates and the list cell it sits in, plus static geometry helpers.
 */
public class Vertex
{
	ListCell node;

	double y;
	double x;

	static final Vertex of (double x, double y)
	{
		return new Vertex (x, y);
	}

	private Vertex (double px, double py)
	{
		this.x = px;
		this.y = py;
	}

	/**
	 * Returns the vertex in the cell after this one's, or null when this one's cell is last.
	 */
	public final Vertex next ()
	{
		if (node.following () != null)
			return (Vertex)node.following ().value ();
		else
			return null;
	}

	/**
	 *	Returns the orientation between vectors
	 *	<code>pt1pt2</code> and <code>pt1pt3</code>
	 */
	public static int orientation (PointD pt1, PointD pt2, PointD pt3)
	{
		// For: pt1 = new PointD (x1, y1),
		//      pt2 = new PointD (x2, y2),
		//      pt3 = new PointD (x3, y3):

		double x1, y1, x2, y2, x3, y3;
		x1 = pt1.x; y1 = pt1.y;
		x2 = pt2.x; y2 = pt2.y;
		x3 = pt3.x; y3 = pt3.y;

		double mul;
		// Sign of the cross product of pt1→pt3 and pt1→pt2, tested exactly with no tolerance. For
		// (0,0), (1,0), (0,1): mul = 0*0 - 1*1 = -1, so 1 is returned; 0 means the points are
		// collinear.
		return ((mul = ((x3 - x1) * (y2 - y1) - (y3 - y1) * (x2 - x1))) < 0.0 ? 1 : mul > 0.0 ? -1 : 0);
	}

	/**
	 *	An implementation of the <em>Graham Scan</em> algorithm
	 *	@param points The set of points whose convex hull is wanted
	 */
	public static ComponentList convexHull (ComponentList points)
	{
		ComponentList pointset = new ComponentList (points.cursor ());
		ComponentList hull = new ComponentList ();

		PointD pt1, pt2, pt3, prev;
		Cursor2 cur;
		ListCell h;

		// The duplicate skipping below relies on equal points being adjacent after this sort.
		pointset.sort ();

		if (pointset.isEmpty ())
			// No points.
			return hull;

		pt2 = (PointD)pointset.popFirst ();
		hull.append (pt2);

		while (!pointset.isEmpty ())
		{
			// Remove duplicates.

			if (!pt2.equals (pointset.first ()))
				break;

			pointset.popFirst ();
		}

		if (pointset.isEmpty ())
			// All the points are coincident.
			return hull;

		// The hull now holds two distinct points; h tracks the cell of the last inserted point,
		// where both tangent searches start.
		prev = (PointD)pointset.popFirst ();
		h = hull.append (prev);

		for (cur = pointset.cursor (); cur.valid (); cur.advance ())
		{
			pt3 = (PointD)cur.item ();

			// Eliminate duplicate points.
			if (pt3.equals (prev))
				continue;

			prev = pt3;

			// While the hull is a single segment, a collinear point replaces the last one rather
			// than forming a flat triangle.
			if (hull.size () == 2)
			{
				pt1 = (PointD)hull.first ();
				pt2 = (PointD)hull.last ();

				if (orientation (pt1, pt2, pt3) == 0) // Collinear
				{
					h.setValue (pt3);
					continue;
				}
			}

			// Compute ccw tangent.

			ListCell ltan = h; ListCell rtan = h;

			// Walks backwards from h until orientation(prev, ltan, pt3) is negative.
			for (;;)
			{
				pt1 = (PointD)hull.cyclicPrev (ltan).value ();
				pt2 = (PointD)ltan.value ();

				if (orientation (pt1, pt2, pt3) < 0)
					break;

				ltan = hull.cyclicPrev (ltan);
			}

			// Compute cw tangent.

			for (;;)
			{
				pt1 = (PointD)hull.cyclicNext (rtan).value ();
				pt2 = (PointD)rtan.value ();

				if (orientation (pt1, pt2, pt3) > 0)
					break;

				rtan = hull.cyclicNext (rtan);
			}

			// Cull unattached hull points.

			ListCell t = rtan;

			// Removes every cell cyclically between ltan and rtan; they lie inside once pt3 is
			// inserted after ltan.
			while (t != hull.cyclicNext (ltan))
				hull.removeCell (hull.cyclicNext (ltan));

			// Insert the point.
			h = hull.insertAfter (pt3, ltan);
		}

		return hull;
	}

	public static double toRadians (double angle)
	{
		// For example, 90 degrees gives π/2.
		return angle / 180.0 * Math.PI;
	}

	public static double toDegrees (double rad)
	{
		return rad * 180.0 / Math.PI;
	}

	/**
	 *	For a list of objects implementing the <code>Boundable</code> interface
	 *	this method computes the intersections between them using the sweep line
	 *	technique and calls the <code>PairCallback</code>'s <code>accept</code> method
	 *	for any objects which intersect
	 *	@param input A list of objects
	 *	@param visitor A <code>PairCallback</code> instance called when the target is reached
	 */
	public static void findIntersections (ComponentList input, PairCallback visitor)
	{
		// Each object gives an entry event at its left x and an exit event at its right x, sharing
		// one Interval over its y span.
		ComponentList events = new ComponentList ();

		for (Cursor2 cur = input.cursor (); cur.valid (); cur.advance ())
		{
			Boundable bounds = (Boundable)cur.item ();
			Rect boundingRect = bounds.bounds ();

			double width = boundingRect.width;
			double height = boundingRect.height;

			// Objects with negative width or height produce no events.
			if (height < 0.0 || width < 0.0)
				continue;

			Interval interval = new Interval (boundingRect.y, boundingRect.y + height, bounds);

			// Make events from intervals:
			Event left  = new Event (boundingRect.x,         Event.TYPE_INTERVAL_ENTRY, interval);
			Event right = new Event (boundingRect.x + width, Event.TYPE_INTERVAL_EXIT,  interval);

			events.add (left);
			events.add (right);
		}

		Event[] sweep = new Event[events.size ()];
		events.toArray (sweep);

		// Sorted by x with entries before exits at equal x, so boxes that only touch are still
		// reported.
		Arrays.sort (sweep, new EventComparator ());

		// Find beginning and end points of the interval tree domain:

		new Stopwatch ();

		// The tree domain spans the y range of all usable bounds; with none, top stays MAX_VALUE
		// and bottom -MAX_VALUE.
		double top = Double.MAX_VALUE;
		double bottom = -Double.MAX_VALUE;

		for (ListCell cell = input.firstCell (); cell != null; cell = cell.next ())
		{
			Boundable bds = (Boundable)cell.value ();
			Rect bounding = bds.bounds ();

			double h = bounding.height;

			if (!(h >= 0.0))
				continue;

			top = Math.min (top, bounding.y);
			bottom = Math.max (bottom, bounding.y + h);
		}
		IntervalTree tree = new SegmentTree (top, bottom, 15);

		new Stopwatch ();

		for (int i = 0; i < sweep.length; ++i)
		{
			Event ev = sweep[i];

			switch (ev.type)
			{
				case Event.TYPE_INTERVAL_ENTRY:

					// Querying before inserting keeps an object from pairing with itself and
					// reports each pair once, the later-entering object first.
					tree.query (ev.interval, visitor);

					tree.insert (ev.interval);

					break;

				case Event.TYPE_INTERVAL_EXIT:
					// Once removed, an interval is never paired with later entries.
					tree.remove (ev.interval);
					break;
			}
		}
	}
}
