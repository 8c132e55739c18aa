/*
 * Holds a rectangle of on/off cells placed at an absolute origin and stored row-major in a
 * RangeBitSet, and lets one such grid be slid next to another and merged into it. setRange,
 * setCell and fillGaps mark cells in a grid. growToward then centers the grid on a target cell and
 * tries offsets through overlaps until one is found where none of its set cells coincides with one
 * of the other grid's. It then calls absorb on the other grid, which copies the cells in and
 * enlarges itself when needed. overlaps finds common cells with nextOverlap, which walks set bits
 * inside an area in row order. originX and originY move during the search, while offsetX and
 * offsetY add up only the moves that were kept.
 */
package unnamed;

final class BitGrid
{
    /**
     * Size in cells; bits holds width * height cells in row-major order, so local cell (column,
     * row) is bit row * width + column.
     */
    int width;
    int height;
    /**
     * Absolute coordinates of the cell at column 0, row 0; every conversion between absolute cells
     * and bit indexes subtracts these.
     */
    int originX;
    int originY;
    /**
     * Total displacement applied so far: the centering shift of growToward plus every move that
     * overlaps keeps; a move that overlaps undoes is never added here.
     */
    int offsetX;
    int offsetY;
    private RangeBitSet bits;


    BitGrid (int originX, int originY, int width, int height)
    {
        this.width = width;
        this.height = height;
        this.originX = originX;
        this.offsetX = 0;
        this.originY = originY;
        this.offsetY = 0;
        
        bits = new RangeBitSet (width * height);
    }

    /**
     * Marks, in each row from y1 up to but excluding y2, the span from column x1 to column x2
     * handed to RangeBitSet.set; with y1 >= y2 nothing is checked or set, and a bad row throws
     * only after earlier rows were already set.
     */
    final void setRange (int x1, int y1, int x2, int y2)
    {
        for (int y = y1; y < y2; y++)
        {
            int ofs2;
            int ofs1;
            
            // x2 must itself be a column inside the grid, not one past its right edge.
            if (x1 < originX || x2 >= originX + width || y < originY || y >= originY + height)
                throw new IndexOutOfBoundsException();

            // With origin (10, 20) and width 5, row 21 from x1 = 11 to x2 = 13 gives ofs1 = 1 * 5
            // + 1 = 6 and ofs2 = 1 * 5 + 3 = 8.
            ofs1 = (y - originY) * width + x1 - originX;
            
            ofs2 = (y - originY) * width + x2 - originX;
            
            bits.set (ofs1, ofs2);
        }
    }

    /**
     * Fills runs of cells inside the occupied outline: a run starts in a row between its leftmost
     * and rightmost set cells, and each of its columns has set cells at or above and at or below
     * that row.
     */
    final void fillGaps()
    {
        // left and right hold the smallest and largest set column of each row, top and bottom the
        // smallest and largest set row of each column.
        final int[] left = new int [height];
        final int[] right = new int [height];
        final int[] top = new int [width];
        final int[] bottom = new int [width];
        int ofs;
        int y;
        int x;
        int xOfs;
        int yOfs;
        int bitIndex;

        /* Start every row and column with an empty extent. */

        for (x = 0; x < left.length; x++)
        {
            // width and -1 mark an empty extent, so for a row with no set cell the fill loop below
            // runs zero times.
            left[x] = width;
            right[x] = -1;
        }

        for (y = 0; y < top.length; y++)
        {
            top[y] = height;
            bottom[y] = -1;
        }

        for (bitIndex = bits.nextSetBit (0); bitIndex >= 0; bitIndex = bits.nextSetBit (bitIndex + 1))
        {
            // Bit index back to local column and row: with width 5, bit 13 is column 3 of row 2.
            xOfs = bitIndex % width;
            yOfs = bitIndex / width;

            /* Track the extent of the set bits per row and per column. */

            left[yOfs] = Math.min (left[yOfs], xOfs);
            top[xOfs] = Math.min (top[xOfs], yOfs);

            right[yOfs] = Math.max (right[yOfs], xOfs);
            bottom[xOfs] = Math.max (bottom[xOfs], yOfs);
        }

        /* In each row, set the runs of cells whose columns span that row. */

        for (ofs = y = 0; y < height; y++)
        {
            // Run starts go from left[y] up to but not including right[y]; a column qualifies when
            // its own vertical extent covers row y.
            for (x = left[y]; x < right[y]; x++)
                if (top[x] <= y && bottom[x] >= y)
                {
                    int i;

                    // i stops at the first column whose extent does not cover row y, or at width,
                    // so a run may reach past right[y].
                    for (i = x + 1; i < width && top[i] <= y && bottom[i] >= y; i++)
                        ;

                    // ofs is the bit index of the row's first cell; it grows by width after each
                    // row.
                    bits.set (ofs + x, ofs + i);
                }

            ofs += width;
        }
    }

