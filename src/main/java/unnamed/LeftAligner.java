package unnamed;

import java.awt.font.TextLayout;

/**
 * Places every line flush at the origin x, ignoring the width hint.
 */
final class LeftAligner implements LayoutMetric {
    LeftAligner(WrappedText text) {
        super();
    }

    @Override
    public final float measureWidth(float xBase, TextLayout l, float breadthHint) {
        return xBase;
    }
}
