/*
 * Queues a popup menu for a SelectionTool2 press. execute posts a PopupMenuRunnable to the Swing
 * event thread, which reads the tool's host, controller and enabled flag.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class PopupMenuAction extends ToolTask {
   final Point2 point;
   final SelectionTool2 tool;

   public PopupMenuAction(SelectionTool2 tool, EventDispatcher dispatcher, Point2 point) {
      super(dispatcher);
      this.tool = tool;
      this.point = point;
   }

   @Override
   public final void execute() {
      PopupMenuRunnable runnable = new PopupMenuRunnable(this);
      SwingUtilities.invokeLater(runnable);
   }
}