    /**
     * (tx, ty) is an absolute cell. asCircle picks a ring search by growing radius; otherwise the
     * search grows a rectangle whose sides follow aspectRatio. Because overlaps keeps a free move,
     * this grid already sits at the found offset when the search stops, and touchingGrid then
     * grows to include it.
     */
    final void growToward (BitGrid touchingGrid, int tx, int ty, double aspectRatio, boolean asCircle)
    {
        /* Centers this grid on (tx, ty), searches outward for the nearest
         * offset at which it does not collide with touchingGrid and then
         * merges it into touchingGrid. */

        int growX = 0, growY = 0;
        // Integer halves: origin (0, 0) with width 5 and height 4 has center (2, 2); for (tx, ty)
        // = (10, 7) both origin and offset shift by (8, 5).
        int centerX1 = originX + (width / 2);
        int centerY1 = originY + (height / 2);
        int centerX2 = tx;
        int centerY2 = ty;

        originX += (centerX2 - centerX1);
        originY += (centerY2 - centerY1);
        offsetX += (centerX2 - centerX1);
        offsetY += (centerY2 - centerY1);


        boolean done = false;
        
        // Each radius tests the eight mirror images of points walked from (radius, 0) toward the
        // diagonal; the radius keeps growing until a test reports a free offset.
        if (asCircle)
        for (int radius = 0; !done; radius++)
        {
            // Radius 0 tests the centered position itself.
            if (radius == 0)
            {
                    if (overlaps (touchingGrid, 0, 0))
                    {
                        done = true;
                    }
            }
            else
            {
                // For radius 1 only (1, 0) is visited, giving offsets (1, 0), (-1, 0), (0, 1) and
                // (0, -1) with repeats; the step then moves to x = 0, y = 1 and x < y ends the
                // ring.
                int x = radius;
                int y = 0;
                final int radiusSquared = radius * radius;
                int radiusError = radiusSquared;
                
                while (true)
                {
                    if (x < y)
                        break;
                        
                    // A test leaves the grid moved only when it returns true; a false result is
                    // undone, so each offset is measured from the centered position.
                    if (!done)
                    if (overlaps (touchingGrid, x + 0, y + 0))
                    {
                        done = true;
                        break;
                    }
                    
                    if (!done)
                    if (overlaps (touchingGrid, x + 0, 0 - y))
                    {
                        done = true;
                        break;
                    }
                    
                    if (!done)
                    if (overlaps (touchingGrid, 0 - x, y + 0))
                    {
                        done = true;
                        break;
                    }
                    
                    if (!done)
                    if (overlaps (touchingGrid, 0 - x, 0 - y))
                    {
                        done = true;
                        break;
                    }
                    
                    if (!done)
                    if (overlaps (touchingGrid, y + 0, x + 0))
                    {
                        done = true;
                        break;
                    }
                    
                    if (!done)
                    if (overlaps (touchingGrid, y + 0, 0 - x))
                    {
                        done = true;
                        break;
                    }
                    
                    if (!done)
                    if (overlaps (touchingGrid, 0 - y, x + 0))
                    {
                        done = true;
                        break;
                    }
                    
                    if (!done)
                    if (overlaps (touchingGrid, 0 - y, 0 - x))
                    {
                        done = true;
                        break;
                    }
                    
                    // radiusError starts at radius squared and decides whether the next point
                    // keeps x or also steps x inward; for radius 2 the visited points are (2, 0)
                    // and then (1, 1).
                    if (radiusError < radiusSquared)
                    {
                        radiusError += 1 + 2 * y;
                        y++;
                    }
                    else
                    {
                        radiusError += 2 - 2 * x + 2 * y;
                        x--;
                        y++;
                    }
                }
            }
        }
        else
        {
            // Centered position already free: merge at once without searching.
            if (overlaps (touchingGrid, 0, 0))
            {
                touchingGrid.absorb (this);
                return;
            }

            search:
            while (true)
            {
                /* Grow in the direction that keeps the searched area closer
                 * to the requested aspect ratio. */

                double nextMoveX = (double) (growX + 1) / (double) growY;
                double nextMoveY = (double) growX / (double) (growY + 1);
                nextMoveX /= aspectRatio;
                nextMoveY /= aspectRatio;

                // Ratios below 1 are inverted so both measure how far the shape strays from the
                // target ratio, whichever side they fall on.
                if (nextMoveX < 1)
                    nextMoveX = 1 / nextMoveX;
                if (nextMoveY < 1)
                    nextMoveY = 1 / nextMoveY;

                if (nextMoveX < nextMoveY)
                {
                    // Growing X tests the two new columns at -growX and growX across rows -growY
                    // to growY, row 0 first and then each pair of rows -y and y.
                    growX++;

                    // This plain break leaves the search loop just as break search does below.
                    if (overlaps (touchingGrid, -growX, 0)
                        || overlaps (touchingGrid, growX, 0))
                        break;

                    for (int y = 1; y <= growY; y++)
                        if (overlaps (touchingGrid, -growX, -y)
                            || overlaps (touchingGrid, -growX, y)
                            || overlaps (touchingGrid, growX, -y)
                            || overlaps (touchingGrid, growX, y))
                            break search;
                }
                else
                {
                    // Growing Y tests the two new rows at -growY and growY across columns -growX
                    // to growX in the same way.
                    growY++;

                    if (overlaps (touchingGrid, 0, -growY)
                        || overlaps (touchingGrid, 0, growY))
                        break;

                    for (int x = 1; x <= growX; x++)
                        if (overlaps (touchingGrid, x, -growY)
                            || overlaps (touchingGrid, x, growY)
                            || overlaps (touchingGrid, -x, -growY)
                            || overlaps (touchingGrid, -x, growY))
                            break search;
                }
            }
        }

        /* A free place has been found; merge this grid into the other one. */

        touchingGrid.absorb (this);
    }

