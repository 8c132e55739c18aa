/*
 * ActionListener that passes the context node to controller.applySecondary, only when that node is
 * a direct child of the root (getIndex is -1 otherwise).
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SecondarySelectedListener implements ActionListener {
   private EntityTree panel;

   SecondarySelectedListener(EntityTree panel) {
      this.panel = panel;
   }

   @Override
public final void actionPerformed(ActionEvent e) {
      if (panel.rootNode.getIndex(panel.contextNode) != -1) {
         panel.controller.applySecondary((EntityClassNode) panel.contextNode);
      }
   }
}
