/*
 * Instance methods change x and y in place, while sum, normalized and translate build new objects
 * and leave their arguments unchanged.
 */
package unnamed;

/**
 * A mutable two-dimensional vector with a few static helpers for
 * adding, normalizing and rotating vectors and for translating points.
 */
public final class Vec2
{
    private double x;
    private double y;

    public Vec2 (double x, double y)
    {
        this.x = x;
        this.y = y;
    }

    public Vec2 (Vec2 v)
    {
        x = v.x;
        y = v.y;
    }

    /**
     * Difference p1 minus p2, so the vector points from p2 to p1.
     */
    public Vec2 (PointD p1, PointD p2)
    {
        x = p1.x - p2.x;
        y = p1.y - p2.y;
    }

    public final void normalize()
    {
        // The zero vector stays as it is, which avoids dividing by a zero length.
        if (x == 0 && y == 0)
            return;

        // (3, 4) has length 5 and becomes (0.6, 0.8).
        final double len = length();
        
        x /= len;
        y /= len;
    }

    public final void add (Vec2 v)
    {
        x += v.x;
        y += v.y;
    }

    public static Vec2 sum (Vec2 v1, Vec2 v2)
    {
        final Vec2 v;
        
        (v = new Vec2 (v1)).add (v2);
        
        return v;
    }

    public static PointD translate (PointD p, Vec2 v)
    {
        return new PointD (p.x + v.x, p.y + v.y);
    }

    public final void scale (double factor)
    {
        x *= factor;
        y *= factor;
    }

    public final double length()
    {
        return Math.sqrt (x * x + y * y);
    }

    public static Vec2 normalized (Vec2 v)
    {
        final Vec2 v2;
        
        (v2 = new Vec2 (v.x, v.y)).normalize();
        
        return v2;
    }

    /* Unit vector perpendicular to v. */
    public static Vec2 perpendicular (Vec2 v)
    {
        final double len = v.length();
        
        // Turns (x, y) into (-y, x) scaled to length 1: (3, 4) gives (-0.8, 0.6).
        return new Vec2 (-v.y / len, v.x / len);
    }

    
    public final String toString()
    {
        return new String (new StringBuffer ("X: ").append (x)
                                                     .append (" Y: ")
                                                     .append (y).toString());
    }
}