    private boolean overlaps (BitGrid other, int tx, int ty)
    {
        /* Moves this grid by tx/ty. If it then shares no set cell with the
         * other grid, the move is kept and true is returned; otherwise the
         * move is undone and false is returned. */

        int x1;
        int y1;
        int x2;
        int y2;
        boolean overlapping = false;
        
        originX += tx;
        originY += ty;
        
        // Without intersecting bounds no cell can be shared, so the move is accepted without
        // scanning bits.
        if (other.originX < originX + width && other.originY < originY + height
            && other.originX + other.width > originX && other.originY + other.height > originY)
        {
            /* The bounds intersect; compare the set cells in the shared area. */

            x1 = Math.max (originX, other.originX);
            x2 = Math.min (originX + width, other.originX + other.width);
            y1 = Math.max (originY, other.originY);
            y2 = Math.max (originY + height, other.originY + other.height);

            if (x1 < x2 && y1 < y2)
            {
                /* Walk both grids' set cells in row order until a common one is found. */

                int o1 = nextOverlap (x1, y1, x1, y1, x2, y2);
                int o2 = other.nextOverlap (x1, y1, x1, y1, x2, y2);

                while (o1 >= 0 && o2 >= 0)
                {
                    int cx1 = o1 % width + originX;
                    int cy1 = o1 / width + originY;
                    int cx2 = o2 % other.width + other.originX;
                    int cy2 = o2 / other.width + other.originY;

                    // Both walks move in absolute row-major order, so comparing the row first and
                    // then the column tells which side lags behind.
                    if (cy1 == cy2)
                    {
                        if (cx1 == cx2)
                        {
                            /* Both grids have this cell set. */

                            overlapping = true;
                            
                            break;
                        }
                        else if (cx1 < cx2)
                        {
                            /* Advance this grid to the other's position. */

                            o1 = nextOverlap (cx2, cy2, x1, y1, x2, y2);
                        }
                        else
                        {
                            /* Advance the other grid to this one's position. */

                            o2 = other.nextOverlap (cx1, cy1, x1, y1, x2, y2);
                        }
                    }
                    else if (cy1 < cy2)
                    {
                        // This grid's cell lies on an earlier row, so it jumps to the other cell's
                        // position, since nothing before that can match.
                        o1 = nextOverlap (cx2, cy2, x1, y1, x2, y2);
                    }
                    else
                    {
                        // The other grid's cell lies on an earlier row, so that grid jumps ahead
                        // to this one's position.
                        o2 = other.nextOverlap (cx1, cy1, x1, y1, x2, y2);
                    }
                }
            }
        }

        if (!overlapping)
        {
            offsetX += tx;
            offsetY += ty;

            return true;
        }

        /* Undo the move. */

        originX -= tx;
        originY -= ty;

        return false;
    }

