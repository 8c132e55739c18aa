/*
 * Reacts to any notification by queuing a DocumentChangeTask, so the inspector's document swap
 * runs on the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class DocumentChangeListener implements Observer {
  final DocumentInspector inspector;

  DocumentChangeListener(DocumentInspector inspector) {
    this.inspector=inspector;
  }

  @Override
  public final void onNotification(Notification o) {
    SwingUtilities.invokeLater(new DocumentChangeTask(this));
  }
}
