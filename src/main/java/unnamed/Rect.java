/*
 * Rectangle with double x and y plus the width and height held by Dimension2, offering
 * containment, value equality, hashing and an order by x, then y, then Dimension2's order.
 */
package unnamed;

/**
 * An axis-aligned rectangle given by its origin and its size.
 */
public class Rect extends Dimension2 implements Boundable
{
    public final double x;
    public final double y;

    /**
     * Set only by the PointD constructor; the other constructors leave it null until getOrigin
     * builds one.
     */
    private PointD origin;


    public Rect ()
    {
        super (0, 0);

        x = y = 0;
    }

    /**
     * Keeps the given PointD as the origin, so getOrigin returns that same object.
     */
    public Rect (PointD origin, Dimension2 size)
    {
        super (size.width, size.height);

        x = origin.x;
        y = origin.y;

        this.origin = origin;
    }

    public Rect (double x, double y, double width, double height)
    {
        super (width, height);

        this.x = x;
        this.y = y;
    }

    public final PointD getOrigin()
    {
        if (origin == null)
            origin = new PointD (x, y);

        return origin;
    }

    public final Rect bounds()
    {
        return this;
    }

    public final boolean contains(PointD p)
    {
        // Left and top edges count as inside, right and bottom edges as outside: Rect(0, 0, 10, 5)
        // contains (0, 0) but not (10, 2).
        return p.x >= x && p.x - x < width && p.y >= y && p.y - y < height;
    }

    
    public String toString ()
    {
        return new StringBuffer ("[").append (x).append (',').append (y)
                                     .append (',').append (width).append (',').append (height).append (']').toString();
    }

    
    public int hashCode()
    {
        long higher = Double.doubleToLongBits (x);
        long lower = Double.doubleToLongBits (y);
        // Mixes the bits of x and y, folds the long into an int and combines it with the shifted
        // Dimension2 hash.
        long bits = higher >> 1 ^ lower;
        
        return super.hashCode() << 1 ^ (int) (bits ^ bits >> 32);
    }

    
    public boolean equals (Object o)
    {
        if (this == o)
            return true;

        if (!(o instanceof Rect))
            return false;

        final Rect other;
        
        // Any Rect, subclasses included, is equal when x, y, width and height all match.
        return (other = (Rect) o).x == x && other.y == y
               && other.width == width && other.height == height;
    }

    
    public int compareTo (Object o)
    {
        Rect other = (Rect) o;

        if (x < other.x)
            return -1;
        if (x > other.x)
            return 1;
        if (y < other.y)
            return -1;
        if (y > other.y)
            return 1;

        // Same origin: the order falls back to Dimension2's compareTo.
        return super.compareTo (o);
    }
}
