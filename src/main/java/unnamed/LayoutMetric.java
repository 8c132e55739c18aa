/*
 * Callback interface that returns a width for a TextLayout, given a start and limit.
 */
package unnamed;

import java.awt.font.TextLayout;

interface LayoutMetric {
   float measureWidth(float start, TextLayout layout, float limit);
}
