/*
 * Shows a document's decision graph as a Swing canvas and handles layout, animation, hit-testing,
 * selection marks and printing. runAnimation configures the layout object from the document's
 * orientation and bias and builds a DecisionGraphView; when animating, it swaps in a
 * ShapeStyleResolver and steps it frame by frame before the new view becomes currentShape. While
 * currentShape is not a DecisionGraphView, as during an animation, the query and marking methods
 * return null or empty, or do nothing. savedShape holds the previous set across a partial layout
 * until the next full layout or paint. configure, paginate, countPages and countRows write scale,
 * which printPage then reads, so one of them must run before printing.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.ElapsedTimer;
import com.lorrerel.graphics.FrameLimiter;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.IterableWrapper;
import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lorrerel.shape.ShapeContainer;
import com.lorrerel.ui.TransferSettings;
import com.lannetia.app.ZoomSlider;
import com.lannetia.app.Edition;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLPreferenceData;
import com.lannetia.app.FLRes;
import com.lannetia.app.print.PageLayout;
import com.lannetia.decisiongraph.DecisionGraph;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class GraphCanvas extends BaseCanvas implements TransferSettings, PageLayout
{
    /**
     * Shadow colour that setShapeSelected puts on every shape of a selected element: green at half
     * alpha.
     */
    public static final ColorRGB highlightColor;
    /**
     * Tag colour for setItemValue and for endpoint-role keys, and the shadow colour for selected
     * items that follow the source.
     */
    private static ColorRGB markColor;
    /**
     * Shadow colour used by setItemSelected when the item does not follow the source.
     */
    private static ColorRGB secondaryColor;
    /**
     * Highlight colour setShapeState gives when the state comes from the mouse rather than the
     * keyboard.
     */
    private static ColorRGB clearColor;
    private static ColorRGB focusColor;
    /**
     * Minimum user size in scrollToSize and the canvas size reported when no shapes are shown.
     */
    private static final Vector2i defaultSize;
    FLDocument document;
    DocumentEditor owner;
    private DecisionGraph graph;
    /**
     * The shape set that is painted and queried: a DecisionGraphView after a layout, a
     * ShapeStyleResolver during an animation, or null before the first layout and after
     * clearSelection.
     */
    private ShapeContainer currentShape;
    /**
     * Set by a partial layout to the set that was showing; a full layout or the next
     * paintComponent moves it back into currentShape and clears this field.
     */
    private ShapeContainer savedShape;
    /**
     * Reconfigured at the start of every runAnimation; its previous direction and alignment decide
     * whether the old shapes can be reused.
     */
    private LayoutNode timeline;
    Observer handler;
    ComponentAdapter componentAdapter;
    Observer updater;
    /**
     * The single key whose shape carries the tag from setItemValue; onSelectionCleared removes
     * that tag and resets this to null.
     */
    private PluginMarker selectedKey;
    /**
     * Seconds an animated layout lasts unless adaptiveSpeed recomputes it; zero turns animation
     * off in runAnimation.
     */
    double animationLength;
    /**
     * When set, runAnimation plays a fixed number of frames at 30 per second instead of following
     * elapsed time.
     */
    boolean skipFrames;
    /**
     * Print scale from content units to page units; printPage multiplies the view bounds by it to
     * count pages and scales the graphics by it.
     */
    private double scale;
    /**
     * When set, the animation length is derived from animationSpeed, how far the shapes move and
     * how many shapes there are.
     */
    boolean adaptiveSpeed;
    double animationSpeed;
    /**
     * False only while paintItems draws with enabled false, so canInteract reports false during
     * that draw.
     */
    private boolean paintEnabled;
    /**
     * Passed as the second draw argument in paintComponent; invalidateGraph sets it, and every
     * scheduleQualityReduction clears it. It starts true.
     */
    boolean qualityReduced;
    /**
     * Created on the first scheduleQualityReduction, together with reducedQualityListener, and
     * then kept for the canvas's lifetime.
     */
    private Observer stabilizedQualityHandler;
    private Observer reducedQualityListener;
    /**
     * While set, the arrow keys do not move the selection.
     */
    boolean lassoActive;

    /**
     * Takes the document and graph from the editor, builds the layout object and registers the
     * focus, input, transfer, resize and preference listeners.
     */
    public GraphCanvas(DocumentEditor owner1)
    {
        scale = 1.0D;
        paintEnabled = true;
        qualityReduced = true;
        stabilizedQualityHandler = null;
        reducedQualityListener = null;
        owner = owner1;
        document = owner1.getFLDocument();
        graph = document.getGraph();
        timeline = new BiasedLayout();
        // One InnerOuterLayout instance serves both the inner-to-outer and the outer-to-inner
        // orientation.
        InnerOuterLayout intl = new InnerOuterLayout(timeline);
        timeline.setModeRect(Orientation.INNER_TO_OUTER, intl);
        timeline.setModeRect(Orientation.OUTER_TO_INNER, intl);
        setToolTipText("enable");
        GraphCanvas self = this;
        SelectionStabilizedListener stabilizedListener = new SelectionStabilizedListener(self);

        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The listener is registered on the application-wide focus manager, so it receives
        // permanent focus changes from every component, not only this one.
        focusManager.addPropertyChangeListener("permanentFocusOwner", stabilizedListener);
        
        self.handler = new PanelCommandListener(self);
        // The transfer handler keeps its own document reference; onDocumentLoaded repoints it when
        // the editor's document changes.
        GraphTransferHandler t = new GraphTransferHandler(self.document);
        setTransferHandler(t);
        setFocusable(true);
        addMouseListener(new FocusOnPressAdapter(this));
        addKeyListener(new ArrowKeyAdapter(this));
        componentAdapter = new PanelResizeAdapter(this);
        addAncestorListener(new AncestorTracker(this));
        setEnabled(true);
        DoubleValueListener speedListener = new DoubleValueListener(this);
        FLPreferenceData.AnimationSpeed.addListener(speedListener, true);
        FrameRateListener frameRateListener = new FrameRateListener(this);
        FLPreferenceData.Animation_Style.addListener(frameRateListener, true);
        BooleanValueListener adaptiveAnimationListener = new BooleanValueListener(this);
        FLPreferenceData.AdaptiveAnimation.addListener(adaptiveAnimationListener, true);
        DoubleValueListenerCopy adaptiveSpeedListener = new DoubleValueListenerCopy(this);
        FLPreferenceData.AdaptiveSpeed.addListener(adaptiveSpeedListener);
        updater = new PanelRefreshListener(this);
    }

    /**
     * Refreshes the cached document and graph from the editor and points the transfer handler at
     * the new document; the shapes on screen remain until the next layout.
     */
    @Override
    public final void onDocumentLoaded()
    {
        document = owner.getFLDocument();
        graph = document.getGraph();
        GraphTransferHandler t = (GraphTransferHandler)getTransferHandler();
        t.document = document;
    }

    public final boolean canInteract()
    {
        // True only when the document renders with find shading and no paintItems call with
        // enabled false is under way.
        return document.isRenderWithFindShading() && paintEnabled;
    }

    /**
     * Pads a rectangle's size by 20 in each dimension, leaving the origin unchanged; for example,
     * 100 by 50 becomes 120 by 70.
     */
    private static Rect2i inflateBounds(Rect2i b)
    {
        return b.withSize(b.size.plus(20, 20));
    }

    @Override
    public final void scrollToSelection()
    {
        if (currentShape != null)
        {
            // Passes the unpadded size; scrollToSize adds its own 20.
            scrollToSize(currentShape.getBounds().size);
        }
    }

    @Override
    public final Rect2i getViewBounds()
    {
        // With no shapes, or shapes without bounds, this returns a 20 by 20 rectangle at the
        // origin, so the print code always has a non-null rectangle.
        Rect2i bounds = null;
        if (currentShape != null)
        {
            bounds = currentShape.getBounds();
        }
        if (bounds != null)
        {
            return bounds;
        } else
        {
            return new Rect2i(0, 0, 20, 20);
        }
    }

    @Override
    public final Rect2d getContentBounds()
    {
        // Unions the bounds of every shape whose element is selected, adds a 20-unit margin and
        // shifts the result back into non-negative space. If nothing is selected, or no selected
        // element has a shape, it falls back to the superclass bounds.
        if (document.hasSelection())
        {
            Rect2d bounds = null;
            for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(currentShape.iterator()))
            {
                if (document.isSelected(MiscUtils.unwrapGraphNode(shape.getScene())))
                {
                    Rect2d shapeBounds = shape.getBounds();
                    if (bounds == null)
                    {
                        bounds = shapeBounds;
                    } else
                    {
                        bounds = bounds.unionIgnoringEmpty(shapeBounds);
                    }
                }
            }

            Rect2d bounds3;
            if (bounds != null)
            {
                // Example: selected bounds at (10, 30) grow by 20 to an origin of (-10, 10); the
                // shift of dx0 = 10 moves them to (0, 10) and leaves the size unchanged.
                double dx = -20D;
                Rect2d bounds2 = bounds.insetXY(dx, dx);
                bounds3 = bounds2;
                double db1 = bounds2.origin.x;
                double db2 = bounds2.origin.y;
                // shift back into positive space if the margin pushed the origin negative
                double dx0 = db1 < 0.0D ? -db1 : 0.0D;
                double dy0 = db2 < 0.0D ? -db2 : 0.0D;
                if (dx0 > 0.0D || dy0 > 0.0D)
                {
                    bounds3 = new Rect2d(bounds3.origin.x + dx0, bounds3.origin.y + dy0, bounds3.size);
                }
                return bounds3;
            }
        }
        return super.getContentBounds();
    }

    /**
     * The padded size grows to at least the viewport's visible size, converted to content units,
     * and defaultSize, as the chart canvas does. With no viewport parent, the visible size is zero. A parent that is not a
     * JViewport fails the cast.
     */
    private void scrollToSize(Vector2i size)
    {
        Vector2 visibleSize = Vector2.ZERO;
        JViewport parent;
        if ((parent = (JViewport) getParent()) != null)
            visibleSize = toViewSizeOf(new Vector2(parent.getSize()));
        // Example: for shapes of 300 by 100 and a visible size of 500 by 400, the user size
        // becomes 500 by 400; for shapes of 800 by 100 it becomes 820 by 400.
        double width = MathUtil.maxOfThreeDoubles(size.x + 20, visibleSize.x, defaultSize.x);
        double height = MathUtil.maxOfThreeDoubles(size.y + 20, visibleSize.y, defaultSize.y);
        Vector2 visibleSize2 = new Vector2(width, height);
        setUserSize(visibleSize2);
    }

    /**
     * A partial call (fromScratch) stores the shown set in savedShape only if none is stored; a
     * full call restores a stored set before laying out. On the event thread it lays out at once
     * with isRoot = !fromScratch, so partial layouts never animate or scroll. Elsewhere a partial
     * call blocks in invokeAndWait and ignores any exception, while a full call is queued with
     * invokeLater and returns immediately.
     */
    @Override
    public final void animateTransition(boolean enable, boolean fromScratch)
    {
        if (fromScratch && savedShape == null)
            savedShape = currentShape;
        else if (!fromScratch && savedShape != null)
        {
            currentShape = savedShape;
            savedShape = null;
        }
        if (SwingUtilities.isEventDispatchThread())
        {
            runAnimation(enable, !fromScratch);
        } else
        {
            if (fromScratch)
            {
                try
                {
                    SwingUtilities.invokeAndWait(new DeferredToggle(this, enable, fromScratch));
                }
                catch (Exception ex) { }
            } else
            {
                SwingUtilities.invokeLater(new DeferredToggle(this, enable, fromScratch));
            }
            return;
        }
    }

    /**
     * Lays the graph out again. A partial layout (mode 1) keeps the shapes on screen until the next
     * full one, which animates from them.
     */
    public final void layout(boolean animate, int partialLayoutMode)
    {
        // Only mode 1 counts as partial; every other value gives a full layout.
        animateTransition(animate, partialLayoutMode == 1);
    }

    /**
     * The elements that have a shape in the view.
     */
    public final Set getDisplayedElements()
    {
        // Holds the unwrapped element of each shape, so several shapes of one element yield one
        // entry; the set is empty when nothing is shown.
        Set result = new HashSet<>();
        if (currentShape != null)
        {
            for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(currentShape.iterator()))
                result.add(MiscUtils.unwrapGraphNode(shape.getScene()));
        }
        return result;
    }

    /**
     * A new layout made new shapes: the active document shows its copyset's highlights on them
     * again.
     */
    public final void setOwnsCopyset(boolean owns)
    {
        // Nothing happens unless owns is true and this canvas's document is the application's
        // active document.
        if (owns && FLApplication.getInstance().getActiveDocument() == document)
            document.showSelectionHighlights();
    }

    /**
     * Moves the selection to the neighbour in the arrow key's direction; extend keeps the old
     * selection.
     */
    final void doKeyInput(int keyCode, boolean extend)
    {
        document.setSelectionModifier(keyCode, extend);
    }

    /**
     * Sets whether shapes are drawn directly rather than from their cached images.
     */
    final void invalidateGraph(boolean directDraw)
    {
        // paintComponent hands this flag to draw, so it takes effect from the next paint.
        qualityReduced = directDraw;
    }

    @Override
    public final void clearSelection()
    {
        currentShape = null;
        savedShape = null;
    }

    /**
     * Builds a fresh DecisionGraphView and either swaps it in or animates to it. Animation needs a
     * nonzero animationLength, isRoot, and a current set that is a LayeredShapes; if animation is
     * requested but the current set is not a LayeredShapes, which includes null, the method
     * returns without laying out at all. isRoot also decides whether the canvas is resized and
     * refreshed.
     */
    void runAnimation(boolean enable, boolean isRoot)
    {
        if (animationLength == 0.0D || !isRoot)
            enable = false;
        if (enable && !(currentShape instanceof LayeredShapes))
            return;
        // Checked before the layout object is reconfigured, so it compares the document's
        // orientation and bias with those of the previous run; the old shapes are handed to the
        // new view only when all four conditions hold.
        boolean reuseLayout = document.isIncrementalLayoutActive() && currentShape != null && timeline.getDirection() == document.getOrientation() && timeline.getAlignment() == document.getBias();
        Rect2d bounds = new Rect2d(20D, 20D, 1000D, 1000D, (byte) 0);
        timeline.setBounds(bounds);
        timeline.setSpacing(73);
        timeline.setDirection(document.getOrientation());
        timeline.setAlignment(document.getBias());
        timeline.setLabel("backEdge");
        DecisionGraphView view = new DecisionGraphView(graph, timeline, document, reuseLayout ? currentShape : null, this);
        view.rebuild();
        // Without animation, or with nothing shown yet, the new view replaces the current set;
        // only a root layout resizes the canvas and repaints.
        if (!enable || currentShape == null)
        {
            currentShape = view;
            if (isRoot)
            {
                scrollToSize(inflateBounds(currentShape.getBounds()).size);
                refresh();
                repaint();
            }
            return;
        }
        Rect2i currentBounds = inflateBounds(currentShape.getBounds());
        Rect2i finalBounds = inflateBounds(view.getBounds());
        // The resolver is prepared between the old set and the new view and becomes currentShape,
        // so every paint during the loop draws the in-between state.
        ShapeStyleResolver resolver = new ShapeStyleResolver(graph);
        resolver.prepare((LayeredShapes)currentShape, view);
        currentShape = resolver;
        // The canvas is sized to the union of the padded old and new bounds, so neither end of the
        // movement is clipped.
        Rect2i range = currentBounds.union(finalBounds);
        scrollToSize(range.size);
        int frameCount;
        double totalSeconds = animationLength;
        
        if (adaptiveSpeed)
        {
            // minTime is 0.25 for any speed; maxTime moves from 5 towards 1 as animationSpeed
            // grows, so with a speed of 0.5 it is 3.
            double minTime = MathUtil.lerp(animationSpeed, 0.25D, 0.25D);
            double maxTime = MathUtil.lerp(animationSpeed, 5D, 1.0D);
            double t = resolver.getDistance();
            if (t > 5D)
                t = 5D;
            int iterations = resolver.size();
            int maxIter = 40;
            int minIter = 10;
            iterations = MathUtil.clampInt(iterations, minIter, maxIter);
            // The capped move distance is scaled by where the shape count, clamped to 10 to 40,
            // falls in that range. Example: distance 0.5 and 16 shapes give 0.5 × 0.2 = 0.1, and
            // with maxTime 3 the animation lasts 0.25 + 0.1 × 2.75 = 0.525 seconds. Ten or fewer
            // shapes give the factor 0 and so minTime.
            t = Math.min(1.0, t * MathUtil.inverseLerp(iterations, (double)minIter, (double)maxIter));
            totalSeconds = MathUtil.lerp(t, minTime, maxTime);
        }
        if (!skipFrames)
        {
            // time-based animation: advance by elapsed wall-clock time
            int easingMode = ResizeMode.easing;
            Rect2i previousBounds = currentBounds;
            double elapsed = 0.0D;
            boolean done = false;
            ElapsedTimer timer = new ElapsedTimer();
            // Each pass paints synchronously with paintImmediately, covering the union of the
            // previous and current padded bounds so the last frame's pixels are erased. Once the
            // elapsed time passes the total, it is clamped to the total and done is set, so
            // exactly one more frame is drawn at fraction 1 before the loop ends.
            while (elapsed <= totalSeconds)
            {
                scheduleQualityReduction();
                // A total of nearly zero yields fraction 1 at once and avoids dividing by zero.
                double t1 = MathUtil.isNearlyEqual(totalSeconds, 0.0D) ? 1D : MathUtil.inverseLerp(elapsed, 0.0D, totalSeconds);
                t1 = applyEasing(t1, easingMode);
                resolver.setFraction(t1);
                Rect2i stepBounds = inflateBounds(resolver.getBounds());
                Rect2i combined = previousBounds.union(stepBounds);
                refresh();
                paintRegionNow(combined);
                previousBounds = stepBounds;
                if (done)
                    break;
                elapsed = timer.elapsedSeconds();
                if (elapsed > totalSeconds)
                {
                    elapsed = totalSeconds;
                    done = true;
                }
            }
        } else
        {
            // frame-based animation: fixed number of frames, skipping ahead when late
            int targetFrameRate = 30;
            // Example: 0.525 seconds at 30 frames per second rounds to 16 frames, so the steps 0
            // to 16 draw fractions 0, 1/16 and so on up to 1.
            frameCount = (int)Math.round(totalSeconds * (double)targetFrameRate);
            int easingMode = ResizeMode.easing;
            Rect2i previousBounds = currentBounds;
            FrameLimiter limiter = new FrameLimiter((double)targetFrameRate);
            for (int step = 0; step <= frameCount; step++)
            {
                boolean foundLastStep = step == frameCount;
       
                scheduleQualityReduction();
                limiter.resetFrameClock();
                double t2 = MathUtil.inverseLerp(step, 0.0D, frameCount);
                t2 = applyEasing(t2, easingMode);
                resolver.setFraction(t2);
                Rect2i stepBounds = inflateBounds(resolver.getBounds());
                Rect2i combined = previousBounds.union(stepBounds);
                refresh();
                paintRegionNow(combined);
                previousBounds = stepBounds;
                // The limiter's return value is added to skip steps when drawing runs late. If
                // that jumps past the end, the step is clamped to frameCount − 1 so that the
                // loop's increment still reaches the final step and draws fraction 1.
                step += limiter.waitForNextFrame();
                if (!foundLastStep && step >= frameCount)
                {
                    step = frameCount - 1;
                }
            }
        }
        // The finished view replaces the resolver before complete is called on it; only a root
        // layout shrinks the canvas to the final padded bounds.
        currentShape = view;
        if (isRoot)
            scrollToSize(finalBounds.size);
        resolver.complete();
    }

    /**
     * Queues an asynchronous repaint of the normalized rectangle padded by 20; paintRegionNow
     * below paints the same padded area synchronously for the animation loops.
     */
    public final void repaintRegion(Rect2i bounds)
    {
        Rect2i inflatedBounds = inflateBounds(bounds.normalized()).toRect2d().toRect2i();
        int x = inflatedBounds.origin.pointX;
        int y = inflatedBounds.origin.pointY;
        int w = inflatedBounds.size.x;
        int h = inflatedBounds.size.y;
        repaint(x, y, w, h);
    }

    private void paintRegionNow(Rect2i bounds)
    {
        Rect2i inflatedBounds = inflateBounds(bounds.normalized()).toRect2d().toRect2i();
        int x = inflatedBounds.origin.pointX;
        int y = inflatedBounds.origin.pointY;
        int w = inflatedBounds.size.x;
        int h = inflatedBounds.size.y;
        paintImmediately(x, y, w, h);
    }

    /**
     * mode is looked up at index mode − 1, so it must be at least 1. Mapped values 2, 3 and 4 pick
     * the sine ease-in, ease-out and ease-in-out curves, and any other value leaves t unchanged,
     * which is linear.
     */
    private static double applyEasing(double t, int mode)
    {
        switch (EasingTable.ordinalMap[mode - 1])
        {
        default:
            break;

        case 2: // '\002'
            t = MiscUtils.easeInSine(t);
            break;

        case 3: // '\003'
            t = MiscUtils.easeOutSine(t);
            break;

        case 4: // '\004'
            t = MiscUtils.easeInOutSine(t);
            break;
        }
        return t;
    }

    // Each opaque shape in the leading run is clipped by the union of the shapes drawn above it.
    private void updateAreas()
    {
        // The run is the first contiguous sequence of ClippableShapes with opacity exactly 1;
        // shapes before it are skipped, and the first non-matching shape after it ends the scan.
        ArrayList clipOrder = new ArrayList<>();
        boolean detachedGroup = false;
        for (Iterator it = currentShape.iterator(); it.hasNext();)
        {
            AbstractShape bar = (AbstractShape)it.next();
            if (bar instanceof ClippableShape && bar.getOpacity() == 1.0D)
            {
                detachedGroup = true;
                clipOrder.add((ClippableShape)bar);
            } else
            if (detachedGroup)
                break;
        }

        if (clipOrder.size() > 1)
        {
            // Walks the run from its last shape backwards. The last shape gets no clip, and each
            // earlier one gets a copy of the union of all shapes after it. For A, B, C the results
            // are C: none, B: C, and A: C ∪ B. The copy is needed because clipArea keeps growing
            // after it is handed out.
            ListIterator li = clipOrder.listIterator(clipOrder.size());
            ClippableShape gns = (ClippableShape)li.previous();
            Area clipArea = new Area(gns.getBaseShape());
            gns.setClipArea((Area) null);
            do
            {
                gns = (ClippableShape)li.previous();
                gns.setClipArea((Area)clipArea.clone());
                if (!li.hasPrevious())
                    break;
                clipArea.add(gns.getBaseArea());
            } while (true);
        } else
        if (clipOrder.size() == 1)
            ((ClippableShape)clipOrder.get(0)).setClipArea((Area) null);
    }

    @Override
    public boolean isOpaque()
    {
        // Because the canvas reports itself opaque, Swing does not paint ancestors behind it;
        // paintComponent fills the whole background itself.
        return true;
    }

    @Override
    protected void paintComponent(Graphics gc)
    {
        Graphics2D g2 = (Graphics2D)gc;
        GraphicsUtils.enableQualityHints(g2);
        if (isOpaque())
        {
            g2.setColor(FLDocument.getBackgroundColor());
            GraphicsUtils.fillRect((Graphics) g2, new Rect2d(0.0D, 0.0D, toViewSizeOf(new Vector2(getSize()))));
        }
        // A set saved by a partial layout is moved back into currentShape here, so it lasts only
        // until the next paint.
        if (savedShape != null)
        {
            currentShape = savedShape;
            savedShape = null;
        }
        if (currentShape != null)
        {
            // paintComponent draws with qualityReduced as the second argument, while paintItems
            // always passes true.
            boolean subpixelAntialiasing = qualityReduced;
            updateAreas();
            currentShape.draw(g2, subpixelAntialiasing);
        }
    }

    @Override
    public final void paintTo(Graphics2D g2)
    {
        paintItems(g2, false);
    }

    /**
     * paintEnabled follows the enabled argument only for the duration of the draw and is then
     * reset to true.
     */
    @Override
    public final void paintItems(Graphics2D g2, boolean enabled)
    {
        if (currentShape == null)
            return;
        GraphicsUtils.enableQualityHints(g2);
        updateAreas();
        paintEnabled = enabled;
        currentShape.draw(g2, true);
        paintEnabled = true;
    }

    private static Vector2 imageableSize(PageFormat pf)
    {
        double imageableWidth = pf.getImageableWidth();
        double imageableHeight = pf.getImageableHeight();
        return new Vector2(imageableWidth, imageableHeight);
    }

    /**
     * Counts the pages across and down at scale 1. Each non-empty header or footer takes 16 units
     * of page height, and a count of zero is raised to 1. Example: view bounds of 1000 by 600 on a
     * 468 by 648 imageable area with a header only give ceil(1000 / 468) = 3 pages across and
     * ceil(600 / 632) = 1 down.
     */
    @Override
    public final void configure(Dimension dim, PageFormat pf, String header[], String footer[])
    {
        Vector2 imageableSize = imageableSize(pf);
        int headerHeight = 0;
        int footerHeight = 0;
        if (header[0].length() > 0 || header[1].length() > 0 || header[2].length() > 0)
            headerHeight = 16;
        if (footer[0].length() > 0 || footer[1].length() > 0 || footer[2].length() > 0)
            footerHeight = 16;
        Rect2i selectionBounds = getViewBounds();
        double dx = Math.ceil(selectionBounds.size.x / imageableSize.x);
        double dy = Math.ceil(selectionBounds.size.y / (imageableSize.y - headerHeight - footerHeight));
        if (dx == 0.0D)
            dx = 1.0D;
        if (dy == 0.0D)
            dy = 1.0D;
        dim.setSize(dx, dy);
        scale = 1.0D;
    }

    /**
     * Fits the view into at most maxColumns by maxRows pages. If the page grid is relatively
     * narrower than the content (pdr < cdr), width limits the scale; otherwise height does. The
     * scale shrinks by 1% per pass until rounding no longer needs an extra page, and the other
     * dimension is then counted at that scale, so it may come out below its maximum. Empty bounds
     * give one page at scale 1.
     */
    @Override
    public final Vector2i paginate(PageFormat pf, int maxColumns, int maxRows, String header[], String footer[])
    {
        Vector2 imageableSize = imageableSize(pf);
        int headerHeight = 0;
        int footerHeight = 0;
        if (header[0].length() > 0 || header[1].length() > 0 || header[2].length() > 0)
            headerHeight = 16;
        if (footer[0].length() > 0 || footer[1].length() > 0 || footer[2].length() > 0)
            footerHeight = 16;
        Rect2i selectionBounds = getViewBounds();
        Vector2i result;
        if (selectionBounds.size.x == 0 || selectionBounds.size.y == 0)
        {
            scale = 1.0D;
            result = new Vector2i(1, 1);
        } else
        {
            double totalWidth = imageableSize.x * maxColumns;
            double totalHeight = (imageableSize.y - headerHeight - footerHeight) * maxRows;
            double pdr = totalWidth / totalHeight;
            double cdr = (double)selectionBounds.size.x / selectionBounds.size.y;
            if (pdr < cdr)
            {
                // Example: content 2000 by 500 on a 2 by 2 grid of 468 by 632 pages gives a grid
                // of 936 by 1264. Since pdr 0.74 is below cdr 4, the scale is 936 / 2000 = 0.468,
                // which fills 2 columns and ceil(234 / 632) = 1 row, so the result is (2, 1).
                scale = totalWidth / selectionBounds.size.x;
                for (int columns = (int)Math.ceil(selectionBounds.size.x * scale / imageableSize.x); columns > maxColumns; columns = (int)Math.ceil(selectionBounds.size.x * scale / imageableSize.x))
                    scale *= 0.98999999999999999D;
                maxRows = (int)Math.ceil(selectionBounds.size.y * scale / (imageableSize.y - headerHeight - footerHeight));
            } else
            {
                scale = totalHeight / selectionBounds.size.y;
                for (int rows = (int)Math.ceil(selectionBounds.size.y * scale / (imageableSize.y - headerHeight - footerHeight)); rows > maxRows; rows = (int)Math.ceil(selectionBounds.size.y * scale / (imageableSize.y - headerHeight - footerHeight)))
                    scale *= 0.98999999999999999D;
                maxColumns = (int)Math.ceil(selectionBounds.size.x * scale / imageableSize.x);
            }
            result = new Vector2i(maxColumns, maxRows);
        }
        return result;
    }

    /**
     * Scales the content so its width spans maxrows pages across, shrinking by 1% per pass while
     * rounding needs more, then returns how many pages tall it becomes. Example: a width of 1000
     * on pages 500 wide with maxrows 1 gives scale 0.5, so a height of 1200 needs ceil(600 / 632)
     * = 1 page.
     */
    @Override
    public final int countPages(PageFormat pf, int maxrows, String header[], String footer[])
    {
        Vector2 imageableSize = imageableSize(pf);
        int headerHeight = 0;
        int footerHeight = 0;
        if (header[0].length() > 0 || header[1].length() > 0 || header[2].length() > 0)
            headerHeight = 16;
        if (footer[0].length() > 0 || footer[1].length() > 0 || footer[2].length() > 0)
            footerHeight = 16;
        Rect2i selectionBounds = getViewBounds();
        int result;
        if (selectionBounds.size.x == 0 || selectionBounds.size.y == 0)
        {
            scale = 1.0D;
            result = 1;
        } else
        {
            scale = (maxrows * imageableSize.x) / selectionBounds.size.x;
            int columns = (int)Math.ceil((selectionBounds.size.x * scale) / imageableSize.x);
            assert columns >= maxrows;
            for (; columns > maxrows; columns = (int)Math.ceil((selectionBounds.size.x * scale) / imageableSize.x))
                scale *= 0.98999999999999999D;

            result = (int)Math.ceil((selectionBounds.size.y * scale) / (imageableSize.y - headerHeight - footerHeight));
        }
        return result;
    }

    /**
     * Mirrors countPages: the content height is scaled to span pagewide pages, the scale shrinks
     * by 1% per pass until rounding fits, and the method returns how many pages wide the result
     * is.
     */
    @Override
    public final int countRows(PageFormat pf, int pagewide, String header[], String footer[])
    {
        Vector2 imageableSize = imageableSize(pf);
        int headerHeight = 0;
        int footerHeight = 0;
        if (header[0].length() > 0 || header[1].length() > 0 || header[2].length() > 0)
            headerHeight = 16;
        if (footer[0].length() > 0 || footer[1].length() > 0 || footer[2].length() > 0)
            footerHeight = 16;
        Rect2i selectionBounds = getViewBounds();
        int result;
        if (selectionBounds.size.x == 0 || selectionBounds.size.y == 0)
        {
            scale = 1.0D;
            result = 1;
        } else
        {
            scale = (pagewide * (imageableSize.y - headerHeight - footerHeight)) / selectionBounds.size.y;
            int rows = (int)Math.ceil((selectionBounds.size.y * scale) / (imageableSize.y - headerHeight - footerHeight));
            assert rows >= pagewide;
            for (; rows > pagewide; rows = (int)Math.ceil((selectionBounds.size.y * scale) / (imageableSize.y - headerHeight - footerHeight)))
                scale *= 0.98999999999999999D;

            result = (int)Math.ceil((selectionBounds.size.x * scale) / imageableSize.x);
        }
        return result;
    }

    @Override
    public int print(Graphics gc, PageFormat pf, int pageIndex)
    {
        // Draws one page using the document's own header, footer, halo and save-ink settings.
        return printPage(gc, pf, pageIndex, document.getHeaders(), document.getFooters(), document.isPrintShowSelectionHalo(), document.isPrintSaveInk());
    }

    /**
     * Uses the scale from the last configure, paginate or count call. Pages are numbered row by
     * row across a cols × rows grid. An index past the last page returns 1
     * (Printable.NO_SUCH_PAGE); a drawn page returns 0 (Printable.PAGE_EXISTS).
     */
    @Override
    public final int printPage(Graphics gc, PageFormat pf, int pageIndex, String header[], String footer[], boolean selectionHalo, boolean drawWhite)
    {
        Rect2i selectionBounds = getViewBounds();
        Vector2 imageableSize = imageableSize(pf);
        int headerHeight = 0;
        int footerHeight = 0;
        if (header[0].length() > 0 || header[1].length() > 0 || header[2].length() > 0)
            headerHeight = 16;
        if (footer[0].length() > 0 || footer[1].length() > 0 || footer[2].length() > 0)
            footerHeight = 16;
        int headerFooterHeight = headerHeight + footerHeight;
        int cols = (int)Math.ceil((selectionBounds.size.x * scale) / imageableSize.x);
        int rows = (int)Math.ceil((selectionBounds.size.y * scale) / (imageableSize.y - headerFooterHeight));
        int pages = cols * rows;
        if (pageIndex >= pages)
            return 1;
        Graphics2D g2 = (Graphics2D)gc;
        Edition edition = Edition.getInstance();
        boolean registered;
        // A watermark is drawn only when the application reports no licence. Its font size scales
        // with the smaller imageable side; for example, 468 gives 64 × 468 / 612 ≈ 48.9, truncated
        // to 48 points.
        if (!(registered = AbstractApplication.getInstance().isLicensed()))
        {
            String editionLabel = edition.getEditionLabel().toUpperCase();
            float fontPointSize = 64F * (float)Math.min(imageableSize.x, imageableSize.y) / 612F;
            Font font = new Font("SansSerif", Font.BOLD, (int)fontPointSize);
            String watermark = registered ? editionLabel : FLRes.INSTANCE.getString("fl.flying.logic");
            g2.setColor(registered ? NoteEditor.SHADOW_COLOR : NoteEditor.ERROR_COLOR);
            g2.setFont(font);
            FontMetrics fontMetrics = g2.getFontMetrics();
            Rectangle2D watermarkBounds = fontMetrics.getStringBounds(watermark, g2);
            // diagonal watermark across the page
            AffineTransform screenTransform = g2.getTransform();
            screenTransform.rotate(-0.7853981633974483D, imageableSize.x / 2.0D, imageableSize.y / 2.0D);
            AffineTransform originalTransform = g2.getTransform();
            g2.setTransform(screenTransform);
            float wmx = (float)pf.getImageableX() + ((float)imageableSize.x - (int)watermarkBounds.getWidth()) / 2.0F;
            float wmy = (float)pf.getImageableY() + (float)imageableSize.y / 2.0F;
            g2.drawString(watermark, wmx, wmy);
            g2.setTransform(originalTransform);
        }
        // Header texts are placed left at the imageable x, centred on the full page width, and
        // right-aligned to the imageable right edge, with the baseline one ascent below the
        // imageable top. Tokens are expanded with a 1-based page number and the total page count.
        if (headerHeight != 0)
        {
            Font headerFont = new Font("SansSerif", Font.BOLD, 8);
            g2.setColor(Color.BLACK);
            g2.setFont(headerFont);
            FontMetrics headerMetrics = g2.getFontMetrics();
            if (header[0].length() > 0)
            {
                String s = document.expandHeaderFooterTokens(header[0], pageIndex + 1, pages);
                g2.drawString(s, (float)pf.getImageableX(), (float)pf.getImageableY() + headerMetrics.getAscent());
            }
            if (header[1].length() > 0)
            {
                String s = document.expandHeaderFooterTokens(header[1], pageIndex + 1, pages);
                double dsw = headerMetrics.getStringBounds(s, g2).getWidth();
                g2.drawString(s, (float)((pf.getWidth() - dsw) / 2D), (float)pf.getImageableY() + headerMetrics.getAscent());
            }
            if (header[2].length() > 0)
            {
                String s = document.expandHeaderFooterTokens(header[2], pageIndex + 1, pages);
                double dsw = headerMetrics.getStringBounds(s, g2).getWidth();
                g2.drawString(s, (float)(pf.getImageableX() + pf.getImageableWidth() - dsw), (float)pf.getImageableY() + headerMetrics.getAscent());
            }
        }
        // Footer baselines sit one descent above the imageable bottom; horizontal placement
        // matches the headers.
        if (footerHeight != 0)
        {
            Font footerFont = new Font("SansSerif", Font.BOLD, 8);
            g2.setColor(Color.BLACK);
            g2.setFont(footerFont);
            FontMetrics footerMetrics = g2.getFontMetrics();
            if (footer[0].length() > 0)
            {
                String s = document.expandHeaderFooterTokens(footer[0], pageIndex + 1, pages);
                g2.drawString(s, (float)pf.getImageableX(), (float)(pf.getImageableY() + imageableSize.y - footerMetrics.getDescent()));
            }
            if (footer[1].length() > 0)
            {
                String s = document.expandHeaderFooterTokens(footer[1], pageIndex + 1, pages);
                double dsw = footerMetrics.getStringBounds(s, g2).getWidth();
                g2.drawString(s, (float)((pf.getWidth() - dsw) / 2D), (float)(pf.getImageableY() + imageableSize.y - footerMetrics.getDescent()));
            }
            if (footer[2].length() > 0)
            {
                String s = document.expandHeaderFooterTokens(footer[2], pageIndex + 1, pages);
                double dsw = footerMetrics.getStringBounds(s, g2).getWidth();
                g2.drawString(s, (float)(pf.getImageableX() + pf.getImageableWidth() - dsw), (float)(pf.getImageableY() + imageableSize.y - footerMetrics.getDescent()));
            }
        }
        Shape clip = g2.getClip();
        // The page's column is pageIndex % cols and its row is pageIndex / cols; for example, with
        // 3 columns page 4 is column 1, row 1. The translation moves that tile's top left to the
        // imageable origin, pushed down by half the combined header and footer height. The clip is
        // set before scaling, so it is in page units.
        g2.translate(pf.getImageableX() - pageIndex % cols * imageableSize.x, pf.getImageableY() + headerFooterHeight / 2 - pageIndex / cols * (imageableSize.y - headerFooterHeight));
        g2.setClip((int)(pageIndex % cols * imageableSize.x), (int)(pageIndex / cols * (imageableSize.y - headerFooterHeight)), (int)imageableSize.x, (int)(imageableSize.y - headerFooterHeight));
        g2.scale(scale, scale);
        // Halos and save-ink apply only to this paint and are reset to shadows on and save-ink
        // off; the original clip is restored.
        AbstractShape.setShadowsEnabled(selectionHalo);
        setSaveInk(drawWhite);
        paintTo(g2);
        setSaveInk(false);
        AbstractShape.setShadowsEnabled(true);
        g2.setClip(clip);
        return 0;
    }

    /**
     * Returns the scene marker of the shape under the point, or null when nothing is hit or the
     * set is not a DecisionGraphView.
     */
    @Override
    public final PluginMarker findItemFor(Point2 at)
    {
        PluginMarker result = null;
        if (!(currentShape instanceof DecisionGraphView))
            return null;
        DecisionGraphView shapes = (DecisionGraphView)currentShape;
        AbstractShape shape;
        if ((shape = shapes.findShapeAt(at)) != null)
            result = shape.getScene();
        return result;
    }

    /**
     * Like findItemFor, but unwraps the marker to its graph element.
     */
    @Override
    public final ElementId findShapeFor(Point2 at)
    {
        ElementId result = null;
        if (!(currentShape instanceof DecisionGraphView))
            return null;
        DecisionGraphView shapes = (DecisionGraphView)currentShape;
        AbstractShape shape;
        if ((shape = shapes.findShapeAt(at)) != null)
            result = MiscUtils.unwrapGraphNode(shape.getScene());
        return result;
    }

    /**
     * Uses containment rather than findShapeAt. A shape with a description yields a NodeHolder of
     * its element and that description, cached on the shape under the description so later calls
     * return the same object; a shape without one yields its element.
     */
    @Override
    public final PluginMarker findItemAt(Point2 at)
    {
        ElementId result = null;
        if (!(currentShape instanceof DecisionGraphView))
            return null;
        DecisionGraphView shapes = (DecisionGraphView)currentShape;
        AbstractShape shape;
        if ((shape = shapes.findShapeContaining(at)) != null)
        {
            String label = shape.getDescription();
            if (label != null)
            {
                PluginMarker cached;
                if ((cached = shape.getAttribute2(label)) != null)
                    return cached;
                NodeHolder key = new NodeHolder(MiscUtils.unwrapGraphNode(shape.getScene()), label);
                shape.setAttribute(label, key);
                return key;
            }
            result = MiscUtils.unwrapGraphNode(shape.getScene());
        }
        return result;
    }

    /**
     * Returns the elements of every shape overlapping the area. It returns null, not an empty set,
     * when the set is not a DecisionGraphView, unlike getSelection.
     */
    @Override
    public final Set getItemsIn(Rect2d area)
    {
        if (!(currentShape instanceof DecisionGraphView))
            return null;
        DecisionGraphView shapes = (DecisionGraphView)currentShape;
        Set resultx = new HashSet<>();
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(shapes.iterator()))
        {
            if (shape.overlaps(area))
            {
                ElementId element = MiscUtils.unwrapGraphNode(shape.getScene());
                resultx.add(element);
            }
        }
        return resultx;
    }

    @Override
    public final Set getSelection()
    {
        if (!(currentShape instanceof DecisionGraphView))
            return new HashSet<>();
        return currentShape.keys();
    }

    @Override
    public final AbstractShape getShapeFor(PluginMarker key)
    {
        if (!(currentShape instanceof DecisionGraphView))
            return null;
        return currentShape.getShape(key);
    }

    @Override
    public final AbstractShape getShapeOf(ElementId edge)
    {
        if (!(currentShape instanceof DecisionGraphView))
            return null;
        return ((DecisionGraphView)currentShape).getAnnotationShape(edge);
    }

    /**
     * The element's main shape comes first. For an EntityShape it is followed, where present, by
     * the middle, tail, weight, annotation and hoist-cap shapes, in that order. Null means the set
     * is not a view or the element has no shape.
     */
    @Override
    public final Vector getShapesFor(ElementId edge)
    {
        if (!(currentShape instanceof DecisionGraphView))
            return null;
        DecisionGraphView shapes = (DecisionGraphView)currentShape;
        ElementId element = edge;
        AbstractShape shape;
        if ((shape = shapes.getShape(element)) == null)
            return null;
        Vector result = new Vector<>();
        result.add(shape);
        if (shape instanceof EntityShape)
        {
            AbstractShape shape2;
            if ((shape2 = shapes.getMiddleShape(element)) != null)
                result.add(shape2);
            if ((shape2 = shapes.getTailShape(element)) != null)
                result.add(shape2);
            if ((shape2 = shapes.getWeightShape(element)) != null)
                result.add(shape2);
            if ((shape2 = shapes.getAnnotationShape(element)) != null)
                result.add(shape2);
            if ((shape2 = shapes.getHoistCapShape(element)) != null)
                result.add(shape2);
        }
        return result;
    }

    /**
     * Marks or unmarks every shape of the element, including its parts, and repaints each one.
     */
    @Override
    public final void setShapeSelected(ElementId edge, boolean enabled)
    {
        if (!(currentShape instanceof DecisionGraphView))
            return;
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(((DecisionGraphView)currentShape).iterator()))
        {
            ElementId key = MiscUtils.unwrapGraphNode(shape.getScene());
            if (key.equals(edge))
            {
                if (enabled)
                    shape.setShadowColor(highlightColor);
                else
                    shape.setShadowColor((ColorRGB)null);
                repaintRegion(shape.getTransform());
            }
        }

    }

    @Override
    public final void setItemValue(PluginMarker key, Object value)
    {
        // The previous tag is removed first, so at most one key carries a value tag at any time.
        onSelectionCleared();
        AbstractShape shape;
        if ((shape = getShapeFor(key)) != null)
        {
            selectedKey = key;
            shape.setTag(value, markColor);
            repaintRegion(shape.getTransform());
        }
    }

    @Override
    public final void onSelectionCleared()
    {
        if (selectedKey != null)
        {
            AbstractShape shape;
            if ((shape = getShapeFor(selectedKey)) != null)
            {
                shape.setTag((Object)null, (ColorRGB)null);
                repaintRegion(shape.getTransform());
            }
            selectedKey = null;
        }
    }

    /**
     * Returns the NodeHolder's value only when it is one of the five endpoint role strings; any
     * other key or value gives null.
     */
    public static String getEndpointRole(PluginMarker key)
    {
        Object o;
        if (key instanceof NodeHolder && (o = ((NodeHolder)key).getValue()) instanceof String
                && (o.equals("predecessor") || o.equals("successor") || o.equals("split") || o.equals("head")
                || o.equals("tail")))
        {
            return (String)o;
        }
        return null;
    }

    /**
     * A key that is not a NodeHolder is cast to ElementId. Role keys are tagged with their role
     * name, and other keys get a shadow coloured by followsSource. Unselecting clears whichever of
     * the two this key would have set.
     */
    @Override
    public final void setItemSelected(PluginMarker key, boolean enabled, boolean followsSource)
    {
        if (!(currentShape instanceof DecisionGraphView))
            return;
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(((DecisionGraphView)currentShape).iterator()))
        {
            ElementId element;
            if (key instanceof NodeHolder)
                element = ((NodeHolder)key).getElement();
            else
                element = (ElementId)key;
            if (MiscUtils.unwrapGraphNode(shape.getScene()).equals(element))
            {
                String endpointRole = getEndpointRole(key);
                if (enabled)
                {
                    if (endpointRole != null)
                        shape.setTag(endpointRole, markColor);
                    else
                        shape.setShadowColor(followsSource ? markColor : secondaryColor);
                } else
                if (endpointRole != null)
                    shape.setTag((Object)null, (ColorRGB)null);
                else
                    shape.setShadowColor((ColorRGB)null);
                repaintRegion(shape.getTransform());
            }
        }

    }

    /**
     * When enabled, the element's shapes get the keyboard or the mouse highlight colour; otherwise
     * the highlight is removed.
     */
    @Override
    public final void setShapeState(ElementId edge, boolean enabled, boolean keyboard)
    {
        if (!(currentShape instanceof DecisionGraphView))
            return;
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(((DecisionGraphView)currentShape).iterator()))
        {
            if (MiscUtils.unwrapGraphNode(shape.getScene()).equals(edge))
            {
                if (enabled)
                    if (keyboard)
                        shape.setHighlightColor(focusColor);
                    else
                        shape.setHighlightColor(clearColor);
                else
                    shape.setHighlightColor(null);
                repaintRegion(shape.getTransform());
            }
        }

    }

    /**
     * Repaints only a Modifiable shape whose element still exists in the document and that reports
     * itself modified; a deleted element's shape is not asked.
     */
    private void refreshShape(AbstractShape shape)
    {
        boolean modified = false;
        if (shape instanceof Modifiable)
        {
            PluginMarker scene = shape.getScene();
            if (document.getGraphElement(scene instanceof NodeHolder ? ((NodeHolder)scene).getElement() : (ElementId)scene) != null)
                modified = ((Modifiable)shape).isModified();
        }
        if (modified)
            repaintRegion(shape.getTransform());
    }

    @Override
    public final void onItemChanged(PluginMarker key)
    {
        if (!(currentShape instanceof DecisionGraphView))
            return;
        AbstractShape shape;
        if ((shape = currentShape.getShape(key)) != null)
        {
            refreshShape(shape);
            // For a composite shape, parts keyed by a NodeHolder of the same element are refreshed
            // too.
            if (shape.isComposite())
            {
                for (AbstractShape part : (Iterable<AbstractShape>) new IterableWrapper(((DecisionGraphView)currentShape).iterator()))
                {
                    PluginMarker markerKey = part.getScene();
                    if (markerKey instanceof NodeHolder && ((NodeHolder)markerKey).getElement().equals(key))
                        refreshShape(part);
                }

            }
        }
    }

    @Override
    public final void refreshAllShapes()
    {
        if (!(currentShape instanceof DecisionGraphView))
            return;
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(((DecisionGraphView)currentShape).iterator()))
        {
            refreshShape(shape);
        }
    }

    @Override
    public final Vector2 getCanvasSize()
    {
        Vector2 result;
        if (currentShape == null)
        {
            result = defaultSize.toVector2();
        } else
        {
            // The padded shape bounds, or defaultSize (12 by 8) when nothing is shown.
            Rect2i bounds = inflateBounds(currentShape.getBounds());
            result = bounds.size.toVector2();
        }
        return result;
    }

    @Override
    public final boolean isDragEnabled()
    {
        return document.isOverlayActive();
    }

    @Override
    public final boolean isDropEnabled()
    {
        return document.hasSelection();
    }

    @Override
    public final boolean isDropSupported()
    {
        return isEnabled() && document.canPaste();
    }

    @Override
    public final void setDropAction(int action)
    {
        document.applyModifierFlags(action);
    }

    @Override
    protected void processMouseEvent(MouseEvent E)
    {
        super.processMouseEvent(E);
    }

    @Override
    protected void processEvent(AWTEvent e)
    {
        super.processEvent(e);
    }

    /**
     * The arguments are not used; the slider always receives the fixed values shown together with
     * the document.
     */
    @Override
    protected final JSlider createSlider(int min, int max, int value, int major)
    {
        return new ZoomSlider(0, 0, 1000, 0, 20, document);
    }

    /**
     * Converts the mouse point to model coordinates first. A hoist-cap marker shows its task or
     * junctor label. An element shows its rendered text when the point is on a highlightable
     * hotspot, or the shape's own tooltip when it hits a clickable label; anything else gives
     * null.
     */
    @Override
    public String getToolTipText(MouseEvent event)
    {
        Point2 p = toModelPoint(new Point2(event.getPoint()));
        PluginMarker key = findItemFor(p);
        if (key != null)
        {
            if (key instanceof NodeHolder)
            {
                NodeHolder holderx = (NodeHolder)key;
                if (holderx.getValue().equals("entityhoistcap"))
                {
                    AbstractShape shape = getShapeFor(holderx);
                    if (shape != null)
                        return TaskShape.labelOf(shape);
                } else
                if (holderx.getValue().equals("junctorhoistcap"))
                {
                    AbstractShape shape = getShapeFor(holderx);
                    if (shape != null)
                        return JunctorShape.labelOf(shape);
                }
            } else
            if (key instanceof ElementId)
            {
                ElementId edge = (ElementId)key;
                AbstractShape shape = getShapeFor(edge);
                if (shape instanceof Highlightable && ((Highlightable)shape).containsHotspot(p))
                    return renderItemText(document, graph, edge);
                if (shape instanceof Clickable && ((Clickable)shape).hitLabel(p))
                    return ((Clickable)shape).getToolTip();
            }
        }
        return null;
    }

    /**
     * On the first call this registers a DelayedNotifier, built with the stabilized name, this
     * canvas and 0.25, to observe QUALITY_REDUCED, and a RepaintOnEventListener to observe
     * QUALITY_REDUCED_STABILIZED. Every call clears qualityReduced and dispatches QUALITY_REDUCED;
     * each animation frame calls it.
     */
    private void scheduleQualityReduction()
    {
        if (stabilizedQualityHandler == null)
        {
            stabilizedQualityHandler = new DelayedNotifier("QUALITY_REDUCED_STABILIZED", this, null, 0.25D);
            NotificationCenter.getDefault().addObserver(stabilizedQualityHandler, "QUALITY_REDUCED", this, false);
            reducedQualityListener = new RepaintOnEventListener(this);
            NotificationCenter.getDefault().addObserver(reducedQualityListener, "QUALITY_REDUCED_STABILIZED", this, false);
        }
        if (qualityReduced)
            qualityReduced = false;
        NotificationCenter.getDefault().dispatch(new Notification("QUALITY_REDUCED", this));
    }

    @Override
    public final void refreshQuality()
    {
        scheduleQualityReduction();
    }

    /**
     * The shadow and tag colours are half transparent so the shapes stay visible underneath; the
     * two highlight colours are opaque.
     */
    static 
    {
        highlightColor = ColorRGB.GREEN.withAlpha(0.5D);
        markColor = ColorRGB.BLUE.withAlpha(0.5D);
        secondaryColor = ColorRGB.RED.withAlpha(0.5D);
        clearColor = ColorRGB.ORANGE;
        focusColor = ColorRGB.RED;
        defaultSize = new Vector2i(12, 8);
    }
}
