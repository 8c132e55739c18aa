/*
 * Queues a context menu request for a canvas point. execute posts a ContextMenuRunnable to the
 * Swing event thread, which reads the point, controller, host canvas and enabled flag kept here.
 */
package unnamed;

import com.lannetia.app.Edition;
import com.lannetia.app.FLDocumentController;

import javax.swing.SwingUtilities;

public final class ContextMenuAction extends ToolTask {
   /**
    * Set true in the constructor; the runnable offers the group, node and background menus only
    * while it is set.
    */
   boolean enabled;
   final Point2 point;
   final FLDocumentController document;
   final CanvasView host;

   public ContextMenuAction(EventDispatcher dispatcher, Point2 point, FLDocumentController document, CanvasView host) {
      super(dispatcher);
      this.point = point;
      this.document = document;
      this.host = host;
      Edition.getInstance();
      enabled = true;
   }

   @Override
   public final void execute() {
      ContextMenuRunnable runnable = new ContextMenuRunnable(this);
      SwingUtilities.invokeLater(runnable);
   }
}
