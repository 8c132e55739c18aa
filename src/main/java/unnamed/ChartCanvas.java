/*
 * Draws a decision graph as a chart of rows, with one ShapeItem per vertex laid out by a
 * GanttLayer and surrounded by a row header (ShapeCanvas), a column header and a TimeRuler.
 * rebuildChart is the hub: it clears the rows, builds a fresh layer and row-header group, can
 * animate from the old ones through two TransitionShapeGroups, then installs the new ones and
 * calls updateLayout. The shape groups are shared state. rowShapes normally equals mainShapes,
 * overlayShapes holds a separately built print layer, and savedShapes parks a group while
 * animateTransition holds shapes. Hit tests, selection marks, the hover label and tooltips all
 * read mainShapes and do nothing unless it is a GanttLayer. Printing needs printScale to be set
 * first by configure, paginate, countPages or countRows; printPage then tiles paintTo across the
 * pages.
 */
package unnamed;

import com.lorrerel.IterableWrapper;
import com.lorrerel.MathUtil;
import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.app.AbstractApplication;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.graph.Vertex;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.FrameLimiter;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.LayeredShapes;
import com.lorrerel.shape.ShapeContainer;
import com.lannetia.app.DocumentEditor;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLPreferenceData;
import com.lannetia.app.FLRes;
import com.lannetia.app.ZoomSlider;
import com.lannetia.decisiongraph.DecisionGraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class ChartCanvas extends BaseCanvas {

    /**
     * getHeaderFont hands out smallFont and getCalendarFont hands out tinyFont, so the header
     * components share these instances.
     */
    static final Font smallFont = new Font("SansSerif", Font.PLAIN, 11);
    static final Font boldFont = new Font("SansSerif", Font.BOLD, 11);
    static final Font tinyFont = new Font("SansSerif", Font.PLAIN, 9);
    
    final static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    static final FLRes resources = FLRes.INSTANCE;
    
    /**
     * largeIconSize.y sets the row pitch in updateLayout, and largeIconSize.x sets the width of
     * the confidence and completion columns. smallIconSize.x sets the disclosure column and the
     * box that handleDisclosureClick repaints.
     */
    public static final Vector2 largeIconSize = new Vector2(17.0, 17.0);
    public static final Vector2 smallIconSize = new Vector2(14.0, 14.0);
    public static final Vector2i minPrintSize = new Vector2i(28, 20);
    /**
     * Lower bound for the canvas size in updateLayout and updateCanvasSize, so an empty chart
     * still gets a small non-zero area.
     */
    private static final Vector2i minCanvasSize = new Vector2i(12, 8);
    
    /**
     * Fills the canvas on screen (layoutMode 0). Every other layout mode fills with white instead;
     * BACKGROUND_COLOR is the same instance under a second name.
     */
    public static final ColorRGB backgroundColor = new ColorRGB(0.9, 0.9, 0.9);
    public static final ColorRGB BACKGROUND_COLOR = backgroundColor;
    public static final ColorRGB whiteColor = ColorRGB.WHITE;
    public static final ColorRGB HEADER_COLOR = whiteColor;
    public static final ColorRGB gridColor = new ColorRGB(0.5, 0.5, 0.5);
    /**
     * Stroke for selected row shapes and for the hover label. The dim colours below mark items
     * through setItemValue and setItemSelected.
     */
    public static final ColorRGB selectionColor = ColorRGB.GREEN.withAlpha(0.5);
    private static ColorRGB dimSelectionColor = ColorRGB.BLUE.withAlpha(0.5);
    private static ColorRGB dimHighlightColor = ColorRGB.RED.withAlpha(0.5);
    /**
     * setShapeState picks edgeHighlightColor for a cut operation and edgeColor otherwise.
     */
    private static ColorRGB edgeColor = ColorRGB.ORANGE;
    private static ColorRGB edgeHighlightColor = ColorRGB.RED;
    public static final ColorRGB hoverColor = ColorRGB.BLUE.withAlpha(0.3);
    public static final ColorRGB highlightColor = ColorRGB.BLACK.withAlpha(0.3);
    public static final ColorRGB accentColor = ColorRGB.BLACK;
    
    static int animationStyle = 2;
    static int animationSpeedLevel = 1;

    /**
     * Seven localized day names, resolved once when the class loads and shared by all instances;
     * index 0 holds the first resource key.
     */
    static final String[] dayOfWeekNames = new String[] {
        resources.getString("fl.inspector.pm.dayofweek1.0"),
        resources.getString("fl.inspector.pm.dayofweek1.1"),
        resources.getString("fl.inspector.pm.dayofweek1.2"),
        resources.getString("fl.inspector.pm.dayofweek1.3"),
        resources.getString("fl.inspector.pm.dayofweek1.4"),
        resources.getString("fl.inspector.pm.dayofweek1.5"),
        resources.getString("fl.inspector.pm.dayofweek1.6")
    };
    
    /**
     * document and decisionGraph are replaced together in onDocumentLoaded, and every later
     * rebuild lays out the graph taken from the current document.
     */
    FLDocument document;
    DocumentEditor documentEditor;
    DecisionGraph decisionGraph;
    /**
     * mainShapes is what painting and hit tests read. rowShapes holds the screen layer and is what
     * paintItems restores after a print pass. overlayShapes is the print layer from
     * buildPrintShapes, and savedShapes is the group parked by animateTransition.
     */
    ShapeContainer mainShapes;
    private ShapeContainer savedShapes;
    private ShapeContainer rowShapes;
    private ShapeContainer overlayShapes;
    
    /**
     * 0 paints the screen view. -1 and -2 are print layouts without and with the headers.
     * getViewBounds and paintItems switch on it; setPreviewPage sets it and reset puts it back to
     * 0.
     */
    int layoutMode = 0;
    
    /**
     * paintItems sets this to its mode argument for the length of the call, and isDrawingAllowed
     * needs it true together with the document's row shading.
     */
    private boolean drawingEnabled = true;
    private boolean needsResize = false;
    /**
     * Set back to -1 by both paths of rebuildChart.
     */
    double zoomFactor = -1.0;

    /**
     * The eight column labels in constructor order, which is the index order that getHeaderTitles
     * and getHeaderRects use.
     */
    Vector columns = new Vector();
    /**
     * rows holds one ShapeItem per vertex, in the order addRow received them. rowIndexByEntity
     * maps each vertex's element id to its index in rows.
     */
    ArrayList rows = new ArrayList();
    private HashMap rowIndexByEntity = new HashMap();

    Observer mouseHandler;
    ComponentAdapter resizeListener;
    private Observer columnsChangeListener;
    Observer keyHandler;

    private ColumnHeader columnHeader;
    ShapeCanvas rowHeader;
    private TimeRuler scrollHeader;

    /**
     * contentWidth is the wider of the row and print layers plus 8, set by updateLayout.
     * updateLayout also subtracts rightInset from the scroll pane width.
     */
    int contentWidth;
    int rightInset;

    /**
     * Entities both marked through setShapeSelected and reported selected by the document; the
     * hover label appears only when this holds exactly one.
     */
    private HashSet selectedEntities = new HashSet();
    /**
     * The floating label built by updateHoverShape and its bounds from toViewRect. The three
     * hit-test methods check it before the main layer.
     */
    AbstractShape hoverShape;
    Rect2d hoverBounds;

    /**
     * Seconds for a chart transition, where zero turns animation off. highQualityPrint picks the
     * fixed-frame loop in rebuildChart over the wall-clock one, and the adaptive pair lets the
     * duration depend on how far and how many shapes move.
     */
    double animationDuration;
    boolean highQualityPrint;
    private double printScale = 1.0;
    boolean adaptiveAnimation;
    double adaptiveSpeed;
    
    /**
     * The single entity tagged by setItemValue, remembered so that onSelectionCleared can untag
     * it.
     */
    private PluginMarker highlightedEntity;
    
    /**
     * True only inside the print branches of paintItems, so getZoom reports 1.0 while a page is
     * drawn.
     */
    private boolean printingNow;

    /**
     * While set, the arrow keys do not move the selection.
     */
    boolean drawingMode;
    
    /**
     * Registers listeners for focus, mouse, zoom, keys, ancestors and preferences, and creates the
     * three header components. The columns listener is created here but only registered by
     * onViewChanged.
     */
    public ChartCanvas(DocumentEditor editor)
    {
        documentEditor = editor;
        document = editor.getFLDocument();
        
        decisionGraph = document.getGraph();
        
        // The column order here fixes the indices used by getHeaderTitles and getHeaderRects.
        columns.add(new ColumnLabel(this, resources.getString("fl.chart.column.number")));
        columns.add(new ColumnLabel(this, resources.getString("fl.chart.column.title")));
        columns.add(new ColumnLabel(this, resources.getString("fl.chart.column.class")));
        columns.add(new ColumnLabel(this, resources.getString("fl.chart.column.entity.id")));
        columns.add(new ColumnLabel(this, resources.getString("fl.chart.column.effort")));
        columns.add(new ColumnLabel(this, resources.getString("fl.chart.column.start.date")));
        columns.add(new ColumnLabel(this, resources.getString("fl.chart.column.end.date")));
        columns.add(new ColumnLabel(this, resources.getString("fl.chart.column.resources")));

        setFitWidth(1);

        // A non-null tooltip text makes Swing's tooltip manager track this component, so
        // getToolTipText(MouseEvent) is asked at each hover; the text itself is never shown.
        setToolTipText("enable");
        
        SelectionStabilizeListener lsnr = new SelectionStabilizeListener(this);
        // Listens on the global focus manager, so it hears focus moves anywhere in the application
        // and not just within this canvas.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", lsnr);

        mouseHandler = new UpdateOnChangeListener(this);

        setTransferHandler(new GraphTransferHandler(document));
        
        setFocusable(true);
        
        addMouseListener(new FocusOnPressListener(this));

        addPropertyChangeListener("ZoomableCanvas.Zoom", new ZoomListener(this));

        addKeyListener(new ArrowKeyListener(this));

        resizeListener = new ResizeListener(this);

        addAncestorListener(new ViewAncestorListener(this));

        setEnabled(true);

        columnHeader = new ColumnHeader(this);
        rowHeader = new ShapeCanvas(this);
        
        scrollHeader = new TimeRuler(this);
        
        ScaleValueListener obs3 = new ScaleValueListener(this);
        FLPreferenceData.AnimationSpeed.addListener(obs3, true);
        
        FrameRateListener2 obs4 = new FrameRateListener2(this);
        FLPreferenceData.Animation_Style.addListener(obs4, true);

        FlagListener obs5 = new FlagListener(this);
        FLPreferenceData.AdaptiveAnimation.addListener(obs5, true);
        
        NumericValueListener obs6 = new NumericValueListener(this);
        FLPreferenceData.AdaptiveSpeed.addListener(obs6);
        
        columnsChangeListener = new RepaintOnChangeListener(this);

        keyHandler = new StateChangeListener(this);
    }

    /**
     * While printing, the zoom is pinned at 1.0 so the screen zoom does not change printed output
     * or the hover-label scaling in paintComponent.
     */
    @Override
    public final double getZoom() {
        return (printingNow ?
            1.0 :
            super.getZoom());
    }
    
    /**
     * Chooses a step factor from the current scale: at 2.0 or above it halves, at 0.5 or below it
     * doubles, and between the two it stays at 1.0. Example: 3.0 gives 0.5, 0.4 gives 2.0 and
     * exactly 0.5 gives 2.0.
     */
    public static double zoomOutScale(double inScale) {
        if (inScale >= 2.0)
        {
            return 0.5;
        }
        else if (inScale <= 0.5)
        {
            return 2.0;
        }
        return 1.0;
    }

    /**
     * Chooses a factor from bands of the current scale, with each bound excluded from the band it
     * ends. Example: 0.3 gives 3.0 (product 0.9), 0.25 gives 4.0 (product 1.0), 2.0 gives 0.5
     * (product 1.0) and 3.0 gives 0.333.
     */
    public static double zoomInScale(double inScale) {
        if (inScale < 0.28)
        {
            return 4.0;
        }
        else if (inScale < 0.45)
        {
            return 3.0;
        }
        else if (inScale < 0.65)
        {
            return 2.0;
        }
        else if (inScale < 1.7)
        {
            return 1.0;
        }
        else if (inScale < 2.6)
        {
            return 0.5;
        }
        else if (inScale < 3.5)
        {
            return 0.333;
        }
        else
        {
            return 0.25;
        }
    }
    
    /**
     * Picks up a replaced document. The transfer handler must be a GraphTransferHandler.
     * needsResize makes the next updatePreferredWidth recompute the preferred size once.
     */
    @Override
    public final void onDocumentLoaded() {
        this.document = this.documentEditor.getFLDocument();
        // Only the graph reference and the transfer handler's document are swapped here. The chart
        // itself keeps its old shapes until the next rebuildChart.
        decisionGraph = document.getGraph();
        GraphTransferHandler transfer =
            (GraphTransferHandler) getTransferHandler();
        transfer.document = document;
        needsResize = true;
    }
    
    /**
     * The column-change observer is attached while a view is present and detached when the view
     * becomes null, so column notifications for this document reach the canvas only while it is
     * shown.
     */
    @Override
    public final void onViewChanged(EditorView editorView) {
        super.onViewChanged(editorView);
        NotificationCenter center = NotificationCenter.getDefault();
        if (editorView != null)
        {
            center.addObserver(columnsChangeListener, "CHART_COLUMNS_CHANGED", document, false);
        }
        else
        {
            center.removeObserver(columnsChangeListener, "CHART_COLUMNS_CHANGED", document);
        }
    }
    
    /**
     * Ignores all four arguments; the slider's range and position come from the fixed values given
     * to ZoomSlider, which is tied to the document.
     */
    @Override
    protected final JSlider createSlider(int min, int max, int value, int step) {
        return (new ZoomSlider(0, 0, 1000, 0, 20, document));
    }

    public final boolean isDrawingAllowed() {
        return (document.isRowShadingEnabled() &&
            drawingEnabled);
    }

    public static Font getHeaderFont() {
        return smallFont;
    }

    public static Font getCalendarFont() {
        return tinyFont;
    }

    /**
     * The corner, row and column getters come in alias pairs that return the same three
     * components: columnHeader, rowHeader and scrollHeader.
     */
    public final Component getCornerComponent() {
        return columnHeader;
    }

    public final Component getCornerView() {
        return columnHeader;
    }

    public final Component getRowHeader() {
        return rowHeader;
    }

    public final Component getRowHeaderComponent() {
        return rowHeader;
    }

    public final Component getRowView() {
        return rowHeader;
    }

    public final Component getColumnHeaderComponent() {
        return scrollHeader;
    }

    public final Component getColumnView() {
        return scrollHeader;
    }

    /**
     * Returns null for an element that has no row in the current build.
     */
    public final Integer getRowIndex(ElementId id) {
        return (Integer) rowIndexByEntity.get(id);
    }

    /**
     * The row accessors index rows directly, so a row outside 0 to rows.size()-1 throws
     * IndexOutOfBoundsException.
     */
    public final int getColumnStart(int row)
    {
        return ((ShapeItem) rows.get(row)).columnStart;
    }
    
    public final int getColumnEnd(int row)
    {
        return ((ShapeItem) rows.get(row)).columnEnd;
    }
    
    public final void setColumnBounds(int row, int start, int end)
    {
        ShapeItem item = (ShapeItem) rows.get(row);
        item.columnStart = start;
        item.columnEnd = end;
    }
    
    /**
     * The new row's index is rows.size(), and its map value is the map size before the put. The
     * two match while rows and the map are cleared together and each vertex id appears once.
     */
    public final void addRow(Vertex vertex) {
        ShapeItem item = new ShapeItem(this, rows.size(), vertex);
        
        rows.add(item);
        
        int size = rowIndexByEntity.size();
        rowIndexByEntity.put(vertex.getElementId(), size);
    }
    
    /**
     * The argument named width is stored as rowEnd, which getRowEnd and getRowSpan read back.
     */
    public final void setRowBounds(int row, int start, int end, int width) {
        ShapeItem item = (ShapeItem) rows.get(row);
        item.columnStart = start;
        item.columnEnd = end;
        item.rowEnd = width;
    }
    
    public final int getRowEnd(int row) {
        return ((ShapeItem) rows.get(row)).rowEnd;
    }

    public final void setRowShape(int row, AbstractShape shape) {
        ((ShapeItem) rows.get(row)).shape = shape;
    }
    
    public final AbstractShape getRowShape(int row) {
        return ((ShapeItem) rows.get(row)).shape;
    }

    /**
     * Counts rows from this row's own index through rowEnd, inclusive. Example: the item at index
     * 3 with rowEnd 5 spans 3 rows.
     */
    public final int getRowSpan(int row)
    {
        ShapeItem item = (ShapeItem) rows.get(row);
        return (item.rowEnd - item.index + 1);
    }

    /**
     * Runs once after a document load. The preferred width is the scroll pane width minus the row
     * header's preferred width, so a 900-wide pane beside a 200-wide header gives 700, and the
     * height is the pane's own height.
     */
    private void updatePreferredWidth() {
        if (needsResize) {
            Dimension rowHeaderSize = rowHeader.getPreferredSize();
            Dimension scrollSize = getScrollPane().getSize();
            setPreferredSize(
                new Dimension(scrollSize.width - rowHeaderSize.width, scrollSize.height));
            needsResize = false;
        }
    }

    /**
     * Unions the row and print layers. When neither exists the result is a 5 by 5 box at the
     * origin, so print sizing never divides by zero content.
     */
    @Override
    public final Rect2d getContentBounds() {
        Rect2i bounds = null;
        if (rowShapes != null)
        {
            bounds =
                rowShapes.getBounds();
        }
        if (overlayShapes != null)
        {
            bounds =
                (overlayShapes.getBounds()).union((bounds != null ?
                    bounds : Rect2i.EMPTY));
        }
        return (bounds != null ?
            bounds : new Rect2i(0, 0, 5, 5)).toRect2d();

    }

    @Override
    public final boolean canZoomIn() {
        return document.canZoomIn();
    }

    @Override
    public final boolean canZoomOut() {
        return document.canZoomOut();
    }

    @Override
    public final boolean canCopy() {
        return (isEnabled() &&
            document.canCopy());
    }
    
    @Override
    public final void applyZoomIndex(int zoomIndex) {
        document.setZoomIndex(zoomIndex);
    }

    /**
     * Walks every shape of the layer and marks all whose unwrapped scene is this entity, including
     * holder shapes that belong to it. Clearing sets the colour to null, and each changed shape is
     * repainted.
     */
    @Override
    public final void setShapeState(ElementId entityId, boolean highlight, boolean cutOperation) {
        if (!(mainShapes instanceof GanttLayer))
        {
            return;
        }
        
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(((GanttLayer) mainShapes).iterator()))
        {
            if (MiscUtils.unwrapGraphNode(shape.getScene()).equals(entityId))
            {
                if (highlight)
                {
                    if (cutOperation)
                    {
                        shape.setHighlightColor(edgeHighlightColor);
                    }
                    else
                    {
                        shape.setHighlightColor(edgeColor);
                    }
                }
                else
                {
                    shape.setHighlightColor(null);
                }
                this.repaintRegion(shape.getTransform());
            }
        }
    }

    /**
     * Converts the mouse point to model space and asks findItemFor what lies there. Holder keys
     * pick the text: the two cap keys give their shape's label, "edgeinfo" gives the rendered item
     * text, and a plain entity gives either its hotspot text or its own tooltip. Returning null
     * makes Swing show no tooltip.
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        Point2 eventPoint = new Point2(event.getPoint());
        Point2 graphPoint = toModelPoint(eventPoint);
        PluginMarker shapeFor = findItemFor(graphPoint);
        
        if (shapeFor != null)
        {
            if (shapeFor instanceof NodeHolder)
            {
                NodeHolder holder = (NodeHolder) shapeFor;
            
                String entityCapKey = "entityhoistcap";
                
                if (holder.getKey().equals(entityCapKey))
                {
                    AbstractShape shape = getShapeFor(holder);
                    
                    if (shape != null)
                    {
                        String entityLabel = TaskShape.labelOf(shape);
                        
                        return entityLabel;
                    }
                    else
                    {
                        return null;
                    }
                }
                String junctorCapKey = "junctorhoistcap";
                
                if (holder.getKey().equals(junctorCapKey))
                {
                    AbstractShape shape = this.getShapeFor(holder);

                    if (shape != null)
                    {
                        String junctorLabel = JunctorShape.labelOf(shape);
                        return junctorLabel;
                    }
                    else
                    {
                        return null;
                    }
                }
                else
                {
                    String edgeInfoKey = "edgeinfo";
                    
                    if (holder.getKey().equals(edgeInfoKey) &&
                        ((Highlightable) hoverShape).containsHotspot(eventPoint))
                    {
                        ElementId id = ((NodeHolder) shapeFor).getNode();
                        String text = renderItemText(document, decisionGraph, id);
                        
                        return text;
                    }
                }
            }
            else if (shapeFor instanceof ElementId)
            {
                ElementId id = (ElementId) shapeFor;
                AbstractShape shape = getShapeFor((PluginMarker) id);
                
                if (shape instanceof Highlightable &&
                    (((Highlightable) shape).containsHotspot(graphPoint)))
                {
                    String edgeText = renderItemText(document, decisionGraph, id);
                    return edgeText;
                }
                else if (shape instanceof TooltipShape &&
                    (((TooltipShape) shape).hitsTooltip(graphPoint)))
                {
                    String tooltipText = ((TooltipShape) shape).getTooltipText();
                    return tooltipText;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Repaints a shape only when it is Modifiable, its entity still exists in the document, and
     * isModified reports true. A holder scene is reduced to its node first; a null shape fails the
     * instanceof test, so refreshAllShapes may pass a null hoverShape.
     */
    private void refreshShape(AbstractShape shape) {
        boolean modified = false;
        if (shape instanceof Modifiable)
        {
            PluginMarker scene = shape.getScene();
            PluginMarker entity;
            
            if (scene instanceof NodeHolder)
            {
                entity = (PluginMarker) ((NodeHolder) scene).getNode();
            }
            else
            {
                entity = (PluginMarker) (ElementId) scene;
            }
            
            if (document.getGraphElement(entity) != null)
            {
                modified = ((Modifiable) shape).isModified();
            }
        }
        if (modified)
        {
            repaintRegion(shape.getTransform());
        }
    }

    /**
     * Refreshes the entity's row shape and, when that shape is composite, every holder shape of
     * the same entity and the hover label. The print layer gets the same treatment, and the row
     * header is always repainted for the entity, even when no shape was found.
     */
    @Override
    public final void onItemChanged(PluginMarker shapeScene) {
        if (!(mainShapes instanceof GanttLayer))
        {
            return;
        }
        
        AbstractShape shape = rowShapes.getShape(shapeScene);

        if (shape != null)
        {
            refreshShape(shape);
        
            if (shape.isComposite())
            {
                for (AbstractShape shape2 : (Iterable<AbstractShape>) new IterableWrapper(((GanttLayer) rowShapes).iterator()))
                {
                    PluginMarker scene = shape2.getScene();

                    if ((scene instanceof NodeHolder &&
                        ((NodeHolder) scene).getNode().equals(shapeScene)))
                    {
                        refreshShape(shape2);
                    }
                }
                if (hoverShape != null)
                {
                    PluginMarker scene2 = hoverShape.getScene();

                    if ((scene2 instanceof NodeHolder) &&
                        ((NodeHolder) scene2).getNode().equals(shapeScene))
                    {
                        refreshShape(hoverShape);
                    }
                }
            }
        }
        
        if (overlayShapes != null)    
        {
            AbstractShape shape3 = overlayShapes.getShape(shapeScene);

            if (shape3 != null)
            {
                refreshShape(shape3);

                if (shape3.isComposite())
                {
                    // overlayShapes is cast to GanttLayer here; buildPrintShapes is the only place
                    // in this class that fills it, and it always stores a GanttLayer.
                    for (AbstractShape shape4 : (Iterable<AbstractShape>) new IterableWrapper(((GanttLayer) overlayShapes).iterator()))
                    {
                        PluginMarker scene3 = shape4.getScene();

                        if (scene3 instanceof NodeHolder)
                        {
                            NodeHolder holder = (NodeHolder) scene3;

                            ElementId entity = holder.getNode();

                            if (entity.equals(shapeScene))
                            {
                                refreshShape(shape4);
                            }
                        }
                    }
                }
            }
        }
        rowHeader.repaintShape(shapeScene);
    }

    /**
     * Asks every shape in both layers and the hover label to repaint itself if modified, then lets
     * the row header recompute its preferred size.
     */
    @Override
    public final void refreshAllShapes() {
        if (!(mainShapes instanceof GanttLayer))
        {
            return;
        }
        
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(((GanttLayer) mainShapes).iterator()))
        {
            refreshShape(shape);
        }
        if (overlayShapes != null)
        {
            for (AbstractShape shape2 : (Iterable<AbstractShape>) new IterableWrapper(((GanttLayer) overlayShapes).iterator()))
            {
                refreshShape(shape2);
            }
        }
        refreshShape(hoverShape);
        rowHeader.updatePreferredSize();
    }

    /**
     * Clears the previous tag first, so at most one entity carries a value tag at a time. Nothing
     * is remembered when the entity has no shape.
     */
    @Override
    public final void setItemValue(PluginMarker shapeScene, Object value) {
        onSelectionCleared();
        
        AbstractShape shape = getShapeFor(shapeScene);
        
        if (shape != null)
        {
            highlightedEntity = shapeScene;
            
            shape.setTag(value, dimSelectionColor);
            repaintRegion(shape.getTransform());
        }
    }
    
    @Override
    public final void onSelectionCleared() {
        if (highlightedEntity != null)
        {
            AbstractShape shape = getShapeFor(highlightedEntity);
            
            if (shape != null)
            {
                shape.setTag((Object) null, (ColorRGB) null);
                repaintRegion(shape.getTransform());
            }
            highlightedEntity = null;
        }
    }

    /**
     * The hover label wins over the layer. The result is the raw scene, which may be a NodeHolder,
     * whereas findShapeFor unwraps it to the entity id.
     */
    @Override
    public final PluginMarker findItemFor(Point2 point) {
        if (!(mainShapes instanceof GanttLayer))
        {
            return null;
        }
        if (hoverShape != null &&
            hoverBounds.containsPoint(point))
        {
            return hoverShape.getScene();
        }
        
        AbstractShape shape = ((GanttLayer) mainShapes).findShapeAt(point);
        PluginMarker scene;
        
        if (shape != null)
        {
            scene = shape.getScene();
        }
        else
        {
            scene = null;
        }
        return scene;
    }

    @Override
    public final ElementId findShapeFor(Point2 point) {
        if (!(mainShapes instanceof GanttLayer))
        {
            return null;
        }
        if (hoverShape != null &&
            hoverBounds.containsPoint(point))
        {
            return MiscUtils.unwrapGraphNode(hoverShape.getScene());
        }
        
        AbstractShape shape = ((GanttLayer) mainShapes).findShapeAt(point);
        ElementId id;
        
        if (shape != null)
        {
            id = MiscUtils.unwrapGraphNode(shape.getScene());
        }
        else
        {
            id = null;
        }
        
        return id;
    }

    /**
     * Returns null when mainShapes is not a GanttLayer, unlike getSelectedEntities, which returns
     * an empty set.
     */
    @Override
    public final Set getItemsIn(Rect2d rect) {
        if (!(mainShapes instanceof GanttLayer))
        {
            return null;
        }

        Set set = new HashSet();
        
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(((GanttLayer) mainShapes).iterator()))
        {
            if (shape.overlaps(rect))
            {
                // Holder shapes unwrap to their entity, and the set merges duplicates when several
                // shapes of one entity overlap the rectangle.
                ElementId entity = MiscUtils.unwrapGraphNode(shape.getScene());
                set.add(entity);
            }
        }
        return set;
    }

    /**
     * Uses findShapeContaining rather than findShapeAt. A shape with a description yields a
     * NodeHolder for that part, and the holder is cached as an attribute on first use so later
     * hits return the same instance.
     */
    @Override
    public final PluginMarker findItemAt(Point2 point) {
        if (!(mainShapes instanceof GanttLayer))
        {
            return null;
        }
        if (hoverShape != null &&
            hoverBounds.containsPoint(point))
        {
            return MiscUtils.unwrapGraphNode(hoverShape.getScene());
        }
        
        AbstractShape shape = ((GanttLayer) mainShapes).findShapeContaining(point);
        ElementId id;
        
        if (shape != null)
        {
            String description = shape.getDescription();

            if (description != null)
            {
                PluginMarker result = shape.getAttribute2(description);

                if (result != null)
                {
                    return result;
                }
                
                NodeHolder holder = new NodeHolder(MiscUtils.unwrapGraphNode(shape.getScene()), description);
                
                shape.setAttribute(description, holder);
                
                return holder;
            }
            id = MiscUtils.unwrapGraphNode(shape.getScene());
        }
        else
        {
            id = null;
        }
        return id;
    }

    /**
     * Strokes the row shape and the print-layer shape. selectedEntities changes only while the
     * document reports the entity selected, and then the hover label is rebuilt because it depends
     * on a single selection. The print-layer shape is restroked without a repaint, and the row
     * header mirrors the change.
     */
    @Override
    public final void setShapeSelected(ElementId entityId, boolean highlight) {
        AbstractShape shape = rowShapes.getShape(entityId);
        
        if (shape != null)
        {
          shape.setStrokeColor((highlight ? ChartCanvas.selectionColor : null));
          
          boolean entity = document.isSelected((PluginMarker) entityId);
          
          if (entity)
          {
              if (highlight)
              {
                  selectedEntities.add(entityId);
              }
              else
              {
                  selectedEntities.remove(entityId);
              }
              this.updateHoverShape(true);
          }
          this.repaintRegion(shape.getTransform());
        }
        AbstractShape shape2;
        
        if (overlayShapes != null)
        {
            shape2 = overlayShapes.getShape(entityId);

            if (shape2 != null)
            {
                shape2.setStrokeColor((highlight ? ChartCanvas.selectionColor : null));
            }
        }
        rowHeader.highlightShape(entityId, highlight);
    }

    /**
     * Marks every shape of the entity, including holder shapes. A holder whose key is one of the
     * five named link parts is shown as a tag. Any other target is shown as a stroke,
     * dimSelectionColor for a cut and dimHighlightColor otherwise. Example: a holder keyed "head"
     * with on true calls setTag("head", dimSelectionColor).
     */
    @Override
    public final void setItemSelected(PluginMarker entityId, boolean on, boolean cutOperation) {
        if (!(mainShapes instanceof GanttLayer))
        {
            return;
        }
                
        for (AbstractShape shape : (Iterable<AbstractShape>) new IterableWrapper(((GanttLayer) mainShapes).iterator()))
        {
            ElementId entity;
            
            if (entityId instanceof NodeHolder)
            {
                entity = ((NodeHolder) entityId).getNode();
            }
            else
            {
                entity = (ElementId) entityId;
            }
            
            boolean isEntityId = MiscUtils.unwrapGraphNode(shape.getScene()).equals(entity);
            
            if (isEntityId)
            {
                Object holderId = null;

                if (entityId instanceof NodeHolder)
                {
                    holderId = ((NodeHolder) entityId).getKey();

                    if (!(holderId instanceof String) ||
                        !(holderId.equals("predecessor") ||
                        holderId.equals("successor") ||
                        holderId.equals("split") ||
                        holderId.equals("head") ||
                        holderId.equals("tail")))
                    {
                        holderId = null;
                    }
                }
                if (on)
                {
                    if (holderId != null)
                    {
                        shape.setTag(holderId, dimSelectionColor);
                    }
                    else
                    {
                        shape.setStrokeColor((cutOperation ?
                            dimSelectionColor : dimHighlightColor));
                    }
                }
                else if (holderId != null)
                {
                    shape.setTag((Object) null, (ColorRGB) null);
                }
                else
                {
                    shape.setStrokeColor((ColorRGB) null);
                }

                this.repaintRegion(shape.getTransform());
            }
        }
    }

    /**
     * An empty new set without a layer; otherwise the set object the document returns.
     */
    @Override
    public final Set getSelection() {
        if (!(mainShapes instanceof GanttLayer))
        {
            return new HashSet();
        }
        else
        {
            Set set = document.getSelection();
            
            return set;
        }
    }

    /**
     * Returns a one-element Vector holding the layer's shape for this id, or null when there is no
     * layer or no shape.
     */
    @Override
    public final Vector getShapesFor(ElementId entityId) {
        if (!(mainShapes instanceof GanttLayer))
        {
            return null;
        }
        
        AbstractShape shape = ((GanttLayer) mainShapes).getShape(entityId);
        
        if (shape == null)
        {
            return null;
        }
        else
        {
            Vector shapes = new Vector();

            shapes.add(shape);

            return shapes;
        }
    }

    /**
     * For a NodeHolder, the hover shape wins when it belongs to the same entity, then the row
     * header's shape. Anything else, including holders not found there, comes from mainShapes.
     * Returns null unless mainShapes is a GanttLayer.
     */
    @Override
    public final AbstractShape getShapeFor(PluginMarker shapeScene) {
        if (!(mainShapes instanceof GanttLayer))
        {
            return null;
        }

        AbstractShape result = null;
        
        if (shapeScene instanceof NodeHolder)
        {
            ElementId entityId = ((NodeHolder) shapeScene).getNode();

            if (hoverShape != null &&
                MiscUtils.unwrapGraphNode(hoverShape.getScene()).equals(entityId))
            {
                return hoverShape;
            }
            
            result = rowHeader.findShapeFor((((NodeHolder) shapeScene).getNode()));
            
            if (result != null)
            {
                return result;
            }
        }
        return mainShapes.getShape(shapeScene);
    }

    /**
     * With holdShapes, the first call parks the current group in savedShapes. A later call without
     * it restores that group and drops the print layer. paintComponent restores a parked group
     * too, so it only survives until the next paint.
     */
    @Override
    public final void animateTransition(boolean animate, boolean holdShapes) {
        if (holdShapes && savedShapes == null)
        {
            savedShapes = mainShapes;
        }
        else if (!holdShapes && savedShapes != null)
        {
             mainShapes = savedShapes;
             rowShapes = mainShapes;
                
             overlayShapes = null;
             savedShapes = null;
        }
        // On the event thread the rebuild runs at once, with updateView off while shapes are held.
        // From any other thread a held rebuild blocks the caller through invokeAndWait and
        // swallows any exception it throws; otherwise the task is queued with invokeLater.
        if (SwingUtilities.isEventDispatchThread())
        {
            rebuildChart(animate, !holdShapes);
        }
        else if (holdShapes)
        {
            try
            {
                SwingUtilities.invokeAndWait(new AsyncRebuildTask(this, animate, holdShapes));
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            SwingUtilities.invokeLater(new AsyncRebuildTask(this, animate, holdShapes));
        }
    }

    /**
     * rowShapes must already be set by a rebuild. Height is rows times (3 + 17) plus 1, so 10 rows
     * give 201. Width is the wider layer plus 8, raised to the viewport width minus rightInset and
     * to the minimum; updateCanvasSize then adds its own 4.
     */
    public final void updateLayout() {
        
        Rect2i bounds = rowShapes.getBounds();
        
        int newWidth = bounds.size.x + 8;
        
        int newHeight = (int)
            (rows.size() * (3.0 + ChartCanvas.largeIconSize.y) + 1.0);
        
        if (overlayShapes != null)
        {
            Rect2i cutBounds = overlayShapes.getBounds();
            int cutWidth = cutBounds.size.x + 8;

            if (cutWidth > newWidth)
            {
                newWidth = cutWidth;
            }
        }
        contentWidth = newWidth;
        rowHeader.updatePreferredSize();
        updatePreferredWidth();

        int totalWidth = getScrollPane().getWidth() - rightInset;

        updateCanvasSize(new Vector2i(
            MathUtil.maxOfThreeInts(contentWidth, totalWidth, minCanvasSize.x),
            Math.max(newHeight, minCanvasSize.y)));

        // The time ruler is sized with this component's Graphics, which Swing returns only while
        // the canvas is displayable.
        scrollHeader.updatePreferredSize(getGraphics());
    }

    /**
     * Unwraps every key of the main layer, so holder keys collapse onto their entity; the set is
     * empty before the first build.
     */
    @Override
    public final Set getDisplayedElements() {
        Set result = new HashSet();
        if (mainShapes != null)
        {
            for (Object key : mainShapes.keys())
            {
                result.add(MiscUtils.unwrapGraphNode((PluginMarker) key));
            }
        }
        return result;
    }

    /**
     * Drops all four shape groups. Painting and hit tests then return nothing until the next
     * rebuildChart, while updateLayout, which reads rowShapes, would fail.
     */
    @Override
    public final void clearSelection() {
        mainShapes = null;
        savedShapes = null;
        rowShapes = null;
        overlayShapes = null;
    }

    /**
     * Rebuilds selectedEntities from the document, keeping only ids that isSelected confirms. The
     * hover label is discarded and rebuilt without repainting, because the rebuild that calls this
     * repaints afterwards.
     */
    private void refreshSelection() {
        selectedEntities.clear();
        
        for (ElementId entity : (Set<ElementId>) document.getSelection())
        {
            boolean selected = document.isSelected((PluginMarker) entity);
            
            if (selected)
            {
                selectedEntities.add(entity);
            }
        }
        hoverShape = null;
        this.updateHoverShape(false);
    }


    /**
     * Up and down move the selection to the row above or below the selected rows; with extend the
     * row joins the selection. Other keys, and moves past the first or last row, do nothing.
     */
    final void moveTowards(int keyCode, boolean extend) {
        int step = keyCode == KeyEvent.VK_UP ? -1 : keyCode == KeyEvent.VK_DOWN ? 1 : 0;
        // Going up, the scan stops at the first selected row; going down, it keeps the last one.
        // Example: rows 2 and 4 selected gives target 1 for up and 5 for down. With nothing
        // selected, up starts past the end and picks the last row, and down starts at -1 and picks
        // row 0.
        int current = step < 0 ? rows.size() : -1;
        for (int i = 0; step != 0 && i < rows.size(); i++)
        {
            if (document.isSelected(((ShapeItem) rows.get(i)).graph.getElementId()))
            {
                current = i;
                if (step < 0)
                {
                    break;
                }
            }
        }
        int target = current + step;
        if (step == 0 || target < 0 || target >= rows.size())
        {
            return;
        }
        ElementId id = ((ShapeItem) rows.get(target)).graph.getElementId();
        if (extend)
        {
            document.addToSelection(id);
        }
        else
        {
            document.selectOnly(id);
        }
    }

    /**
     * Repaints the disclosure triangle of the row header around its centre point.
     */
    final void handleDisclosureClick(Point2 center) {
        // Example: a centre of (50, 30) repaints the 14 by 14 box from (43, 23), rounded outward
        // so partly covered pixels are included.
        rowHeader.repaint(new Rect2d(center.translate(-smallIconSize.x / 2, -smallIconSize.y / 2),
            smallIconSize).roundOutward().toAwtRectangle());
    }

    public final AbstractShape getHoverShape() {
        return hoverShape;
    }

    public final Rect2d getHoverBounds() {
        return hoverBounds;
    }

    public final void rebuildChart(boolean animate, boolean updateView) {
        boolean doAnimation = animate;
        
        // A zero animationDuration, or a rebuild that must not update the view, always takes the
        // direct path.
        if (animationDuration == 0.0 ||
            !updateView)
        {
            doAnimation = false;
        }
        // An animated rebuild needs a static group to start from. While a transition group is
        // installed the request is dropped without rebuilding; the first build, with no shapes
        // yet, is made without animation below.
        if (doAnimation && mainShapes != null &&
            !(mainShapes instanceof LayeredShapes))
        {
            return;
        }
        else
        {
            // Building a GanttLayer refills rows and the index map through this canvas, which is
            // why buildPrintShapes saves and restores them around the same two calls.
            rows.clear();
            rowIndexByEntity.clear();

            GanttLayer holdMainShapes = new GanttLayer(decisionGraph, document, this);
            holdMainShapes.layout(4, 0);

            // The old row-header group is captured before buildShapeGroup, so the row header can
            // animate from it.
            DecisionGraphShape prevShapes = (DecisionGraphShape) rowHeader.getRootShape();

            DecisionGraphShape newShapes = rowHeader.buildShapeGroup(rows, false);

            // The animated path pairs the old and new main layers in one TransitionShapeGroup and
            // the old and new row-header groups in another. Both are stepped with the same eased
            // fraction.
            if (doAnimation && mainShapes != null)
            {
                Rect2i prevBounds = expandBounds(mainShapes.getBounds());

                Rect2i newBounds = expandBounds(holdMainShapes.getBounds());

                TransitionShapeGroup ani1 = new TransitionShapeGroup(decisionGraph);

                ani1.prepare((LayeredShapes) mainShapes, holdMainShapes);

                mainShapes = ani1;

                TransitionShapeGroup ani2 = new TransitionShapeGroup(decisionGraph);

                ani2.prepare(prevShapes, newShapes);

                rowHeader.setRootShape(ani2);

                // During the transition the canvas covers the union of the old and new bounds, so
                // shapes moving between the two stay inside the painted area.
                Rect2i totalBounds = prevBounds.unionIgnoringEmpty(newBounds);

                updateCanvasSize(totalBounds.size);

                double duration = animationDuration;

                double baseDuration;
                double maxDuration;

                // In adaptive mode, the travel from ani1.getDistance is capped at 5 and the shape
                // count is clamped to 10 to 40. These two set the fraction used to pick a duration
                // between baseDuration and maxDuration.
                if (adaptiveAnimation)
                {
                    baseDuration = MathUtil.lerp(adaptiveSpeed, 0.25, 0.25);
                    maxDuration = MathUtil.lerp(adaptiveSpeed, 5.0, 1.0);

                    double travel = ani1.getDistance();

                    if (travel > 5.0)
                    {
                        travel = 5.0;
                    }
                    int count = ani1.size();
                    count = MathUtil.clampInt(count, 10, 40);

                    double animeSpeed = Math.min(1.0,
                        travel * MathUtil.inverseLerp(count, 10.0, 40.0));
                    duration = MathUtil.lerp(animeSpeed, baseDuration, maxDuration);
                }
                // The screen loop is driven by wall time. The clock is read after each frame, so a
                // slow frame skips ahead. Once time passes the duration it is pinned there and
                // finished is set, so the loop draws exactly one final frame at the end state and
                // stops. Example: a duration of 0.5 with 0.62 s elapsed draws the 0.5 frame next
                // and exits.
                if (!highQualityPrint)
                {
                    int animeMode = ResizeMode.easing;

                    double scaledTime = 0.0;
                    boolean finished = false;
                    
                    com.lorrerel.graphics.ElapsedTimer elapsedTimer = new com.lorrerel.graphics.ElapsedTimer();

                    Rect2i prevRowHeaderBounds = ani2.getBounds();
                    Rect2i prevShapesBounds = prevBounds;

                    while (scaledTime <= duration)
                    {
                        double scale;

                        double normalizedTime;

                        // A zero duration skips the division and jumps straight to the end state.
                        if (MathUtil.isNearlyEqual(duration, 0.0))
                        {
                            normalizedTime = 1.0;
                        }
                        else
                        {
                            normalizedTime = MathUtil.inverseLerp(scaledTime, 0.0, duration);
                        }
                        scale = scaleByMode(normalizedTime, animeMode);

                        ani1.setFraction(scale);

                        Rect2i nextShapesBounds = ani1.getBounds();
                        Rect2i nextShapesBounds2 = expandBounds(nextShapesBounds);
                        Rect2i allUpdateBounds = prevShapesBounds.unionIgnoringEmpty(nextShapesBounds2);

                        // Each frame paints the union of the shapes' previous and current bounds
                        // at once, which erases what moved away. repaintRange then covers the
                        // strip where the bottom edge moved.
                        this.clearOverlay();

                        paintRegion(allUpdateBounds);

                        repaintRange(prevShapesBounds, nextShapesBounds2);

                        prevShapesBounds = nextShapesBounds2;

                        ani2.setFraction(scale);

                        Rect2i nextRowHeaderBounds = ani2.getBounds();
                        int newRowHeaderWidth = nextRowHeaderBounds.size.x;

                        // A change in the row header's width changes the viewport layout, so the
                        // whole scroll pane is repainted; otherwise only the union of old and new
                        // header bounds is painted.
                        if (newRowHeaderWidth != prevRowHeaderBounds.size.x)
                        {
                            rowHeader.updatePreferredSize();
                            getScrollPane().paintImmediately((getScrollPane().getBounds()));
                        }
                        else
                        {
                            Rect2i allRowHeaderBounds = prevRowHeaderBounds.unionIgnoringEmpty(nextRowHeaderBounds);

                            rowHeader.paintImmediately(allRowHeaderBounds.toAwtRectangle());
                        }
                        prevRowHeaderBounds = nextRowHeaderBounds;

                        if (finished)
                        {
                            break;
                        }
                        scaledTime = elapsedTimer.elapsedSeconds();

                        if (scaledTime > duration)
                        {
                            scaledTime = duration;
                            finished = true;
                        }
                    }
                }
                else
                {
                    // The high-quality loop steps through fixed frames at 30 per second rather
                    // than reading the clock. Example: 0.5 s gives duration2 15 and frames 0 to
                    // 15, i.e. 16 frames, each held to its slot by the frame limiter.
                    int duration2 = (int) Math.round(duration * 30.0);
                    
                    int animeMode = ResizeMode.easing;

                    FrameLimiter frameLimiter = new FrameLimiter(30.0);

                    Rect2i prevRowHeaderBounds = ani2.getBounds();
                    Rect2i prevShapesBounds = prevBounds;

                    for (int i = 0; i <= duration2; ++i)
                    {
                        frameLimiter.resetFrameClock();

                        double normalizedTime = MathUtil.inverseLerp(i, 0.0, duration2);
                        double scale = scaleByMode(normalizedTime, animeMode);

                        ani1.setFraction(scale);

                        Rect2i nextShapesBounds = ani1.getBounds();
                        Rect2i nextShapesBounds2 = expandBounds(nextShapesBounds);
                        Rect2i allUpdateBounds = prevShapesBounds.unionIgnoringEmpty(nextShapesBounds2);

                        this.clearOverlay();

                        paintRegion(allUpdateBounds);

                        repaintRange(prevShapesBounds, nextShapesBounds2);

                        prevShapesBounds = nextShapesBounds2;

                        ani2.setFraction(scale);

                        Rect2i nextRowHeaderBounds = ani2.getBounds();
                        int newRowHeaderWidth = nextRowHeaderBounds.size.x;

                        if (newRowHeaderWidth != prevRowHeaderBounds.size.x)
                        {
                            rowHeader.updatePreferredSize();
                            getScrollPane().paintImmediately((getScrollPane().getBounds()));
                        }
                        else
                        {
                            Rect2i allRowHeaderBounds = prevRowHeaderBounds.unionIgnoringEmpty(nextRowHeaderBounds);

                            rowHeader.paintImmediately(allRowHeaderBounds.toAwtRectangle());
                        }
                        prevRowHeaderBounds = nextRowHeaderBounds;

                        frameLimiter.waitForNextFrame();
                    }
                }
                // Installs the finished layer, drops any print layer and restores the real
                // row-header group in place of the transition group. The canvas shrinks to the new
                // bounds only when updateView is set.
                mainShapes = holdMainShapes;
                rowShapes = mainShapes;
                overlayShapes = null;
                zoomFactor = -1.0;
                rowHeader.setRootShape(newShapes);

                if (updateView)
                {
                    updateCanvasSize(newBounds.size);
                }
                // The selection is reapplied to the new shapes before ani1.complete, and then the
                // hover label and row header are repainted.
                refreshSelection();
                ani1.complete();

                if (hoverShape != null)
                {
                    repaint(hoverShape.getTransform().toAwtRectangle());
                }
                rowHeader.repaint();
            }
            else
            {
                // The direct path installs the same state without a transition and repaints the
                // whole canvas when the view is to be updated.
                mainShapes = holdMainShapes;
                rowShapes = mainShapes;
                overlayShapes = null;
                zoomFactor = -1.0;

                rowHeader.setRootShape(newShapes);
                refreshSelection();

                if (updateView)
                {
                    Rect2i newBounds = mainShapes.getBounds();
                    Rect2i newBounds2 = expandBounds(newBounds);

                    updateCanvasSize(newBounds2.size);
                    clearOverlay();
                    repaint();
                }
            }
            // Runs after either path, so the preferred size and headers follow the rows that were
            // just built.
            updateLayout();
            columnHeader.repaint();
            rowHeader.repaint();
            scrollHeader.repaint();
        }
    }

    /**
     * Builds a second GanttLayer for printing into overlayShapes. The rows and index map are
     * snapshotted first and put back afterwards, so the screen's rows survive whatever the layer's
     * construction writes into them.
     */
    private void buildPrintShapes() {
        ArrayList lastRows = new ArrayList(rows);
        HashMap lastRowIndex = new HashMap(rowIndexByEntity);
        rows.clear();
        rowIndexByEntity.clear();
        GanttLayer printShapes = new GanttLayer(decisionGraph, document, this);
        printShapes.layout(4, 0);
        overlayShapes = printShapes;
        rows.clear();
        rowIndexByEntity.clear();
        rows.addAll(lastRows);
        rowIndexByEntity.putAll(lastRowIndex);
    }

    /**
     * Immediately paints the horizontal strip between the old and new bottom edges of the chart.
     * Example: a previous maxY of 300 and a next maxY of 260 paint from y 260 with height 41. The
     * extra row covers the separator line that paintComponent draws at bottomY. The width is
     * getUserSize().x divided by the zoom factor.
     */
    private void repaintRange(Rect2i prevShapesBounds, Rect2i nextShapesBounds) {
        int y1 = nextShapesBounds.maxY();
        int y2 = prevShapesBounds.maxY();
        int y;
        int height;
        
        if (y2 > y1)
        {
            y = y1;
            height = y2 - y1;
        }
        else
        {
            y = y2;
            height = y1 - y2;
        }
        if (height != 0)
        {
            Vector2 maxSize = getUserSize();
            int maxWidth = (int) (maxSize.x / getZoom());
            
            paintImmediately(0, y, maxWidth, height + 1);
        }
    }

    /**
     * Maps linear time in 0 to 1 onto an eased fraction. Style values that the table maps to
     * anything other than 2, 3 or 4 leave the time unchanged, giving linear motion.
     */
    private static double scaleByMode(double unitTime, int animeMode) {
        // The switch table maps the style value to its easing curve.
        switch (EasingTable.ordinalMap[animeMode - 1])
        {
            case 2:
                unitTime = MiscUtils.easeInSine(unitTime);
                break;
            case 3:
                unitTime = MiscUtils.easeOutSine(unitTime);
                break;
            case 4:
                unitTime = MiscUtils.easeInOutSine(unitTime);
                break;
            default:
                break;
        }
        return unitTime;
    }

    /**
     * Widens by 4 and keeps the height, so a 100 by 50 box becomes 104 by 50.
     */
    private static Rect2i expandBounds(Rect2i bounds) {
        return bounds.withSize(bounds.size.plus(4, 0));
    }
    
    /**
     * The parent must be a JViewport. The user size is the largest of content width plus 4, the
     * viewport width in view units and 12, by the largest of content height, viewport height and
     * 8. Example: content 300 by 150 in a 500 by 400 viewport gives 500 by 400, so the canvas at
     * least fills the viewport.
     */
    private void updateCanvasSize(Vector2i size) {
        Vector2 scrollSize = Vector2.ZERO;
        JViewport viewport = (JViewport) this.getParent();
        
        if (viewport != null)
        {
            scrollSize = toViewSizeOf(new Vector2(viewport.getSize()));
        }
        
        double maxWidth = MathUtil.maxOfThreeDoubles(
            size.x + 4, scrollSize.x, minCanvasSize.x);
        double maxHeight = MathUtil.maxOfThreeDoubles(
            size.y, scrollSize.y, minCanvasSize.y);
        
        setUserSize(new Vector2(maxWidth, maxHeight));
    }

    /**
     * Only resizes the canvas to the current main layer; no scroll request is made in this method.
     */
    @Override
    public final void scrollToSelection() {
        if (mainShapes != null)
        {
            Rect2i bounds = mainShapes.getBounds();
            updateCanvasSize(bounds.size);
        }
    }

    /**
     * Reporting opaque lets Swing skip painting ancestors underneath; on screen paintComponent
     * fills the whole canvas with the background colour.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * When updateNow is set, the old label area is repainted first so that a moved or removed
     * label leaves no trace. With exactly one selected entity, the label is placed 8 px right of
     * its row shape's origin and keyed "edgeinfo", the key getToolTipText looks for. A
     * non-positive label size leaves hoverShape unchanged, and any other selection count clears
     * it.
     */
    private void updateHoverShape(boolean updateNow) {
        if (hoverShape != null &&
            updateNow)
        {
            repaint((hoverShape.getTotalBounds()).toAwtRectangle());
        }
        if (selectedEntities.size() == 1)
        {
            Iterator nextIter = selectedEntities.iterator();
            
            ElementId next = (ElementId) nextIter.next();
            
            AbstractShape shape = rowShapes.getShape(next);
            
            Vector2 labelSize = WeightEdgeShape.computeLabelSize(document, next);
            
            if (!labelSize.isNonPositive())
            {
                Point2 pos = toViewSize(shape.getBounds().origin);
                Point2 pos2 = pos.translate(8.0, 0.0);
                Rect2d bounds = new Rect2d(pos2, labelSize);
                NodeHolder labelHolder = new NodeHolder(next, "edgeinfo");
                hoverShape = new WeightEdgeShape(labelHolder, bounds, document, this);

                ((WeightEdgeShape) hoverShape).isModified();
                hoverShape.setShadowSize(2.0);

                hoverShape.setStrokeColor(selectionColor);
                hoverBounds = toViewRect(hoverShape.getBounds());
                if (updateNow)
                {
                    repaint((hoverShape.getTotalBounds()).toAwtRectangle());
                }
            }
        }
        else
        {
            hoverShape = null;
        }
    }

    private static Vector2 getImageableSize(PageFormat pageFormat) {
        return new Vector2(pageFormat.getImageableWidth(),
            pageFormat.getImageableHeight());
    }
    
    /**
     * A header or footer band of 16 is reserved when any of its three slots is non-empty, so each
     * text array needs at least three entries. Example: bounds 1500 by 900, imageable 540 by 720
     * and a header only give ceil(2.78) = 3 across and ceil(900 / 704) = 2 down. A zero count is
     * raised to 1, and printScale is reset to 1.
     */
    @Override
    public final void configure(Dimension retd, PageFormat pageFormat, String[] headerText,
                                       String[] footerText) {
        Vector2 imageSize = getImageableSize(pageFormat);
        
        int headerSize = 0;
        int footerSize = 0;
        
        if (headerText[0].length() > 0 ||
            headerText[1].length() > 0 ||
            headerText[2].length() > 0)
        {
            headerSize = 16;
        }
        if (footerText[0].length() > 0 ||
            footerText[1].length() > 0 ||
            footerText[2].length() > 0)
        {
            footerSize = 16;
        }
        Rect2i bounds = getViewBounds();
        double pagesAcross = Math.ceil(bounds.size.x / imageSize.x);
        double pagesDown = Math.ceil(bounds.size.y / (imageSize.y - headerSize - footerSize));
        if (pagesAcross == 0.0)
        {
            pagesAcross = 1.0;
        }
        if (pagesDown == 0.0)
        {
            pagesDown = 1.0;
        }
        retd.setSize(pagesAcross, pagesDown);
        printScale = 1.0;
    }
    
    /**
     * Fits the content into the requested grid by whichever side is tighter, then computes the
     * other count at that scale. Example: content 1000 by 500, imageable 500 by 700 with no bands,
     * 1 by 1 requested: 500/700 is less than 2, so the scale is 0.5 and the result is 1 across by
     * ceil(250 / 700) = 1 down.
     */
    @Override
    public final Vector2i paginate(PageFormat pageFormat, int pagesAcross,
                                             int pagesDown, String[] headerText,
                                             String[] footerText) {
        Vector2 imageSize = getImageableSize(pageFormat);

        int headerSize = 0;
        int footerSize = 0;
        
        if (headerText[0].length() > 0 ||
            headerText[1].length() > 0 ||
            headerText[2].length() > 0)
        {
            headerSize = 16;
        }
        if (footerText[0].length() > 0 ||
            footerText[1].length() > 0 ||
            footerText[2].length() > 0)
        {
            footerSize = 16;
        }
        
        Rect2i bounds = getViewBounds();
        
        if (bounds.size.x == 0 ||
            bounds.size.y == 0)
        {
            printScale = 1.0;
            return new Vector2i(1, 1);
        }
        double widthWeight = imageSize.x * pagesAcross;
        double heightWeight = (imageSize.y - headerSize - footerSize) * pagesDown;
        
        if (widthWeight / heightWeight < (double) bounds.size.x / bounds.size.y)
        {
            printScale = widthWeight / bounds.size.x;
            int maxPagesAcross = (int) Math.ceil(
                bounds.size.x * printScale / imageSize.x);
            
            // Each pass shrinks the scale by 1 percent until ceil no longer exceeds the request,
            // absorbing rounding where the product lands just above a page boundary.
            while (maxPagesAcross > pagesAcross)
            {
                printScale *= 0.99;
                maxPagesAcross = (int) Math.ceil(
                    (bounds.size.x * printScale / imageSize.x));
            }
            pagesDown =
                (int) Math.ceil(bounds.size.y * printScale / (imageSize.y - headerSize - footerSize));
        }
        else
        {
            printScale = heightWeight / bounds.size.y;
            int maxPagesDown = (int) Math.ceil(
                ((bounds.size.y * printScale) / (imageSize.y - headerSize - footerSize)));
            while (maxPagesDown > pagesDown)
            {
                printScale *= 0.99;
                maxPagesDown = (int) Math.ceil(
                    bounds.size.y * printScale / (imageSize.y - headerSize - footerSize));
            }
            pagesAcross =
                (int) Math.ceil(bounds.size.x * printScale / imageSize.x);
        }
        return new Vector2i(pagesAcross, pagesDown);
    }
    
    /**
     * Fixes the scale from the requested pages across and returns the pages down that it needs.
     * Example: content 2000 by 1200, imageable 500 by 700 with a header gives a scale of 1000 /
     * 2000 = 0.5 and ceil(600 / 684) = 1 page down. Empty content gives 1 with a scale of 1.
     */
    @Override
    public final int countPages(PageFormat pageFormat,
                                      int pagesAcross, String[] headerText,
                                      String[] footerText) {
        Vector2 imageSize = getImageableSize(pageFormat);

        int headerSize = 0;
        int footerSize = 0;
        
        if (headerText[0].length() > 0 ||
            headerText[1].length() > 0 ||
            headerText[2].length() > 0)
        {
            headerSize = 16;
        }
        if (footerText[0].length() > 0 ||
            footerText[1].length() > 0 ||
            footerText[2].length() > 0)
        {
            footerSize = 16;
        }

        Rect2i bounds = getViewBounds();
        
        if (bounds.size.x == 0 ||
            bounds.size.y == 0)
        {
            printScale = 1.0;
            return 1;
        }
        else
        {
            double widthWeight = pagesAcross * imageSize.x;
            printScale = widthWeight / bounds.size.x;
            
            int maxPagesAcross = (int) Math.ceil(
                bounds.size.x * printScale / imageSize.x);
            
            assert(maxPagesAcross >= pagesAcross);
            
            while (maxPagesAcross > pagesAcross)
            {
                printScale *= 0.99;
                maxPagesAcross = (int) Math.ceil(
                    (bounds.size.x * printScale / imageSize.x));
            }
            
            return (int) Math.ceil(bounds.size.y * printScale / (imageSize.y - headerSize - footerSize));
        }
    }
    
    /**
     * The mirror of countPages: fixes the scale from the requested pages down and returns
     * the pages across it needs.
     */
    @Override
    public final int countRows(PageFormat pageFormat, int pagesDown,
                                      String[] headerText, String[] footerText) {
        Vector2 imageSize = getImageableSize(pageFormat);
        
        int headerSize = 0;
        int footerSize = 0;
        
        if (headerText[0].length() > 0 ||
            headerText[1].length() > 0 ||
            headerText[2].length() > 0)
        {
            headerSize = 16;
        }
        if (footerText[0].length() > 0 ||
            footerText[1].length() > 0 ||
            footerText[2].length() > 0)
        {
            footerSize = 16;
        }
        
        Rect2i bounds = getViewBounds();
        
        if (bounds.size.x == 0 ||
            bounds.size.y == 0)
        {
            printScale = 1.0;
            return 1;
        }
        else
        {
            // Example: content 2000 by 1200 with a 700-high band and 1 page down gives a scale of
            // about 0.583 and ceil(2.33) = 3 pages across.
            double heightWeight = pagesDown * (imageSize.y - headerSize - footerSize);
            printScale = heightWeight / bounds.size.y;
            
            int maxPagesDown = (int) Math.ceil(
                bounds.size.y * printScale / (imageSize.y - headerSize - footerSize));
            
            assert(maxPagesDown >= pagesDown);
            
            while (maxPagesDown > pagesDown)
            {
                printScale *= 0.99;
                maxPagesDown = (int) Math.ceil(
                    (bounds.size.y * printScale / (imageSize.y - headerSize - footerSize)));
            }
            return (int) Math.ceil(bounds.size.x * printScale / imageSize.x);
        }
    }
    
    /**
     * Layouts -2, 3 and 4 add the row header width and the time ruler height to the content.
     * Layout 1 adds only the ruler height, and layout 2 measures the row header plus the ruler. -1
     * and any other value use the bare content. Every case keeps its source's origin.
     */
    @Override
    public final Rect2i getViewBounds() {
        Rect2i bounds;
        switch (layoutMode) {
            case -2:
            {
                Rect2i contentBounds = getContentBounds().toRect2i();
                
                int xw = contentBounds.size.x + (int) rowHeader.getBoundsBox().size.x;
                int yh = contentBounds.size.y + scrollHeader.getBounds().height;
                
                bounds = contentBounds.withSize(new Vector2i(xw, yh));
                break;
            }
            case -1:
                bounds = getContentBounds().toRect2i();
                break;
            case 1:
            {
                Rect2i contentBounds = getContentBounds().toRect2i();
                
                int xw = contentBounds.size.x;
                int yh = contentBounds.size.y + scrollHeader.getBounds().height;
                
                bounds = contentBounds.withSize(new Vector2i(xw, yh));
                break;
            }
            case 2:
            {
                Rect2i rowBounds = rowHeader.getBoundsBox().toRect2i();
                
                int xw = rowBounds.size.x;
                int yh = rowBounds.size.y + scrollHeader.getBounds().height;
                
                bounds = rowBounds.withSize(new Vector2i(xw, yh));
                break;
            }
            case 3:
            case 4:
            {
                Rect2i contentBounds = getContentBounds().toRect2i();
                
                int xw = contentBounds.size.x + (int) rowHeader.getBoundsBox().size.x;
                int yh = contentBounds.size.y + scrollHeader.getBounds().height;
                
                bounds = contentBounds.withSize(new Vector2i(xw, yh));
                break;
            }
            default:
                bounds = getContentBounds().toRect2i();
                break;
        }
        return bounds;
    }

    /**
     * Printable entry point: the headers, footers, selection halo and ink-saving flag all come
     * from the document's print settings.
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        return printPage(graphics, pageFormat, pageIndex, document.getHeaders(),
            document.getFooters(), document.isPrintShowSelectionHalo(), document.isPrintSaveInk());
    }
    
    /**
     * Renders one tile of the chart. printScale must already be set by configure or one of
     * the page-count methods, because the page total and the drawing scale both read it. Returns 1
     * past the last page and 0 for a drawn page, the values of Printable's NO_SUCH_PAGE and
     * PAGE_EXISTS.
     */
    @Override
    public final int printPage(Graphics graphics, PageFormat pageFormat, int pageIndex,
                               String[] headerText, String[] footerText,
                               boolean printShadows, boolean highQuality) {
        Rect2i printBounds = this.getViewBounds();

        Vector2 imageSize = getImageableSize(pageFormat);

        int headerSize = 0;
        int footerSize = 0;
        
        if (headerText[0].length() > 0 ||
            headerText[1].length() > 0 ||
            headerText[2].length() > 0)
        {
            headerSize = 16;
        }
        if (footerText[0].length() > 0 ||
            footerText[1].length() > 0 ||
            footerText[2].length() > 0)
        {
            footerSize = 16;
        }
        
        int addSize = headerSize + footerSize;
                
        // The grid is recomputed from printScale, so it must match what the caller used. Example:
        // 2 across by 3 down gives 6 pages, so pageIndex 6 returns past the end.
        int pagesAcross = (int) Math.ceil(
            printBounds.size.x * printScale / imageSize.x);
        
        int pages = pagesAcross * (int) Math.ceil(
            printBounds.size.y * printScale / (imageSize.y - addSize));
        
        if (pageIndex >= pages)
        {
            return 1;
        }
        
        Graphics2D g = (Graphics2D) graphics;
        Edition edition = Edition.getInstance();
        
        boolean licensed = AbstractApplication.getApplication().isLicensed();
        
        // Watermark each page unless the application is licensed.
        if (!licensed)
        {
            String edLabel = edition.getEditionLabel().toUpperCase();
            // Font size grows with the smaller imageable side. Example: 468 by 648 gives 64 × 468
            // / 612 ≈ 48.9, truncated to 48.
            float theSize = 64.0F * (float) Math.min(imageSize.x, imageSize.y) / 612.0F;
            Font labelFont = new Font("SansSerif", Font.BOLD, (int) theSize);
            String drawLLabel = licensed ?
                edLabel :
                FLRes.INSTANCE.getString("fl.flying.logic");

            g.setColor(licensed ?
                NoteEditor.SHADOW_COLOR :
                NoteEditor.ERROR_COLOR);
            g.setFont(labelFont);

            FontMetrics fontMetrics = g.getFontMetrics();
            Rectangle2D stringBounds = fontMetrics.getStringBounds(drawLLabel, g);
            AffineTransform transform = g.getTransform();

            // Rotates by minus a quarter pi (45 degrees) about the imageable center, on top of the
            // page transform, and the original is put back after drawing.
            transform.rotate(-0.7853981633974483, imageSize.x / 2.0,
                imageSize.y / 2.0);
            
            AffineTransform pageTransform = g.getTransform();
            g.setTransform(transform);
            float xcoord = (float) pageFormat.getImageableX() +
                ((float) imageSize.x - (int) stringBounds.getWidth()) / 2.0F;
            float ycoord = (float) pageFormat.getImageableY() + (float) imageSize.y / 2.0F;
            
            g.drawString(drawLLabel, xcoord, ycoord);
            
            g.setTransform(pageTransform);
        }
        // Header texts share one baseline at the imageable top plus the ascent. The left text
        // starts at the imageable left, the centre text is centred on the full page width, and the
        // right text ends at the imageable right. Tokens are expanded with a 1-based page number
        // and the page total.
        if (headerSize != 0)
        {
            Font headerFont = new Font("SansSerif", Font.BOLD, 8);
            g.setColor(Color.BLACK);
            g.setFont(headerFont);
            FontMetrics headerMetrics = g.getFontMetrics();
            
            if (headerText[0].length() > 0)
            {
                String expTitle =
                    document.expandHeaderFooterTokens(headerText[0], pageIndex + 1, pages);
                float xcoord = (float) pageFormat.getImageableX();
                float ycoord = (float) pageFormat.getImageableY() + headerMetrics.getAscent();

                g.drawString(expTitle, xcoord, ycoord);
            }
            if (headerText[1].length() > 0)
            {
                String centerTitle =
                    document.expandHeaderFooterTokens(headerText[1], pageIndex + 1, pages);
                Rectangle2D titleMetrics = headerMetrics.getStringBounds(centerTitle, g);
                float xcoord = (float) ((pageFormat.getWidth() - titleMetrics.getWidth()) / 2.0);
                float ycoord = (float) pageFormat.getImageableY() + headerMetrics.getAscent();

                g.drawString(centerTitle, xcoord, ycoord);
            }
            if (headerText[2].length() > 0)
            {
                String rightTitle =
                    document.expandHeaderFooterTokens(headerText[2], pageIndex + 1, pages);

                Rectangle2D rightMetrics = headerMetrics.getStringBounds(rightTitle, g);
                double rightMetricWidth = rightMetrics.getWidth();
                float xcoord = (float) (pageFormat.getImageableX() + pageFormat.getImageableWidth() - rightMetricWidth);

                float ycoord = (float) pageFormat.getImageableY() + headerMetrics.getAscent();

                g.drawString(rightTitle, xcoord, ycoord);
            }
        }
        // Footer baselines sit one descent above the imageable bottom, with the same left, centre
        // and right placement as the header.
        if (footerSize != 0)
        {
            Font footerFont = new Font("SansSerif", Font.BOLD, 8);
            g.setColor(Color.BLACK);
            g.setFont(footerFont);
            FontMetrics footerMetrics = g.getFontMetrics();
            
            if (footerText[0].length() > 0)
            {
                String expTitle =
                    document.expandHeaderFooterTokens(footerText[0], pageIndex + 1, pages);
                float xcoord = (float) pageFormat.getImageableX();
                float ycoord = (float) (pageFormat.getImageableY() + imageSize.y -
                    footerMetrics.getDescent());

                g.drawString(expTitle, xcoord, ycoord);
            }
            if (footerText[1].length() > 0)
            {
                String centerTitle =
                    document.expandHeaderFooterTokens(footerText[1],
                    pageIndex + 1, pages);
                Rectangle2D titleMetrics = footerMetrics.getStringBounds(centerTitle, g);
                double rightMetricWidth = titleMetrics.getWidth();
                float xcoord = (float) ((pageFormat.getWidth() - rightMetricWidth) / 2.0);
                float ycoord = (float) (pageFormat.getImageableY() + imageSize.y -
                    footerMetrics.getDescent());

                g.drawString(centerTitle, xcoord, ycoord);
            }
            if (footerText[2].length() > 0)
            {
                String rightTitle =
                    document.expandHeaderFooterTokens(footerText[2],
                    pageIndex + 1, pages);
                Rectangle2D rightMetrics = footerMetrics.getStringBounds(rightTitle, g);
                double rightMetricWidth = rightMetrics.getWidth();
                float xcoord = (float) (pageFormat.getImageableX() + pageFormat.getImageableWidth() -
                    rightMetricWidth);
                float ycoord = (float) (pageFormat.getImageableY() + imageSize.y -
                    footerMetrics.getDescent());

                g.drawString(rightTitle, xcoord, ycoord);
            }
        }
        Shape pageClip = g.getClip();
        // The column is pageIndex % pagesAcross and the row is pageIndex / pagesAcross. Example: 3
        // across and page 4 give column 1, row 1, so the chart is shifted left by one imageable
        // width and up by one band height. The vertical offset also adds half the reserved header
        // and footer space.
        double newX = pageFormat.getImageableX() - (pageIndex % pagesAcross) * imageSize.x;
        double newY = pageFormat.getImageableY() + addSize / 2 -
            (pageIndex / pagesAcross) * (imageSize.y - addSize);
        
        g.translate(newX, newY);
        // The clip and translation are set in page units before scaling, so each tile covers
        // exactly one imageable area of the scaled chart.
        g.setClip((int)((pageIndex % pagesAcross) * imageSize.x),
            (int)((pageIndex / pagesAcross) * (imageSize.y - addSize)),
            (int) imageSize.x, (int)(imageSize.y - addSize));
        
        g.scale(printScale, printScale);
        // Shadows and ink saving are switched for this page only and put back afterwards. The clip
        // is restored, while the translation and scale stay on the Graphics passed in.
        AbstractShape.setShadowsEnabled(printShadows);
        
        setSaveInk(highQuality);
        
        paintTo(g);
        setSaveInk(false);
        AbstractShape.setShadowsEnabled(true);

        g.setClip(pageClip);
        
        return 0;
    }
    
    /**
     * Takes the first unbroken run of fully opaque HighlightShapes in drawing order. The last
     * shape in the run loses its clip area, and each earlier one gets the last shape's fill area
     * plus the stroke areas of the shapes between them. Example: for A, B, C, C gets none, B gets
     * fill(C) and A gets fill(C) plus stroke(B). A run of one just has its clip cleared.
     */
    private void mergeBorderAreas() {
        boolean hasShapes = false;
        ArrayList shapes = new ArrayList();
        Iterator list = mainShapes.iterator();

        while (list.hasNext())
        {
            AbstractShape shape = (AbstractShape) list.next();
            
            if (shape instanceof HighlightShape &&
                shape.getOpacity() == 1.0)
            {
                hasShapes = true;
                shapes.add((HighlightShape) shape);
            }
            else if (hasShapes)
            {
                break;
            }
        }

        int shapesRef = shapes.size();
        if (shapesRef > 1)
        {
            ListIterator iter = shapes.listIterator(shapesRef);

            HighlightShape lastShape = (HighlightShape) iter.previous();
            Area last = new Area(lastShape.getFillArea());
            lastShape.setClipArea((Area) null);
            while (true)
            {
                HighlightShape shape1 = (HighlightShape) iter.previous();

                shape1.setClipArea((Area) last.clone());

                if (!iter.hasPrevious())
                {
                    break;
                }
                last.add(shape1.getStrokeArea());
            }
        }
        else if (shapesRef == 1)
        {
            HighlightShape shape3 = (HighlightShape) shapes.get(0);

            shape3.setClipArea((Area) null);
        }
    }

    @Override
    public final void setPreviewPage(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    @Override
    public final void reset() {
        layoutMode = 0;
    }
    
    /**
     * Converts a model rectangle to view space, rounded outward so partial pixels are covered, and
     * queues a repaint.
     */
    public final void repaintRegion(Rect2i contentBounds) {
        Rect2i drawBounds = toViewRect(contentBounds.toRect2d()).roundOutward().toRect2i();

        repaint(drawBounds.origin.pointX, drawBounds.origin.pointY, drawBounds.size.x, drawBounds.size.y);
    }

    /**
     * Paints synchronously instead of queueing. The animation loops in rebuildChart use this
     * because, when they run on the event thread, a queued repaint would not appear until they
     * finish.
     */
    private void paintRegion(Rect2i contentBounds) {
        Rect2i drawBounds = toViewRect(contentBounds.toRect2d()).roundOutward().toRect2i();

        paintImmediately(drawBounds.origin.pointX, drawBounds.origin.pointY,
                         drawBounds.size.x, drawBounds.size.y);
    }

    /**
     * Passes mode false, so isDrawingAllowed reports false for the whole call and paintComponent
     * fills the entire canvas.
     */
    @Override
    public final void paintTo(Graphics2D g2d) {
        this.paintItems(g2d, false);
    }

    /**
     * Does nothing before the first build. drawingEnabled follows the mode argument until the end
     * of the call. Layout -2 draws the column header at the origin, the time ruler to the right of
     * the row header, the row header below the ruler, and the chart offset by both. Layout -1
     * draws the chart alone, layout 0 paints as on screen, and any other mode draws nothing.
     */
    @Override
    public final void paintItems(Graphics2D g2d, boolean mode) {
        if (mainShapes == null)
        {
            return;
        }
        GraphicsUtils.enableQualityHints(g2d);

        mergeBorderAreas();
        drawingEnabled = mode;

        switch (layoutMode) {
            case -2:
            {
                int offset = (int) rowHeader.getBoundsBox().size.x;

                int height = scrollHeader.getBounds().height;

                columnHeader.paintComponent(g2d);

                AffineTransform transform = g2d.getTransform();

                g2d.translate(offset, 0);
                scrollHeader.paintComponent(g2d);
                g2d.setTransform(transform);

                g2d.translate(0, height);

                rowHeader.paintComponent(g2d);
                try
                {
                    // printingNow is set inside the try, and the finally block puts rowShapes back
                    // as mainShapes even if painting throws. The print layer is built on first use
                    // and reused until a rebuild or animateTransition drops it.
                    printingNow = true;
                    if (overlayShapes == null)
                    {
                        buildPrintShapes();
                    }
                    mainShapes = overlayShapes;
                    g2d.setTransform(transform);
                    g2d.translate(offset, height);
                    this.paintComponent(g2d);
                }
                finally
                {
                    g2d.setTransform(transform);
                    
                    mainShapes = rowShapes;
                    printingNow = false;
                }
                break;
            }
            case -1:
                try
                {
                    printingNow = true;
                    if (overlayShapes == null)
                    {
                        buildPrintShapes();
                    }
                    mainShapes = overlayShapes;
                    this.paintComponent(g2d);
                }
                finally
                {
                    mainShapes = rowShapes;
                    printingNow = false;
                }
                break;
            case 0: 
                this.paintComponent(g2d);
                break;
            default:
                break;
        }
        drawingEnabled = true;
    }

    @Override
    protected void paintComponent(Graphics g) {
        
        Graphics2D g2d = (Graphics2D) g;
        
        // Restoring a parked group here means the group held by animateTransition is used for
        // painting at most once more.
        if (savedShapes != null)
        {
            mainShapes = savedShapes;
            rowShapes = mainShapes;
            overlayShapes = null;
            savedShapes = null;
        }
        GraphicsUtils.enableQualityHints(g2d);

        if (mainShapes != null)
        {
            Rect2i contentSize = mainShapes.getBounds();
            int bottomY = 0;
            
            // bottomY is the lower edge of the layer when rows exist and 0 otherwise. At 0 the
            // separator line is skipped and the layer is told its height is 0.
            if (rows.size() > 0)
            {
                GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
                bottomY = contentSize.maxY();
            }
            
            ColorRGB fillColor =
                (layoutMode == 0 ?
                    backgroundColor : ColorRGB.WHITE);
            
            // On screen the whole canvas is filled: the row shading drawn over the rows is
            // translucent, so what a repaint finds under them must not show through. Elsewhere,
            // with row shading, only the area below bottomY is filled, so a printed page keeps
            // what is drawn under its rows, such as the trial watermark.
            GraphicsUtils.applyColor(g2d, fillColor);
            if (layoutMode == 0 || !isDrawingAllowed())
            {
                GraphicsUtils.fillRect(g2d, new Rect2d(0.0, 0.0, getUserSize()));
            }
            else if (bottomY < getUserSize().y)
            {
                GraphicsUtils.fillRect(g2d, new Rect2d(0.0, bottomY, getUserSize().x,
                    getUserSize().y - bottomY));
            }

            mergeBorderAreas();
            
            if (mainShapes instanceof GanttLayer)
            {
                ((GanttLayer) mainShapes).setHeight(bottomY);
            }
            mainShapes.draw(g2d, true);

            // The hover label is left out of a content-only print. At any zoom other than 1 only
            // the x axis is scaled by 1/zoom, so a zoom of 2 scales by 0.5 and the label keeps its
            // width.
            if (hoverShape != null &&
                layoutMode != -1)
            {
                if (getZoom() != 1.0)
                {
                    AffineTransform t = g2d.getTransform();

                    double zw = 1.0 / getZoom();
                    g2d.scale(zw, 1.0);
                    
                    hoverShape.paint(g2d, true);

                    g2d.setTransform(t);
                }
                else
                {
                    hoverShape.paint(g2d, true);
                }
            }

            // The separator runs across the whole user width at the bottom of the rows.
            if (bottomY > 0 &&
                layoutMode != -1)
            {
                g2d.setColor(Color.BLACK);
                g2d.drawLine(0, bottomY, (int) (getUserSize().x),
                    bottomY);
            }
        }
    }

    public final int getTitleWidth() {
        return document.getChartTitleColumnWidth();
    }

    public final boolean isShowClass() {
        return document.isChartClassVisible();
    }

    public final int getClassWidth() {
        return document.getChartClassColumnWidth();
    }

    /**
     * The start, finish, effort, completion and resource columns count as visible only when
     * project management is visible as well as the column's own flag.
     */
    public final boolean isStartVisible() {
        return (document.isProjectManagementVisible() &&
            document.isChartStartDateVisible());
    }

    public final boolean isFinishVisible() {
        return (document.isProjectManagementVisible() &&
            document.isChartEndDateVisible());
    }

    public final boolean isEffortVisible() {
        return (document.isProjectManagementVisible() &&
            document.isChartEffortVisible());
    }

    public final boolean isCompletionVisible() {
        return (document.isProjectManagementVisible() &&
            document.isChartCompletionVisible());
    }

    public final boolean isResourceVisible() {
        return (document.isProjectManagementVisible() &&
            document.isChartResourceVisible());
    }

    public final int getResourceWidth() {
        return document.getChartResourceColumnWidth();
    }

    /**
     * Packs the column flags into bits: 1 confidence, 2 entity id, 4 class, 8 effort, 0x10 start,
     * 0x20 finish, 0x40 completion and 0x80 resource. The layout then places these columns in its
     * own order, with class first, not in bit order.
     */
    public final HashMap getColumnLayout() {
        int bits = 0;
        
        if (document.isConfidenceVisible())
        {
            bits = 1;
        }
        if (document.isEntityIDVisible())
        {
            bits |= 2;
        }
        if (document.isChartClassVisible())
        {
            bits |= 4;
        }
        if (isEffortVisible())
        {
            bits |= 8;
        }
        if (isStartVisible())
        {
            bits |= 0x10;
        }
        if (isFinishVisible())
        {
            bits |= 0x20;
        }
        if (isCompletionVisible())
        {
            bits |= 0x40;
        }
        if (isResourceVisible())
        {
            bits |= 0x80;
        }
        return this.computeColumnLayout(bits);
    }

    public final HashMap computeColumnLayout(int bits) {
        HashMap lm = new HashMap();
        
        lm.put("index-left", 3);
        lm.put("index-width", 22);
        lm.put("index-line", 27);
        
        lm.put("note-left", 30);
        lm.put("note-line", 42);
        
        lm.put("disclosure-left", 45);
        
        int mark = (int) (45.0 + (ChartCanvas.smallIconSize.x + 2.0));
        
        lm.put("title-left", mark);
        lm.put("title-width", document.getChartTitleColumnWidth());
        mark += document.getChartTitleColumnWidth() + 2;
        lm.put("title-line", mark);
        if ((bits & 0x4) != 0)
        {
            mark += 3;
            
            lm.put("class-color", mark);
            mark += 8;
            
            lm.put("class-left", mark);
            
            lm.put("class-width", document.getChartClassColumnWidth() - 8);
            
            mark += document.getChartClassColumnWidth() + 2;
            lm.put("class-line", mark);
        }
        else
        {
            lm.put("class-line", 0);
        }
        if ((bits & 0x1) != 0)
        {
            mark += 2;
            
            lm.put("confidence-left", mark);
            
            // The compound assignment narrows the double sum back to int, adding 18. Because mark
            // is an int, every value boxes to Integer, which getHeaderRects casts back.
            mark += ChartCanvas.largeIconSize.x + 1.0;
            lm.put("confidence-line", mark);
        }
        else
        {
            lm.put("confidence-line", 0);
        }
        if ((bits & 0x2) != 0)
        {
            mark += 3;
            lm.put("eid-left", mark);
            lm.put("eid-width", 22);
            mark += 22 + 2;
            lm.put("eid-line", mark);
        }
        else
        {
            lm.put("eid-line", 0);
        }
        if ((bits & 0x8) != 0)
        {
            mark += 3;
            lm.put("effort-left", mark);
            lm.put("effort-width", 46);
            mark += 48;
            lm.put("effort-line", mark);
        }
        else
        {
            lm.put("effort-line", 0);
        }
        if ((bits & 0x10) != 0)
        {
            mark += 3;
            lm.put("start-left", mark);
            lm.put("start-width", 52);
            mark += 54;
            lm.put("start-line", mark);
        }
        else
        {
            lm.put("start-line", 0);
        }
        if ((bits & 0x20) != 0)
        {
            mark += 3;
            lm.put("finish-left", mark);
            lm.put("finish-width", 52);
            mark += 54;
            lm.put("finish-line", mark);
        }
        else
        {
            lm.put("finish-line", 0);
        }
        if ((bits & 0x40) != 0)
        {
            mark += 2;
            lm.put("completion-left", mark);
            mark += ChartCanvas.largeIconSize.x + 1.0;
            lm.put("completion-line", mark);
        }
        else
        {
            lm.put("completion-line", 0);
        }
        if ((bits & 0x80) != 0)
        {
            mark += 3;
            lm.put("resource-left", mark);
            lm.put("resource-width", document.getChartResourceColumnWidth());
            mark += document.getChartResourceColumnWidth() + 2;
            lm.put("resource-line", mark);
        }
        else
        {
            lm.put("resource-line", 0);
        }
        lm.put("total-width", mark);
        return lm;
    }
    
    /**
     * Repeats the arithmetic of computeColumnLayout and keeps only the line positions, so both
     * methods must change together. Here a hidden column's key is absent instead of mapped to 0.
     */
    public final HashMap getColumnLines() {
        int bits = 0;
        
        if (document.isConfidenceVisible())
        {
            bits = 1;
        }
        if (document.isEntityIDVisible())
        {
            bits |= 2;
        }
        if (document.isChartClassVisible())
        {
            bits |= 4;
        }
        if (isEffortVisible())
        {
            bits |= 8;
        }
        if (isStartVisible())
        {
            bits |= 0x10;
        }
        if (isFinishVisible())
        {
            bits |= 0x20;
        }
        if (isCompletionVisible())
        {
            bits |= 0x40;
        }
        if (isResourceVisible())
        {
            bits |= 0x80;
        }
        HashMap lm = new HashMap();
        
        lm.put("index-line", 27);
        lm.put("note-line", 42);
        
        int mark = (int) (45.0 + (ChartCanvas.smallIconSize.x + 2.0));
        
        mark += document.getChartTitleColumnWidth() + 2;
        lm.put("title-line", mark);
        
        if ((bits & 0x4) != 0)
        {
            mark += 3;
            
            mark += 8;
            
            mark += document.getChartClassColumnWidth() + 2;
            lm.put("class-line", mark);
        }
        if ((bits & 0x1) != 0)
        {
            mark += 2;
            
            mark += ChartCanvas.largeIconSize.x + 1.0;
            lm.put("confidence-line", mark);
        }
        if ((bits & 0x2) != 0)
        {
            mark += 3;
            mark += 22 + 2;
            lm.put("eid-line", mark);
        }
        if ((bits & 0x8) != 0)
        {
            mark += 3;
            mark += 48;
            lm.put("effort-line", mark);
        }
        if ((bits & 0x10) != 0)
        {
            mark += 3;
            mark += 52 + 2;
            lm.put("start-line", mark);
        }
        if ((bits & 0x20) != 0)
        {
            mark += 3;
            mark += 52 + 2;
            lm.put("finish-line", mark);
        }
        if ((bits & 0x40) != 0)
        {
            mark += 2;
            mark += ChartCanvas.largeIconSize.x + 1.0;
            lm.put("completion-line", mark);
        }
        if ((bits & 0x80) != 0)
        {
            mark += 3;
            mark += document.getChartResourceColumnWidth() + 2;
            lm.put("resource-line", mark);
        }
        return lm;
    }
    
    /**
     * Uses one slot per column in constructor order. Slots for hidden columns stay null, and
     * confidence and completion have no slot. Labels are centred vertically, so a 20-high header
     * with ascent 11 and descent 3 gives top 3. columnHeader must be displayable, because
     * getGraphics returns null otherwise.
     */
    public final Rect2d[] getHeaderRects() {
        Rect2d[] bounds = new Rect2d[8];
        
        Graphics2D g2d = (Graphics2D) columnHeader.getGraphics();
        FontRenderContext frc = g2d.getFontRenderContext();
        Font font = g2d.getFont();
        double ascent = GraphicsUtils.getAscent(frc, font);
        double descent = GraphicsUtils.getDescent(frc, font);
        
        Rectangle headerBounds = columnHeader.getBounds();
        int height = (int) (headerBounds.getHeight());
        HashMap lm = this.getColumnLayout();

        double top = (height - ascent - descent) / 2.0;
        
        bounds[0] = new Rect2d(
            (((Integer) lm.get("index-left")).intValue()),
             top,
            (((Integer) lm.get("index-width")).intValue()),
             ascent + descent);

        bounds[1] = new Rect2d(
            (((Integer) lm.get("title-left")).intValue()),
             top,
            (((Integer) lm.get("title-width")).intValue()),
             ascent + descent);
        
        if (document.isChartClassVisible())
        {
            bounds[2] = new Rect2d(
                (((Integer) lm.get("class-left")).intValue()),
                 top,
                (((Integer) lm.get("class-width")).intValue()),
                 ascent + descent);
        }
        if (document.isEntityIDVisible())
        {
            bounds[3] = new Rect2d(
                (((Integer) lm.get("eid-left")).intValue()),
                 top,
                (((Integer) lm.get("eid-width")).intValue()),
                 ascent + descent);
        }
        if (isEffortVisible())
        {
            bounds[4] = new Rect2d(
                (((Integer) lm.get("effort-left")).intValue()),
                 top,
                (((Integer) lm.get("effort-width")).intValue()),
                 ascent + descent);
        }
        if (isStartVisible())
        {
            bounds[5] = new Rect2d(
                (((Integer) lm.get("start-left")).intValue()),
                 top,
                (((Integer) lm.get("start-width")).intValue()),
                 ascent + descent);
        }
        if (isFinishVisible())
        {
            bounds[6] = new Rect2d(
                (((Integer) lm.get("finish-left")).intValue()),
                 top,
                (((Integer) lm.get("finish-width")).intValue()),
                 ascent + descent);
        }
        if (isResourceVisible())
        {
            bounds[7] = new Rect2d(
                (((Integer) lm.get("resource-left")).intValue()),
                 top,
                (((Integer) lm.get("resource-width")).intValue()),
                 ascent + descent);
        }
        return bounds;
    }

    /**
     * Returns all eight titles in constructor order, hidden columns included, so indices match
     * getHeaderRects.
     */
    public final String[] getHeaderTitles() {
        String[] titles = new String[8];

        for (int index = 0; index < 8; ++index)
        {
            ColumnLabel column = (ColumnLabel) columns.elementAt(index);

            String title = column.text;
            titles[index] = title;
        }
        return titles;
    }
}
