/*
 * Flag-driven tool task. execute runs the inherited behaviour and then posts a
 * DeferredCallRunnable to the Swing event thread. Depending on the two constraint flags, that
 * runnable either applies the stored value for the argument on the target canvas or refreshes the
 * canvas.
 */
package unnamed;

import com.lorrerel.PluginMarker;
import com.lannetia.app.FLDocumentController;

import javax.swing.SwingUtilities;

public final class DeferredCall extends FlagTool {
   BaseCanvas target;
   PluginMarker argument;
   Object value;

   public DeferredCall(EventDispatcher dispatcher, boolean constrainX, boolean constrainY, BaseCanvas target, FLDocumentController view, PluginMarker argument, Object value) {
      super(dispatcher, constrainX, constrainY);
      this.target = target;
      this.argument = argument;
      this.value = value;
   }

   @Override
   public final void execute() {
      super.execute();
      DeferredCallRunnable runnable = new DeferredCallRunnable(this);
      SwingUtilities.invokeLater(runnable);
   }

   @Override
   public final boolean isInteractive() {
      // The task is interactive exactly when constrainY is false.
      boolean result = true;
      if (!constrainY) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }
}
