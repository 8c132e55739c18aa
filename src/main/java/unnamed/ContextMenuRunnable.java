/*
 * Chooses and shows a popup menu for whatever lies under a canvas point. The point is converted to
 * model coordinates to find the element, and the element's kind in the document decides which menu
 * is used and whether the selection changes. The menu is then placed at the point in the host's
 * component coordinates. A branch that matches no kind leaves the menu null, and nothing is shown.
 */
package unnamed;

import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graphics.GraphicsUtils;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import javax.swing.JPopupMenu;

final class ContextMenuRunnable implements Runnable {
   private ContextMenuAction owner;

   ContextMenuRunnable(ContextMenuAction owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      Point2 modelPoint = owner.host.toModelPoint(owner.point);
      ElementId element = owner.host.findShapeFor(modelPoint);
      JPopupMenu menu = null;
      FLDocumentController controller = owner.document;
      FLDocument document = (FLDocument) controller.getDocument();
      if (element != null) {
         // Edges are tested first. The edge is made the only selection unless it is already
         // selected, so right-clicking inside an existing multi-selection keeps it. Drawable edges
         // get the back-edge menu.
         if (document.hasGraphEdge((PluginMarker) element)) {
            if (!document.isSelected(element)) {
               document.selectOnly(element);
            }

            if (document.hasDrawableEdge((PluginMarker) element)) {
               menu = document.getBackEdgeMenu();
            } else {
               menu = document.getEdgeMenu();
            }
         } else if (document.hasGroupFor((PluginMarker) element) && owner.enabled) {
            if (!document.isSelected(element)) {
               document.selectOnly(element);
            }

            menu = document.getJunctorMenu();
         } else if (document.hasNodeFor((PluginMarker) element) && owner.enabled) {
            if (!document.isSelected(element)) {
               document.selectOnly(element);
            }

            menu = document.getEntityMenu();
         } else if (document.hasGroup((PluginMarker) element)) {
            // This branch replaces the selection even when the element was already selected.
            document.selectOnly(element);
            menu = document.getGroupMenu();
         }
      } else if (owner.enabled) {
         // Empty space clears the selection before showing the background menu.
         controller = owner.document;
         ((FLDocument) controller.getDocument()).clearSelection();
         menu = document.getDomainMenu();
      }

      if (menu != null) {
         menu.setInvoker(owner.host);
         // The original unconverted point, not the model point, positions the menu relative to the
         // host.
         Point2 screenPoint = GraphicsUtils.toComponentPoint(owner.host, owner.point);
         menu.setLocation((int) screenPoint.x, (int) screenPoint.y);
         menu.setVisible(true);
      }

   }
}
