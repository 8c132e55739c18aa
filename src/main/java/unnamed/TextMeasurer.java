/*
 * Reduces plain or attributed text to a single float measurement.
 */
package unnamed;

import java.text.AttributedString;

public interface TextMeasurer {
   float measureString(String text);

   float measureAttributed(AttributedString text);
}
