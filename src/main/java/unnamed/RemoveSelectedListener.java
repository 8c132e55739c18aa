/*
 * ActionListener that deletes the context node through deleteNode, only when that node is a direct
 * child of the root; deeper nodes are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveSelectedListener implements ActionListener {
   private EntityTree panel;

   RemoveSelectedListener(EntityTree panel) {
      this.panel = panel;
   }

   @Override
public final void actionPerformed(ActionEvent e) {
      if (panel.rootNode.getIndex(panel.contextNode) != -1) {
         panel.deleteNode((NamedToggle) panel.contextNode);
      }
   }
}
