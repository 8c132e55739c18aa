/*
 * Rectangle kept as two corners, (x1, y1) and (x2, y2), with width and height worked out as their
 * differences; a new one has both corners at (0, 0).
 */
package unnamed;

public final class Rect2 implements Bounds
{
    private double x2;
    private double x1;
    private double y1;
    private double y2;


    public final void setFirst (double newX1, double newY1)
    {
        x1 = newX1;
        y1 = newY1;
    }

    public final void setSecond (double newX2, double newY2)
    {
        x2 = newX2;
        y2 = newY2;
    }

    public final double getY2()
    {
        return y2;
    }

    public final double getX2()
    {
        return x2;
    }

    public final double getX1()
    {
        return x1;
    }

    public final double getY1()
    {
        return y1;
    }

    public final double getX() { return x1; }

    public final double getY() { return y1; }

    public final double getWidth() { return x2 - x1; }

    public final double getHeight() { return y2 - y1; }

    /**
     * Moves only the second corner, keeping the first in place.
     */
    public final void setSize (double width, double height)
    {
        setSecond (x1 + width, y1 + height);
    }

    /**
     * Size is read before the first corner moves so it can be restored: (0, 0) to (4, 3) moved to
     * (10, 10) becomes (10, 10) to (14, 13).
     */
    public final void setLocation (double x, double y)
    {
        double w = getWidth();
        double h = getHeight();
        setFirst (x, y);
        setSize (w, h);
    }
}
