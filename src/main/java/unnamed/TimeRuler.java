/*
 * Draws a day ruler above the chart while project management is visible. Each day gets a tick with
 * its weekday name at the bottom, and days whose weekday value is 1 also get a date at the top.
 * Below zoom 0.5, paint squeezes drawing horizontally, and adjustForZoom scales positions to
 * compensate. ZoomRepainter repaints the ruler on every zoom change, and updatePreferredSize sizes
 * it for two text lines.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;
import com.lannetia.app.project.FLDate;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

final class TimeRuler extends JPanel {

    public TimeRuler(ChartCanvas chart) {
        super();
        this.chart = chart;
        setVisible(true);
        chart.addPropertyChangeListener("ZoomableCanvas.Zoom", new ZoomRepainter(this, chart));
    }
    /**
     * The height is two tiny-font lines plus 3 px. For example, ascent 9 and descent 3 give 12 * 2
     * + 3 = 27. The width follows the chart's preferred width for its user size.
     */
    public final void updatePreferredSize(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        FontRenderContext frc = g2d.getFontRenderContext();
        Font tinyFont = ChartCanvas.tinyFont;
        double textHeight = GraphicsUtils.getAscent(frc, tinyFont) + GraphicsUtils.getDescent(frc, tinyFont);
        Dimension size = chart.preferredSizeFor(chart.getUserSize());
        setPreferredSize(new Dimension(size.width, (int) (textHeight * 2 + 1 + 2)));
    }

    /**
     * Reporting non-opaque makes Swing paint what lies behind first, since the ruler draws no
     * background.
     */
    public final boolean isOpaque() {
        return (false);
    }

    /**
     * The border lines use view-rect coordinates, so they cover the visible part of the ruler.
     * Below zoom 0.5 the children are painted with x scaled by (zoom + 1) / 2, so zoom 0.2 scales
     * by 0.6. The saved transform is restored in finally, so later painting is never left scaled,
     * even if super.paint throws.
     */
    public final void paint(Graphics g) {
        if (chart.mainShapes == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Rectangle bounds = chart.getScrollPane().getColumnHeader().getViewRect();
        int pos = bounds.x;
        GraphicsUtils.applyColor(g2d, ChartCanvas.gridColor);
        g2d.drawLine(bounds.x, 0, bounds.x + bounds.width, 0);
        g2d.drawLine(bounds.x, bounds.height - 1, bounds.x + bounds.width, bounds.height - 1);
        AffineTransform at = null;
        try {
            double zoom = chart.getZoom();
            if (zoom < 0.5) {
                at = g2d.getTransform();
                g2d.scale((zoom + 1) / 2, 1.0);
            }
            super.paint(g2d);
        } finally {
            if (at != null) {
                g2d.setTransform(at);
            }
        }
    }

    // Compensates for the horizontal scale applied in paint() at low zoom
    private double adjustForZoom(double value, double zoom) {
        // With zoom 0.2 and value 26, the result is 26 * 0.2 / 0.6 ≈ 8.67, which the 0.6 scale in
        // paint turns back into 5.2, the same as 26 * 0.2. At zoom 0.5 and above no scale is
        // applied, so value * zoom is used as is.
        if (zoom < 0.5) {
            return value * zoom / ((zoom + 1) / 2);
        }
        return value * zoom;
    }

    protected final void paintComponent(Graphics g) {
        if (chart.document.isProjectManagementVisible()) {
            Graphics2D g2d = (Graphics2D) g;
            FontRenderContext frc = g2d.getFontRenderContext();
            Font font = ChartCanvas.tinyFont;
            double ascent = GraphicsUtils.getAscent(frc, font);
            double descent = GraphicsUtils.getDescent(frc, font);
            Rectangle bounds = chart.getScrollPane().getColumnHeader().getViewRect();
            // left is the right edge of the visible area, and dayCount is that edge in unzoomed
            // pixels.
            int left = bounds.x + bounds.width;
            int height = bounds.height;
            int bottom = (int) (height - descent - 1);
            int top = (int) (ascent + 2);
            int pos = 0;
            GraphicsUtils.enableQualityHints(g2d);
            g2d.setFont(font);
            double zoom = chart.getZoom();
            int index = 0;
            int weekDay;
            // Each day advances pos by padding + dayHeight = 26 px, the same step as the divisor
            // in the loop bound.
            int padding = 4;
            int dayHeight = 22;
            int dayCount = (int) Math.ceil(((double) left) / zoom);
            FLDate currentDate = (FLDate) chart.document.getProjectStartDate();
            // While a group is hoisted, the ruler begins one day before the document's start date,
            // as the chart's bars move one column right.
            if (chart.document.getHoistKey() != null) {
                currentDate = currentDate.addDays(-1);
            }
            pos = padding;
            weekDay = currentDate.weekdayFromSunday();
            GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
            // Draws n + 1 days, where n = ceil(dayCount / 26). For example, left 1000 at zoom 1
            // gives dayCount 1000 and n 39, so 40 ticks reach pos 4 + 39 * 26 = 1018, past the
            // visible edge.
            for (int n = (int) Math.ceil(((double) dayCount) / 26); index <= n; index++) {
                double x = adjustForZoom(pos, zoom);
                // On weekday value 1 a black tick is drawn, with a date label for currentDate plus
                // index so the label matches the day of that tick. Other days get a dark grey
                // tick, and the colour is reset to black afterwards.
                if (weekDay == 1) {
                    g2d.drawLine((int) x, height - 10, (int) x, height);
                    FLDate date = currentDate.addDays(index);
                    x = adjustForZoom(pos + 2, zoom);
                    String dateStr = ChartCanvas.dateFormat.format(date.date());
                    g2d.drawString(dateStr, (int) x, top);
                } else {
                    GraphicsUtils.applyColor(g2d, ColorRGB.DARK_GRAY);
                    g2d.drawLine((int) x, height - 10, (int) x, height);
                    GraphicsUtils.applyColor(g2d, ColorRGB.BLACK);
                }
                x = adjustForZoom(pos + padding, zoom);
                // The weekday name goes 4 px right of its tick on the bottom baseline.
                // dayOfWeekNames is indexed by weekDay, which stays within 0 to 6.
                g2d.drawString(ChartCanvas.dayOfWeekNames[weekDay], (int) x, bottom);
                pos += padding;
                pos += dayHeight;
                // Wraps the weekday from 6 back to 0.
                if (++weekDay == 7) {
                    weekDay = 0;
                }
            }
        }
    }

    private ChartCanvas chart;
}
