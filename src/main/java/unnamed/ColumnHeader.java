/*
 * Paints the strip above the chart rows and lets the user resize columns from it. paintComponent
 * draws each visible column's label and its grid separator, taking pixel positions from the
 * chart's column layout map. updateMarkers turns three of those separators into 3-pixel hit
 * rectangles keyed 1 (title), 2 (class) and 7 (resource). HeaderMouseHandler hit-tests these
 * rectangles to drive width drags, and EscapeKeyListener cancels a drag. Both handlers share the
 * drag fields at the bottom of the class. showPopup offers show/hide commands for the optional
 * columns.
 */
package unnamed;

import com.lorrerel.CharSequences;
import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lorrerel.ui.AntialiasedMenuItem;
import com.lorrerel.ui.AntialiasedPopupMenu;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

final class ColumnHeader extends JPanel {

    /**
     * One HeaderMouseHandler serves both the click and the motion listener, so hover found in
     * mouseMoved is visible to mousePressed and mouseDragged. The Escape listener is created here
     * but attached only while a drag is in progress.
     */
    public ColumnHeader(ChartCanvas chart) {
        super();
        this.chart = chart;
        HeaderMouseHandler mh = new HeaderMouseHandler(this, chart);
        addMouseListener(mh);
        addMouseMotionListener(mh);
        addComponentListener(new HeaderResizeListener(this, chart));
        escapeListener = new EscapeKeyListener(this, chart);
        setVisible(true);
    }

    /**
     * Rebuilds the marker map from scratch, so a marker for a column that is now hidden
     * disappears. Each marker starts one pixel left of its separator, is 3 px wide and spans the
     * full header height. For example, a title-line of 200 gives a rectangle at x 199 with width
     * 3. The keys 1, 2 and 7 are the values that the mouse and Escape handlers switch on.
     */
    public final void updateMarkers() {
        HashMap columns = chart.getColumnLayout();
        Rectangle bounds = getBounds();
        markers.clear();
        // The title marker is always added. If the layout map has no "title-line" entry, unboxing
        // the null result throws NullPointerException.
        int pos = ((Integer) columns.get("title-line")).intValue();
        markers.put(1, new Rect2d(pos - 1, 0, 3, bounds.getHeight()));
        // Class and resource markers exist only while those columns are shown, so a hidden column
        // cannot be dragged.
        if (chart.isShowClass()) {
            pos = ((Integer) columns.get("class-line")).intValue();
            markers.put(2, new Rect2d(pos - 1, 0, 3, bounds.getHeight()));
        }
        if (chart.isResourceVisible()) {
            pos = ((Integer) columns.get("resource-line")).intValue();
            markers.put(7, new Rect2d(pos - 1, 0, 3, bounds.getHeight()));
        }
    }

