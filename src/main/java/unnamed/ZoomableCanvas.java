/*
 * Provides a drawing-only Swing component that sits in a JViewport inside a PanningScrollPane and
 * shows a model area, the user size, at an adjustable zoom. Only setZoom assigns the zoom: it
 * truncates the value, resizes the canvas, syncs the optional slider, fires ZoomChangedProperty
 * and re-aligns the view through zoomToRect. paint scales the Graphics so subclasses draw in model
 * units, while the conversion helpers and scrollBy work with viewport positions. The slider, its
 * listeners and the resize listener all feed back into setZoom, with the zooming and
 * sliderUpdating flags stopping loops.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import com.lorrerel.MathUtil;

public abstract class ZoomableCanvas extends JComponent implements Scrollable {
    /**
     * Scale from model units to pixels; 1 shows the model at its user size.
     */
    private double zoom = 1;
    /**
     * Model size in unscaled units; getUserSize fills it from the component size when it has not
     * been set.
     */
    private Vector2 userSize;

    private EventDispatcher inputHandler;
    /**
     * Created lazily by getZoomSlider; package-visible so the listeners can reach it.
     */
    JSlider zoomSlider;

    /**
     * Bit set of the axes the zoom scales; setFitWidth narrows it to horizontal, so vertical sizes
     * and coordinates stay unscaled.
     */
    private int scaleFlags = ScaleH | ScaleV;
    /**
     * Pixel step for the nudge in zoomToRect; its sign flips after each use, and zero turns the
     * nudge off.
     */
    private int scrollStep = -1;

    /**
     * Zoom seen at the previous nudge check, so the nudge runs only when the zoom has changed
     * since.
     */
    private double lastZoom = zoom;
    /**
     * Re-entry guard set during setZoom, so a nested call made by the slider sync or the view
     * refresh returns at once.
     */
    private boolean zooming;
    /**
     * True while syncSlider moves the slider, telling ZoomSliderListener to ignore the change.
     */
    boolean sliderUpdating = false;

    public ZoomableCanvas() {
        // Clicks give focus to the canvas, and resizes reapply the slider zoom.
        addMouseListener(new CanvasClickFocusListener(this));
        addComponentListener(new CanvasResizeListener(this));
    }

    public final void setFitWidth(int i) {
        // Afterwards getScaleX returns the zoom while getScaleY stays 1, so only widths scale.
        scaleFlags = ScaleH;
    }

    private static final int ScaleH = 1;
    private static final int ScaleV = 2;

    /**
     * Registers the listener with the AWT toolkit for key events from every component in the
     * application, not only this canvas.
     */
    public static void addGlobalListener(DragDispatcher listener) {
        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * The old dispatcher is detached from mouse, motion and key events before the new one is
     * attached, so at most one dispatcher hears this canvas; null only detaches.
     */
    public void setEventDispatcher(EventDispatcher input) {
        ZoomableCanvas viewPane = this;
        if (inputHandler != null) {
            viewPane.removeMouseListener(inputHandler);
            viewPane.removeMouseMotionListener(inputHandler);
            viewPane.removeKeyListener(inputHandler);
            inputHandler = null;
        }

        inputHandler = input;

        if (input != null) {
            addMouseListener(input);
            addMouseMotionListener(input);
            addKeyListener(input);
        }
    }

    /**
     * Scales the model size per axis and rounds to whole pixels. Example: user size 300 by 200 at
     * zoom 1.5 gives 450 by 300, or 450 by 200 after setFitWidth.
     */
    protected final Dimension preferredSizeFor(Vector2 userSize) {
        Vector2 scaled = userSize.scaleBy(getScaleX(), getScaleY());
        Vector2i size = new Vector2i((int) Math.round(scaled.x), (int) Math.round(scaled.y));
        return new Dimension(size.x, size.y);
    }

    /**
     * Any attempt to add a child component fails, keeping the canvas a pure drawing surface.
     */
    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        throw new AssertionError("Do not add components to a ZoomableCanvas component. This is a drawing canvas only.");
    }

    /**
     * Defaults to the whole user area; refreshView and updateView zoom to this rectangle.
     */
    public Rect2d getModelBounds() {
        return new Rect2d(0, 0, userSize.x, userSize.y);
    }

    /**
     * Converts the visible pixel rectangle into model units, optionally changes the zoom so r fits
     * it, then scrolls to bring r into view. The target zoom is the smaller of the width and
     * height ratios times the current zoom: a visible area of 800 by 600 model units and r of 400
     * by 200 gives min(2, 3) = 2 times the zoom. It is clamped between 1/MinZoom and MAX_ZOOM, and
     * the visible rectangle is recomputed at the new scale before scrolling.
     */
    public final void zoomToRect(Rect2d r, boolean bAnimate) {
        Rect2i viewRect = new Rect2i(getVisibleRect());

        Rect2d viewRectInView = toViewRect(viewRect.toRect2d());

        if (bAnimate) {
            if (!(r.isEmpty() || viewRectInView.isEmpty())) {
                double newZoom = Math.min(
                        viewRectInView.size.x / r.size.x,
                        viewRectInView.size.y / r.size.y
                ) * getZoom();
                double newZoomLimited = Math.min(MAX_ZOOM, Math.max(1 / MinZoom(), newZoom));
                setZoom(newZoomLimited);
                syncSlider();

                viewRectInView = toViewRect(viewRect.toRect2d());
            }
        }

        // The Rect2d overlap sizes are taken both ways; the first, scaled back to pixels, is how
        // far the viewport moves, and the second, rounded up, decides whether the fallback nudge
        // applies.
        Vector2 clipOffset = r.overlapSize(viewRectInView);
        Vector2i PI = clipOffset.scaleBy(getScaleX(), getScaleY()).toVector2i();
        Vector2 clipRemainder = viewRectInView.overlapSize(r);
        Vector2i clipSize = new Vector2i((int) Math.ceil(clipRemainder.x), (int) Math.ceil(clipRemainder.y));

        if (!PI.equals(Vector2i.ZERO)) {
            JViewport viewPort = (JViewport) getParent();
            Point p = viewPort.getViewPosition();
            p.translate(PI.x, PI.y);
            viewPort.setViewPosition(p);
        } else if (clipSize.equals(Vector2i.ZERO) && scrollStep != 0) {
            JViewport viewPort = (JViewport) getParent();
            Point p = viewPort.getViewPosition();
            double zoom = getZoom();
            if (zoom != lastZoom) {
                if(isScrollBarAtEnd(getScrollPane().getHorizontalScrollBar()))
                {
                    p.translate(scrollStep, 0);
                    scrollStep = -scrollStep;
                }
                else if(isScrollBarAtEnd(getScrollPane().getVerticalScrollBar())){
                    p.translate(scrollStep, 0);
                    scrollStep = -scrollStep;
                }
            }
            lastZoom = zoom;
            viewPort.setViewPosition(p);
        }
    }

    /**
     * True only when the bar is scrolled away from zero and its value equals maximum minus extent;
     * a bar that cannot scroll counts as not at the end. Example: maximum 1000 and extent 300 are
     * at the end only at value 700.
     */
    private static boolean isScrollBarAtEnd(JScrollBar scrollBar)
    {
        BoundedRangeModel brm = scrollBar.getModel();
        int value = brm.getValue();
        if (value > 0)
        {
            if (value == ((brm.getMaximum() - brm.getExtent())))
            {
               return true;
            }
        }
        return false;
    }

    public final void refreshView() {
        // The assertion checks the Swing thread only when assertions are enabled; refreshView
        // keeps the zoom, while updateView with true also rezooms so the model bounds fit.
        assert SwingUtilities.isEventDispatchThread();

        zoomToRect(getModelBounds(), false);
    }

    public final void updateView(boolean bAnimate) {
        assert SwingUtilities.isEventDispatchThread();

        zoomToRect(getModelBounds(), bAnimate);
    }

    public double getZoom() {
        return zoom;
    }

    public final double getScaleX() {
        // Zoom applies to an axis only when its bit is set in scaleFlags; otherwise that axis uses
        // 1.
        return (scaleFlags & ScaleH) != 0 ? zoom : 1;
    }

    private double getScaleY() {
        return (scaleFlags & ScaleV) != 0 ? zoom : 1;
    }

    public final void setZoom(double zoom) {
        final double oldZoom = getZoom();
        // Truncates to three decimals, so 1.23456 becomes 1.234 and any two values that truncate
        // alike cause no update.
        final double newZoom = (Math.floor(zoom * 1000)) / 1000;

        // Returning while zooming stops the nested setZoom calls that syncSlider and refreshView
        // could trigger.
        if (oldZoom == newZoom || zooming) {
            return;
        }

        zooming = true;

        // The hook still sees the old zoom; the slider and canvas size follow the new value before
        // listeners are told, and the view is re-aligned only once the canvas has its new size.
        beforeZoom();
        this.zoom = newZoom;
        syncSlider();
        updateCanvasSize();
        firePropertyChange(ZoomChangedProperty, oldZoom, getZoom());
        refreshView();
        repaint();
        zooming = false;
    }

    /**
     * Subclass hook run just before the zoom changes, while getZoom still returns the old value.
     */
    public void beforeZoom() {
    }

    public final static String ZoomChangedProperty = "ZoomableCanvas.Zoom";

    public final Vector2 getUserSize() {
        if (userSize == null) {
            // The first call without a set size records the current component size, so later
            // resizes do not change it.
            userSize = new Vector2(getSize());
        }
        return new Vector2(userSize);
    }

    public final void setUserSize(Vector2 userSize) {
        // The previous size may be null; equality with the new value decides whether the canvas is
        // resized and UserSizeProperty fires, which also resyncs the slider through
        // UserSizeListener.
        boolean changed = !userSize.equals(this.userSize);
        Vector2 oldSize = this.userSize;
        this.userSize = userSize;

        if (changed) {
            updateCanvasSize();
            firePropertyChange(UserSizeProperty, oldSize, this.userSize);
        }
    }

    public final static String UserSizeProperty = "ZoomableCanvas.userSize";

    /**
     * Divides by the per-axis scale, mapping pixel amounts to model units; toModelSize and
     * toModelRect multiply instead.
     */
    public final Point2 toViewSize(Point2 pt) {
        return (pt.divide(getScaleX(), getScaleY()));
    }

    /**
     * Example: at zoom 2 on both axes, the rectangle at 100, 40 of size 200 by 80 becomes 50, 20
     * of size 100 by 40.
     */
    public final Rect2d toViewRect(Rect2d rc) {
        double scaleX = getScaleX();
        double scaleY = getScaleY();
        return new Rect2d(rc.origin.divide(scaleX, scaleY), rc.size.divideBy(scaleX, scaleY));
    }

    public final Point2 toModelSize(Point2 pt) {
        return (pt.scale(getScaleX(), getScaleY()));
    }

    public final Rect2d toModelRect(Rect2d rc) {
        double scaleX = getScaleX();
        double scaleY = getScaleY();
        return new Rect2d(rc.origin.scale(scaleX, scaleY), rc.size.scaleBy(scaleX, scaleY));
    }

    public final Vector2 toViewSizeOf(Vector2 size) {
        return (size.divideBy(getScaleX(), getScaleY()));
    }

    /**
     * Expects the canvas to be the view of a JViewport whose parent is a PanningScrollPane; the
     * casts throw otherwise.
     */
    public final PanningScrollPane getScrollPane() {
        return (PanningScrollPane) getParent().getParent();
    }

    private void updateCanvasSize() {
        ZoomableCanvas viewPane = this;
        Dimension newPreferredSize = viewPane.preferredSizeFor(viewPane.getUserSize());
        viewPane.setPreferredSize(newPreferredSize);
        // Setting the size as well as the preferred size makes the new dimensions take effect
        // before the viewport lays out again.
        viewPane.setSize(newPreferredSize);
        viewPane.repaint();
    }

    /**
     * Scales the Graphics around the normal painting so everything drawn through it is in model
     * units, restoring the transform in finally even if painting throws; at scale 1 on both axes
     * the transform is left alone.
     */
    final public void paint(Graphics gbase) {
        final double scaleX = getScaleX();
        final double scaleY = getScaleY();

        Graphics2D g = (Graphics2D) gbase;

        AffineTransform save = null;

        try {
            if (scaleX != 1 || scaleY != 1) {
                save = g.getTransform();
                g.scale(scaleX, scaleY);
            }
            super.paint(g);
        } finally {
            if (save != null) {
                g.setTransform(save);
            }
        }
    }

    /**
     * Subtracts the scroll position, less any row header width and column header height, from the
     * point; no zoom is applied. Example: view position 100, 50 with a 30 pixel row header and no
     * column header gives offset 70, 50, so point 10, 10 maps to -60, -40.
     */
    public final Point2i viewToModelPoint(Point pt) {
        Point2i modelPt = new Point2i(pt);

        ZoomableCanvas viewPane = this;
        Point scrollViewPoint = ((JViewport) (viewPane.getParent())).getViewPosition();
        PanningScrollPane scrollPane = viewPane.getScrollPane();

        int rowPaneWidth = 0;
        JComponent rowPane;
        if ((rowPane = scrollPane.getRowHeader()) != null) {
            rowPaneWidth = rowPane.getWidth();
        }
        int columnPaneHeight = 0;
        JComponent columnPane;
        if ((columnPane = scrollPane.getColumnHeader()) != null) {
            columnPaneHeight = columnPane.getHeight();
        }
        Vector2i modelOffset = new Vector2i(
                scrollViewPoint.x - rowPaneWidth,
                scrollViewPoint.y - columnPaneHeight
        );
        Point2i modelPt2 = new Point2i(
                modelPt.pointX - modelOffset.x,
                modelPt.pointY - modelOffset.y
        );

        return modelPt2;
    }

    /**
     * Same offset as viewToModelPoint, in double precision, subtracted from z.
     */
    public final Point2 toModelOffset(Point2 z) {
        ZoomableCanvas viewPane = this;
        Point scrollViewPoint = ((JViewport) (viewPane.getParent())).getViewPosition();
        PanningScrollPane scrollPane = viewPane.getScrollPane();

        int rowPaneWidth = 0;
        JComponent rowPane;
        if ((rowPane = scrollPane.getRowHeader()) != null) {
            rowPaneWidth = rowPane.getWidth();
        }
        int columnPaneHeight = 0;
        JComponent columnPane;
        if ((columnPane = scrollPane.getColumnHeader()) != null) {
            columnPaneHeight = columnPane.getHeight();
        }
        Vector2 modelOffset = new Vector2(
                scrollViewPoint.x - rowPaneWidth,
                scrollViewPoint.y - columnPaneHeight
        );
        return z.minus(modelOffset);
    }

    /**
     * Moves the viewport by d, clamped to the scrollable range.
     */
    public final void scrollBy(Vector2i d) {
        PanningScrollPane sugPanel = getScrollPane();


        // use simple scroll mode while moving the view
        final int scrollMode = sugPanel.getViewport().getScrollMode();
        sugPanel.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

        assert SwingUtilities.isEventDispatchThread();

        ZoomableCanvas viewPane = this;
        JViewport viewport = (JViewport) viewPane.getParent();

        Point2i newViewPosition = new Point2i(viewport.getViewPosition()).translate(d);
        ZoomableCanvas pane = this;
        JViewport viewport2 = (JViewport) pane.getParent();
        Vector2i s1 = new Vector2i(viewport2.getExtentSize());
        JViewport viewport3 = (JViewport) pane.getParent();
        Vector2i s2 = new Vector2i(viewport3.getViewSize());
        // The range is the largest scroll position per axis, view size minus extent, negative
        // where the view is smaller than the viewport. Example: view 1000 by 800 in an extent of
        // 400 by 300 gives 600 by 500.
        Vector2i range = new Vector2i(s2.x - s1.x, s2.y - s1.y);

        Point2i rangeBase = Point2i.ORIGIN;
        // Per axis the clamp rectangle starts at the smaller of zero and the range, so a negative
        // range moves the start below zero.
        if (rangeBase.pointX > range.x)
        {
            if (rangeBase.pointY > range.y)
            {
                rangeBase = new Point2i(range.x, range.y);
            }
            else
            {
                rangeBase = new Point2i(range.x, rangeBase.pointY);
            }
        }
        else
        {
            if (rangeBase.pointY > range.y)
            {
                rangeBase = new Point2i(rangeBase.pointX, range.y);
            }
        }

        Vector2i rangeSize = range;
        Vector2i ABSrangeSize = new Vector2i(Math.abs(rangeSize.x), Math.abs(rangeSize.y));


        // Per axis the size is the absolute range but at least 1, so an axis with no room to
        // scroll still gets a non-empty rectangle.
        Vector2i rangeSizeBase = Vector2i.ONE;
        if (ABSrangeSize.x < rangeSizeBase.x)
        {
            if (ABSrangeSize.y < rangeSizeBase.y)
            {
                rangeSizeBase = rangeSizeBase;
            }
            else
            {
                rangeSizeBase = new Vector2i(rangeSizeBase.x, ABSrangeSize.y);
            }
        }
        else
        {
            if (ABSrangeSize.y < rangeSizeBase.y)
            {
                rangeSizeBase = new Vector2i(ABSrangeSize.x, rangeSizeBase.y);
            }
            else
            {
                rangeSizeBase = ABSrangeSize;
            }
        }

        Rect2i rangeRect = new Rect2i(rangeBase, rangeSizeBase);
        // Example: with range 600 by 500 the rectangle starts at 0, 0 with size 600 by 500, and
        // clampToRect pulls the new position into it.
        newViewPosition = newViewPosition.clampToRect(rangeRect);
        viewport.setViewPosition(newViewPosition.toAwtPoint());

        // restore the previous scroll mode
        sugPanel.getViewport().setScrollMode(scrollMode);
    }

    ///////////////////////////////// Scrolling /////////////////////////////////

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        // Falls back to the zoomed user size when no preferred size is available.
        Dimension cs = getPreferredSize();
        if (cs == null) {
            cs = preferredSizeFor(getUserSize());
        }
        return cs;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle rectangle, int i, int i1) {
        // Arrow scrolling moves 20 pixels per step at any zoom.
        return 20;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle rectangle, int i, int i1) {
        final int amountBeforeLast = 9;
        final int amountInLast = 10;

        // A page scroll moves nine tenths of the visible width or height, keeping a strip of
        // context; a 500 pixel tall view scrolls by 500 * 9 / 10 = 450, multiplying first so
        // integer division loses nothing.
        int pageHeight = (i == SwingConstants.HORIZONTAL) ? rectangle.width : rectangle.height;
        return pageHeight * amountBeforeLast / amountInLast;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Returning false on both axes makes the viewport keep the preferred size, so scroll bars
        // appear when the zoomed canvas outgrows it.
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    ///////////////////////////////// Zoom //////////////////////////////////////

    static final double MAX_ZOOM = 4;

    /**
     * Overridable factory for the zoom slider. The default builds a horizontal slider on 0 to 1000
     * starting at 0, the range sliderToZoom and zoomToSlider map.
     */
    protected JSlider createSlider(int axis, int min, int max, int val) {
        return new JSlider(SwingConstants.HORIZONTAL, 0, 1000, 0);
    }

    public final JSlider getZoomSlider() {
        // Built once; the user size and change listeners are attached only on that first call,
        // then the thumb is placed at the current zoom.
        if (zoomSlider == null) {
            ZoomableCanvas viewPane = this;

            JSlider zoomSlider = viewPane.createSlider(SwingConstants.HORIZONTAL, 0, 1000, 0);

            zoomSlider.setSnapToTicks(false);
            zoomSlider.setPaintLabels(false);
            zoomSlider.setPaintTicks(false);

            viewPane.addPropertyChangeListener(
                    ZoomableCanvas.UserSizeProperty,
                    new UserSizeListener(viewPane)
            );
            zoomSlider.addChangeListener(new ZoomSliderListener(viewPane));
            viewPane.zoomSlider = zoomSlider;

            viewPane.syncSlider();
        }
        return zoomSlider;
    }

    void syncSlider() {
        if (zoomSlider == null) {
            return;
        }
        // The value is written only when it differs, and sliderUpdating stays set for the write
        // even if it throws, so ZoomSliderListener does not feed the rounded value back into
        // setZoom.
        int sliderValue = zoomToSlider(getZoom());
        if (zoomSlider.getValue() != sliderValue) {
            sliderUpdating = true;
            try {
                zoomSlider.setValue(sliderValue);
            } finally {
                sliderUpdating = false;
            }
        }
    }

    public final void zoomToFit() {
        ZoomableCanvas viewPane = this;
        JViewport viewport = (JViewport) viewPane.getParent();
        Dimension extentSize = viewport.getExtentSize();
        double width = extentSize.width;
        double height = extentSize.height;

        // The extent is clamped to at least 1 pixel so the ratios stay finite before the viewport
        // is laid out.
        width = (width < 1) ? 1 : width;
        height = (height < 1) ? 1 : height;

        // Taking the larger of the ratio and 1 keeps the zoom at or below 1; a ratio of 2 yields
        // 0.5, while a ratio under 1 leaves zoom 1.
        Vector2 modelSize = viewPane.getCanvasSize();

        // Shrink only if needed
        setZoom(1 / Math.max(MathUtil.maxDouble(modelSize.x / width, modelSize.y / height), 1));
    }

    /**
     * Maps the slider to a zoom in two pieces meeting at value 500, zoom 1. Below 500 the zoom
     * falls linearly from MAX_ZOOM at 0, so 250 gives 4 - 3 * 250 / 500 = 2.5. From 500 up the
     * zoom is 1 over a linear term reaching MinZoom at 1000, so the far end is 1/MinZoom; with
     * MinZoom 4, value 750 gives 1 / (1 + 3 * 250 / 500) = 0.4.
     */
    public final double sliderToZoom(int sliderValue) {
        final double stdZoomHeight = 500;
        final double maxZoomWidth = stdZoomHeight;
        double topZoom = MAX_ZOOM;
        double zoom;

        if (sliderValue >= stdZoomHeight) {
            sliderValue -= stdZoomHeight;

            zoom = MinZoom() - 1;
            zoom /= maxZoomWidth;
            zoom *= sliderValue;
            zoom += 1;
            zoom = 1 / zoom;
        } else {
            final double a = topZoom - 1;
            final double b = -a / stdZoomHeight;
            zoom = b * sliderValue + topZoom;
        }
        return zoom;
    }

    /**
     * Inverts sliderToZoom, rounding each piece: zoom 2.5 gives 500 - round(500 / 3 * 1.5) = 250,
     * and with MinZoom 4, zoom 0.4 gives round(500 / 3 * 1.5) + 500 = 750. Because of the
     * rounding, converting back may not give the exact zoom.
     */
    public final int zoomToSlider(double zoom) {
        final double stdZoomHeight = 500;
        final double maxZoomWidth = stdZoomHeight;

        int val;

        if (zoom <= 1) {
            double a = MinZoom() - 1;
            double b = maxZoomWidth / a;

            val = (int) Math.round(b * (1 / zoom - 1)) + (int) Math.round(stdZoomHeight);
        } else {
            double a = MAX_ZOOM - 1;
            double b = stdZoomHeight / a;

            val = (int) Math.round(stdZoomHeight) - (int) Math.round(b * (zoom - 1));
        }
        return val;
    }

    /**
     * Overridable size used for fitting and the zoom bounds; defaults to the user size.
     */
    public Vector2 getCanvasSize() {
        return getUserSize();
    }

    /**
     * Reciprocal of the smallest allowed zoom, combining the canvas-to-extent ratios on each axis
     * with MAX_ZOOM through MathUtil; the extent is clamped to 1 pixel as in zoomToFit.
     */
    private double MinZoom() {
        ZoomableCanvas viewPane = this;
        JViewport viewport = (JViewport) viewPane.getParent();
        Dimension extentSize = viewport.getExtentSize();
        double width = extentSize.width;
        double height = extentSize.height;

        width = (width < 1) ? 1 : width;
        height = (height < 1) ? 1 : height;

        Vector2 modelSize = viewPane.getCanvasSize();

        return MathUtil.maxOfThreeDoubles(modelSize.x / width, modelSize.y / height, MAX_ZOOM);
    }

    ///////////////////////////////////////////////////////////////////////////////

}
