/*
 * ActionListener that hands the context node to controller.applyRecursively with true, only when
 * that node is a direct child of the root (getIndex is -1 otherwise).
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplySelectedRecursiveListener implements ActionListener {
   private EntityTree panel;

   ApplySelectedRecursiveListener(EntityTree panel) {
      this.panel = panel;
   }

   @Override
public final void actionPerformed(ActionEvent e) {
      if (panel.rootNode.getIndex(panel.contextNode) != -1) {
         panel.controller.applyRecursively((EntityClassNode) panel.contextNode, true);
      }
   }
}
