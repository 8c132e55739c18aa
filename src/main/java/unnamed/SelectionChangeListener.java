/*
 * Observer that looks up the notification's extra object as a tree node and shows it; when no node
 * matches, nothing happens.
 */
package unnamed;

final class SelectionChangeListener implements Observer {
   private EntityTree panel;

   SelectionChangeListener(EntityTree panel) {
      this.panel = panel;
   }

   @Override
public final void onNotification(Notification n) {
      Object value = n.getExtra();
      NamedToggle sel = panel.findNode(value);
      if (sel != null) {
         panel.showNode(sel);
      }

   }
}