    protected final void paintComponent(Graphics g) {
        // Nothing is drawn until the chart has built its main shapes.
        if (chart.mainShapes == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        FontRenderContext frc = g2d.getFontRenderContext();
        Font font = ChartCanvas.smallFont;
        double ascent = GraphicsUtils.getAscent(frc, font);
        double descent = GraphicsUtils.getDescent(frc, font);
        Rectangle bounds = getBounds();
        int height = (int) bounds.getHeight();
        // Baseline that centres the text vertically: with height 20, ascent 10 and descent 2, y is
        // 14, so the glyphs span 4 to 16 and leave 4 px above and below.
        double y = (height + ascent - descent) / 2;
        HashMap columns = chart.getColumnLayout();
        g2d.setFont(ChartCanvas.smallFont);
        GraphicsUtils.enableQualityHints(g2d);
        GraphicsUtils.applyColor(g2d, ChartCanvas.HEADER_COLOR);
        // The background is as wide as the chart's user size, not just this panel's visible part.
        GraphicsUtils.fillRect((Graphics) g2d, new Rect2d(0, 0, chart.getUserSize().x, height));
        GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
        g2d.drawLine(0, 0, 0, (int) bounds.getHeight());
        GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
        ColumnLabel cl = (ColumnLabel) chart.columns.elementAt(0);
        Rectangle2D stringBounds = font.getStringBounds(cl.text, frc);
        // Centres the index label in its column as left + (width - textWidth) / 2. For example,
        // left 0, width 40 and text 20 give x 10.
        GraphicsUtils.drawText(g2d, cl.text, new Point2(((Integer) columns.get("index-left")).intValue() + (((Integer) columns.get("index-width")).intValue() - stringBounds.getWidth()) / 2, y));
        double pos = ((Integer) columns.get("index-line")).intValue();
        GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
        g2d.drawLine((int) pos, 0, (int) pos, height);
        // The note column gets a separator but no label.
        pos = ((Integer) columns.get("note-line")).intValue();
        g2d.drawLine((int) pos, 0, (int) pos, height);
        GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
        cl = (ColumnLabel) chart.columns.elementAt(1);
        // Unlike the other labels, the title label is left-aligned at the column's left edge.
        GraphicsUtils.drawText(g2d, cl.text, new Point2(((Integer) columns.get("title-left")).intValue(), y));
        pos = ((Integer) columns.get("title-line")).intValue();
        GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
        g2d.drawLine((int) pos, 0, (int) pos, height);
        String text;
        Rect2d strBounds;
        if (chart.isShowClass()) {
            GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
            // Labels are read from chart.columns by fixed position: 0 index, 1 title, 2 class, 3
            // entity id, 4 effort, 5 start, 6 finish, 7 resource. They are painted in that
            // left-to-right order.
            cl = (ColumnLabel) chart.columns.elementAt(2);
            text = cl.text;
            strBounds = GraphicsUtils.getStringBounds(frc, font, text);
            double width = chart.getClassWidth();
            // When the full class label is wider than the class column, the short resource string
            // is drawn instead.
            if (strBounds.size.x > width) {
                text = ChartCanvas.resources.getString("fl.chart.column.class.short");
            }
            // The class label sits 8 px right of the column's left edge rather than centred.
            GraphicsUtils.drawText(g2d, text, new Point2(((Integer) columns.get("class-left")).intValue() + 8, y));
            pos = ((Integer) columns.get("class-line")).intValue();
            GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
            g2d.drawLine((int) pos, 0, (int) pos, height);
        }
        // Confidence visibility is read from the document rather than the chart, and only a
        // separator is drawn for it.
        if (chart.document.isConfidenceVisible()) {
            pos = ((Integer) columns.get("confidence-line")).intValue();
            GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
            g2d.drawLine((int) pos, 0, (int) pos, height);
        }
        if (chart.document.isEntityIDVisible()) {
            cl = (ColumnLabel) chart.columns.elementAt(3);
            stringBounds = font.getStringBounds(cl.text, frc);
            GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
            GraphicsUtils.drawText(g2d, cl.text, new Point2(((Integer) columns.get("eid-left")).intValue() + (((Integer) columns.get("eid-width")).intValue() - stringBounds.getWidth()) / 2, y));
            pos = ((Integer) columns.get("eid-line")).intValue();
            GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
            g2d.drawLine((int) pos, 0, (int) pos, height);
        }
        if (chart.isEffortVisible()) {
            cl = (ColumnLabel) chart.columns.elementAt(4);
            stringBounds = font.getStringBounds(cl.text, frc);
            GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
            GraphicsUtils.drawText(g2d, cl.text, new Point2(((Integer) columns.get("effort-left")).intValue() + (((Integer) columns.get("effort-width")).intValue() - stringBounds.getWidth()) / 2, y));
            pos = ((Integer) columns.get("effort-line")).intValue();
            GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
            g2d.drawLine((int) pos, 0, (int) pos, height);
        }
        if (chart.isStartVisible()) {
            cl = (ColumnLabel) chart.columns.elementAt(5);
            stringBounds = font.getStringBounds(cl.text, frc);
            GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
            GraphicsUtils.drawText(g2d, cl.text, new Point2(((Integer) columns.get("start-left")).intValue() + (((Integer) columns.get("start-width")).intValue() - stringBounds.getWidth()) / 2, y));
            pos = ((Integer) columns.get("start-line")).intValue();
            GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
            g2d.drawLine((int) pos, 0, (int) pos, height);
        }
        if (chart.isFinishVisible()) {
            cl = (ColumnLabel) chart.columns.elementAt(6);
            stringBounds = font.getStringBounds(cl.text, frc);
            GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
            GraphicsUtils.drawText(g2d, cl.text, new Point2(((Integer) columns.get("finish-left")).intValue() + (((Integer) columns.get("finish-width")).intValue() - stringBounds.getWidth()) / 2, y));
            pos = ((Integer) columns.get("finish-line")).intValue();
            GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
            g2d.drawLine((int) pos, 0, (int) pos, height);
        }
        // Completion also gets only a separator, with no label.
        if (chart.isCompletionVisible()) {
            pos = ((Integer) columns.get("completion-line")).intValue();
            GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
            g2d.drawLine((int) pos, 0, (int) pos, height);
        }
        if (chart.isResourceVisible()) {
            cl = (ColumnLabel) chart.columns.elementAt(7);
            int width = chart.getResourceWidth();
            // The resource label is cut to fit the resource column width before being centred, so
            // a narrow column never overflows into its neighbour.
            text = CharSequences.truncateToWidth(cl.text, font, frc, width);
            stringBounds = font.getStringBounds(text, frc);
            GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
            GraphicsUtils.drawText(g2d, text, new Point2(((Integer) columns.get("resource-left")).intValue() + (((Integer) columns.get("resource-width")).intValue() - stringBounds.getWidth()) / 2, y));
            pos = ((Integer) columns.get("resource-line")).intValue();
            GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
            g2d.drawLine((int) pos, 0, (int) pos, height);
        }
        // Top and bottom border lines, still in the grid colour set by the last separator.
        g2d.drawLine((int) bounds.getX(), 0, (int) (bounds.getX() + bounds.getWidth()), 0);
        g2d.drawLine((int) bounds.getX(), height - 1, (int) (bounds.getX() + bounds.getWidth()), height - 1);
    }

    /**
     * Cancels any hover or drag first, so the popup never opens in the middle of a resize. The
     * eight menu items are created once, on first use, in a fixed order that the element indexes
     * below rely on. Each call clears the menu and re-adds the items with "show" or "hide" text
     * from the current document flags.
     */
    static void showPopup(ColumnHeader header, Point2 point) {
        header.hovering = false;
        header.dragStart = null;
        if (header.popupMenu == null) {
            header.popupMenu = new AntialiasedPopupMenu();
            header.popupItems = new Vector();
            AntialiasedMenuItem ami = new AntialiasedMenuItem(ChartCanvas.resources.getString("fl.command.show.class"), true);
            ami.addActionListener(new ToggleFirstListener(header));
            header.popupItems.add(ami);
            ami = new AntialiasedMenuItem(ChartCanvas.resources.getString("fl.command.show.confidence"), true);
            ami.addActionListener(new ToggleSecondListener(header));
            header.popupItems.add(ami);
            ami = new AntialiasedMenuItem(ChartCanvas.resources.getString("fl.command.show.entity.id"), true);
            ami.addActionListener(new ToggleThirdListener(header));
            header.popupItems.add(ami);
            ami = new AntialiasedMenuItem(ChartCanvas.resources.getString("fl.command.show.effort"), true);
            ami.addActionListener(new ToggleFourthListener(header));
            header.popupItems.add(ami);
            ami = new AntialiasedMenuItem(ChartCanvas.resources.getString("fl.command.show.start.date"), true);
            ami.addActionListener(new ToggleFifthListener(header));
            header.popupItems.add(ami);
            ami = new AntialiasedMenuItem(ChartCanvas.resources.getString("fl.command.show.end.date"), true);
            ami.addActionListener(new ToggleSixthListener(header));
            header.popupItems.add(ami);
            ami = new AntialiasedMenuItem(ChartCanvas.resources.getString("fl.command.show.completion"), true);
            ami.addActionListener(new CompletionToggleListener(header));
            header.popupItems.add(ami);
            ami = new AntialiasedMenuItem(ChartCanvas.resources.getString("fl.command.show.resource"), true);
            ami.addActionListener(new ResourceToggleListener(header));
            header.popupItems.add(ami);
        }
        header.popupMenu.removeAll();
        AntialiasedMenuItem ami = (AntialiasedMenuItem) header.popupItems.elementAt(0);
        ami.setText(ChartCanvas.resources.getString(header.chart.document.isChartClassVisible() ? "fl.command.hide.class" : "fl.command.show.class"));
        header.popupMenu.add(ami);
        ami = (AntialiasedMenuItem) header.popupItems.elementAt(1);
        ami.setText(ChartCanvas.resources.getString(header.chart.document.isConfidenceVisible() ? "fl.command.hide.confidence" : "fl.command.show.confidence"));
        header.popupMenu.add(ami);
        ami = (AntialiasedMenuItem) header.popupItems.elementAt(2);
        ami.setText(ChartCanvas.resources.getString(header.chart.document.isEntityIDVisible() ? "fl.command.hide.entity.id" : "fl.command.show.entity.id"));
        header.popupMenu.add(ami);
        // Items 3 to 7 (effort, start, end, completion, resource) are offered only while project
        // management is visible, so the menu holds either three items or eight.
        if (header.chart.document.isProjectManagementVisible()) {
            ami = (AntialiasedMenuItem) header.popupItems.elementAt(3);
            ami.setText(ChartCanvas.resources.getString(header.chart.document.isChartEffortVisible() ? "fl.command.hide.effort" : "fl.command.show.effort"));
            header.popupMenu.add(ami);
            ami = (AntialiasedMenuItem) header.popupItems.elementAt(4);
            ami.setText(ChartCanvas.resources.getString(header.chart.document.isChartStartDateVisible() ? "fl.command.hide.start.date" : "fl.command.show.start.date"));
            header.popupMenu.add(ami);
            ami = (AntialiasedMenuItem) header.popupItems.elementAt(5);
            ami.setText(ChartCanvas.resources.getString(header.chart.document.isChartEndDateVisible() ? "fl.command.hide.end.date" : "fl.command.show.end.date"));
            header.popupMenu.add(ami);
            ami = (AntialiasedMenuItem) header.popupItems.elementAt(6);
            ami.setText(ChartCanvas.resources.getString(header.chart.document.isChartCompletionVisible() ? "fl.command.hide.completion" : "fl.command.show.completion"));
            header.popupMenu.add(ami);
            ami = (AntialiasedMenuItem) header.popupItems.elementAt(7);
            ami.setText(ChartCanvas.resources.getString(header.chart.document.isChartResourceVisible() ? "fl.command.hide.resource" : "fl.command.show.resource"));
            header.popupMenu.add(ami);
        }
        // The header is set as the invoker and the point is converted with toComponentPoint before
        // the menu is placed and shown.
        header.popupMenu.setInvoker(header);
        point = GraphicsUtils.toComponentPoint(header, point);
        header.popupMenu.setLocation((int) point.x, (int) point.y);
        header.popupMenu.setVisible(true);
    }

    final ChartCanvas chart;
    /**
     * Maps an Integer column key (1, 2 or 7) to the Rect2d hit area that updateMarkers built for
     * it.
     */
    HashMap markers = new HashMap();
    /**
     * True while the pointer is over a marker and the splitter cursor is shown.
     */
    boolean hovering;
    /**
     * Point where the current drag was pressed. It is non-null only while a drag is under way.
     */
    Point2 dragStart;
    /**
     * Key of the marker last found under the pointer. It picks which column a drag or an Escape
     * affects.
     */
    int hoverKey;
    /**
     * Smallest width the current drag may set.
     */
    int minValue;
    /**
     * Column width at the press. Escape restores it, and drag deltas are added to it.
     */
    int dragOrigin;
    /**
     * Width most recently written, so repeated drag events with the same value trigger no
     * relayout.
     */
    int lastValue;
    /**
     * Attached only between a press on a marker and the release or Escape.
     */
    KeyListener escapeListener;
    /**
     * Created lazily on the first popup and reused after that.
     */
    JPopupMenu popupMenu;
    Vector popupItems;
}
