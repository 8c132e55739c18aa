package unnamed;

import java.awt.font.TextLayout;

/**
 * Left alignment for collected runs: every run starts at the origin x.
 */
final class LeftRunAligner implements LayoutMetric {
    LeftRunAligner(WrappedText text) {
        super();
    }

    @Override
    public final float measureWidth(float xBase, TextLayout l, float breadthHint) {
        return xBase;
    }
}