    /**
     * Takes absolute coordinates and throws IndexOutOfBoundsException outside the grid. With
     * origin (10, 20) and width 5, (12, 21) sets or clears bit 7.
     */
    public final void setCell (int x, int y, boolean occupied)
    {
        if (x < originX || x >= originX + width || y < originY || y >= originY + height)
            throw new IndexOutOfBoundsException();

        int bitIndex = (y - originY) * width + x - originX;

        bits.set (bitIndex, occupied);
    }

    /**
     * Copies the set cells of target into this grid through absolute coordinates; in growToward
     * this grid is touchingGrid and target is the grid that moved, and target itself is only read.
     */
    private void absorb (BitGrid target)
    {
        // Grows only when target's rectangle is not wholly inside this grid; the new bounds are
        // the union of both rectangles.
        if (target.originX < originX || target.originX >= originX + width || target.originY < originY
            || target.originY >= originY + height || target.originX + target.width > originX + width
            || target.originY + target.height > originY + height)
        {
            int x0 = Math.min (target.originX, originX);
            int y0 = Math.min (target.originY, originY);
            int x1 = Math.max (target.originX + target.width, originX + width);
            int y1 = Math.max (target.originY + target.height, originY + height);
            // This grid at (0, 0) sized 4 by 4 and target at (3, 1) sized 3 by 2 give bounds 0 to
            // 6 by 0 to 4, so old bit 5 (column 1, row 1) moves to 1 + 1 * 6 = 7.
            RangeBitSet newBits = new RangeBitSet ((x1 - x0) * (y1 - y0));

            /* Copy the existing cells into the enlarged grid. */

            for (int pos = bits.nextSetBit (0); pos >= 0; pos = bits.nextSetBit (pos + 1))
            {
                int bx = pos % width + originX;
                int by = pos / width + originY;

                newBits.set (bx - x0 + (by - y0) * (x1 - x0));
            }

            bits = newBits;
            originX = x0;
            originY = y0;
            width = x1 - x0;
            height = y1 - y0;
        }

        // Origin and width were updated above, so each target bit is re-indexed against the
        // enlarged grid.
        for (int pos = target.bits.nextSetBit (0); pos >= 0; pos = target.bits.nextSetBit (pos + 1))
        {
            int destX = pos % target.width + target.originX;
            int destY = pos / target.width + target.originY;
            int bitPos = destX - originX + (destY - originY) * width;

            bits.set (bitPos);
        }
    }

    private int nextOverlap (int fromX, int fromY, int x0, int y0, int x1, int y1)
    {
        /* Returns the index of the next set bit at or after (fromX, fromY)
         * that lies inside the area x0..x1, y0..y1, or -1 if there is none. */

        int pos = fromX - originX + (fromY - originY) * width;
        
        // Area edges as local columns and rows; the right and bottom edges are exclusive in the
        // checks below.
        int rleft = x0 - originX;
        int rright = x1 - originX;
        int rtop = y0 - originY;
        int rbottom = y1 - originY;
        
        boolean inSquare = pos >= 0 && pos % width >= rleft && pos % width < rright && pos / width >= rtop && pos / width < rbottom;
        
        while (true)
        {
            /* Outside the area: skip to its left edge or to the next line. */
            if (!inSquare)
            {
                // With width 10 and area columns 3 to 6, pos 8 jumps to 10 (next row, column 0);
                // if the next set bit is 12, column 2, the following pass moves it to 13.
                if (pos % width < rleft)
                    pos += rleft - pos % width;
                else
                    pos += width - pos % width;
            }

            // Yields -1 once no set bit remains at or after pos, which ends the walk with -1.
            pos = bits.nextSetBit (pos);

            if (pos < 0)
                break;

            inSquare = pos % width >= rleft && pos % width < rright && pos / width >= rtop && pos / width < rbottom;
            if (inSquare)
                break;
        }

        return pos;
    }

    public final String toString()
    {
        // Capacity covers one character per cell, one newline per row and one spare.
        StringBuffer text = new StringBuffer (width * height + height + 1);
        int i = 0;
        
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                if (bits.get (i))
                    text.append ('#');
                else
                    text.append ('.');
                i++;
            }
            
            text.append ('\n');
        }
        
        // The origin line comes first, then the rows with '#' for a set cell and '.' for a clear
        // one.
        return new StringBuffer ("x: ").append (originX).append (" y: ").append (originY).append ("\n")
                                       .append (text.toString())
                                       .toString();
    }

    /**
     * Returns the grid's own bit set field, so changes made through it change the grid.
     */
    static RangeBitSet bitsOf (BitGrid grid)
    {
        return grid.bits;
    }
}
