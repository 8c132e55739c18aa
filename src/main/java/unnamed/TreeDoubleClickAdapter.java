/*
 * Reacts to a click count of exactly 2 on a selected class node, choosing by the event's modifiers
 * masked with 47: value 8 calls inspectNode, 1 selects the document's entities of that class, and
 * any other value edits the selection. The first and last happen only when editOnDoubleClick is
 * set; other nodes are ignored.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TreeDoubleClickAdapter extends MouseAdapter {
   private EntityTree panel;
   private boolean editOnDoubleClick;

   TreeDoubleClickAdapter(EntityTree panel, boolean editOnDoubleClick) {
      this.panel = panel;
      this.editOnDoubleClick = editOnDoubleClick;
   }

   @Override
public final void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
         NamedToggle s = panel.getSelectedNode();
         if (s instanceof ClassNode) {
            ClassNode tn = (ClassNode) s;
            int button = e.getModifiers() & 47;
            if (button == 8) {
               if (editOnDoubleClick) {
                  panel.inspectNode(tn);
               }
            } else if (button == 1) {
               panel.document.selectByEntityClass(tn.getEntityClass());
            } else if (editOnDoubleClick) {
               panel.editSelection();
            }
         }
      }

   }
}
