/*
 * Moves the tree over to the editor's current document when notified: the old document caches the
 * current root under FLCLASSTREE, the new document's cached root is reused or a fresh
 * DocumentRootNode is built, the model is reloaded and the update task runs at once. The
 * CLASS_CHANGED observer is moved from the old document to the new one.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import javax.swing.tree.DefaultTreeModel;

final class DocumentReloadListener implements Observer {
   private EntityTree panel;

   DocumentReloadListener(EntityTree panel) {
      this.panel = panel;
   }

   @Override
public final void onNotification(Notification n) {
      // Must run before panel.document is reassigned, because it unregisters from the old
      // document.
      NotificationCenter.getDefault().removeObserver(panel.observer, "CLASS_CHANGED", panel.document);
      panel.document.cacheDisplayObject("FLCLASSTREE", panel.rootNode);
      DocumentEditor de = panel.editor;
      FLDocumentController dc = (FLDocumentController) de.getController();
      panel.document = (FLDocument) dc.getDocument();
      Object val;
      if ((val = panel.document.getCachedDisplayObject("FLCLASSTREE")) instanceof DocumentRootNode) {
         panel.rootNode = (DocumentRootNode) val;
         ((DefaultTreeModel) panel.getModel()).setRoot((DocumentRootNode) val);
         ((DefaultTreeModel) panel.getModel()).reload();
      } else {
         panel.rootNode = new DocumentRootNode(panel.document);
         ((DefaultTreeModel) panel.getModel()).setRoot(panel.rootNode);
         ((DefaultTreeModel) panel.getModel()).reload();
      }

      panel.controller.createUpdateTask(true).run();

      NotificationCenter.getDefault().addObserver(panel.observer, "CLASS_CHANGED", panel.document, false);
   }
}
