/*
 * Centers a line: x = xBase + (breadth - visible advance) / 2, so xBase 10, breadth 100 and
 * advance 60 give 30.
 */
package unnamed;

import java.awt.font.TextLayout;

final class CenterAligner implements LayoutMetric {
    CenterAligner(WrappedText text) {
        super();
    }

    @Override
    public final float measureWidth(float xBase, TextLayout l, float breadthHint) {
        return xBase + ((breadthHint - l.getVisibleAdvance()) / 2);
    }
}
