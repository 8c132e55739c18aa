/*
 * Selection overlay painted as a translucent rectangle over the owner pane's view. It draws only
 * while an end point exists, filling the region with 30%-alpha white and outlining it with
 * half-alpha black. Its dirty region is the selection region itself, and a change needs no extra
 * work.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graphics.GraphicsUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

public final class HighlightOverlay extends SelectionTracker {
    private static ColorRGB selectionColor = ColorRGB.WHITE.withAlpha(0.3);
    private static ColorRGB strokeColor = ColorRGB.BLACK.withAlpha(0.5);

    public HighlightOverlay(PanningScrollPane owner) {
        super(owner);
    }

    final void paintHighlight(Graphics2D g) {
        if (getEndPoint() == null) {
            return;
        }

        Rect2d region = getRegion().toRect2d();

        GraphicsUtils.applyColor(g, selectionColor);
        GraphicsUtils.fillRect((Graphics) g, region);

        GraphicsUtils.applyColor(g, strokeColor);
        GraphicsUtils.drawRect((Graphics) g, region);
    }

    @Override
    protected final void onChanged() {
    }

    @Override
    protected final Rect2i getDirtyRegion() {
        return getRegion();
    }
}
