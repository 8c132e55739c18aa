/*
 * Shows the popup menu for a SelectionTool2 press on the event thread. The menu is chosen by the
 * kind of graph element found at the point, and the selection is adjusted to match. Unlike
 * ContextMenuRunnable, it looks up the element directly at the given point and has no edge-menu
 * branch.
 */
package unnamed;

import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.GraphicsUtils;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import javax.swing.JPopupMenu;

final class PopupMenuRunnable implements Runnable {
   private PopupMenuAction owner;

   PopupMenuRunnable(PopupMenuAction owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      ElementId element = owner.tool.host.findGraphAt(owner.point);
      JPopupMenu menu = null;
      FLDocumentController controller = owner.tool.documentSource;
      FLDocument document = (FLDocument) controller.getDocument();
      if (element != null) {
         // Group and node menus need the tool to be enabled, and an already selected element keeps
         // an existing multi-selection intact.
         if (document.hasGroupFor((PluginMarker) element) && owner.tool.enabled) {
            if (!document.isSelected(element)) {
               document.selectOnly(element);
            }

            menu = document.getJunctorMenu();
         } else if (document.hasNodeFor((PluginMarker) element) && owner.tool.enabled) {
            if (!document.isSelected(element)) {
               document.selectOnly(element);
            }

            menu = document.getEntityMenu();
         } else if (document.hasGroup((PluginMarker) element)) {
            // Groups become the sole selection whether or not they were already selected.
            document.selectOnly(element);
            menu = document.getGroupMenu();
         }
      } else if (owner.tool.enabled) {
         // Empty space clears the selection and shows the background menu only while the tool is
         // enabled.
         controller = owner.tool.documentSource;
         ((FLDocument) controller.getDocument()).clearSelection();
         menu = document.getDomainMenu();
      }

      if (menu != null) {
         menu.setInvoker(owner.tool.host);
         // The menu is positioned from the unconverted point mapped into the host's component
         // coordinates.
         Point2 screenPoint = GraphicsUtils.toComponentPoint(owner.tool.host, owner.point);
         menu.setLocation((int) screenPoint.x, (int) screenPoint.y);
         menu.setVisible(true);
      }

   }
}
