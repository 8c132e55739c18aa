/*
 * Gives a run's centered x, which is xBase plus half the space left beside its visible advance;
 * breadth 100 and advance 40 give xBase + 30.
 */
package unnamed;

import java.awt.font.TextLayout;

final class CenterRunAligner implements LayoutMetric {
    CenterRunAligner(WrappedText text) {
        super();
    }

    @Override
    public final float measureWidth(float xBase, TextLayout l, float breadthHint) {
        return xBase + ((breadthHint - l.getVisibleAdvance()) / 2);
    }
}
