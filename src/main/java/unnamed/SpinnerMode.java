/*
 * Chooses the gauge's centre content: nothing, the subclass symbol, or a number. toString returns
 * the name looked up from the key at class load; getLabel returns the key.
 */
package unnamed;

import com.lorrerel.Labeled;
import com.lorrerel.shape.ShapeRes;

public enum SpinnerMode implements Labeled {
   NONE("Spinner.None"),
   SYMBOL("Spinner.Symbol"),
   NUMERIC("Spinner.Numeric");

   private final String displayName;
   private final String key;

   private SpinnerMode(String key) {
      this.displayName = ShapeRes.INSTANCE.getString(key);
      this.key = key;
   }

   @Override
   public final String toString() {
      return this.displayName;
   }

   @Override
   public final String getLabel() {
      return this.key;
   }
}
