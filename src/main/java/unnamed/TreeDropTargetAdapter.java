/*
 * Handles drag and drop inside the entity tree for two kinds of rows: class rows, which move
 * within or between domains, and domain rows, which reorder under the root. dragOver finds the row
 * under the pointer, asks the renderer to mark it through setDropRow and repaints the old and new
 * rows. drop works out a parent and index and passes them to moveNode, which records the remove
 * and insert in one document command. The source is always the first selected row, so a selection
 * must exist during the drag.
 */
package unnamed;

import com.lorrerel.ui.ChildListTreeNode;
import com.lorrerel.ui.PathTreeNode;
import com.lannetia.app.DocumentUndoableEdit;
import com.lannetia.app.FLRes;

import java.awt.Rectangle;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.tree.TreePath;

final class TreeDropTargetAdapter extends DropTargetAdapter {
   private EntityTree panel;
   /**
    * Row now marked as the drop target, or -1 after clearHighlight; dragOver compares against it
    * so the renderer and repaints only change when the row does.
    */
   private int highlightRow = 0;

   TreeDropTargetAdapter(EntityTree panel) {
      this.panel = panel;
   }

   @Override
public final void dragOver(DropTargetDragEvent e) {
      if (panel.getDragEnabled()) {
         int[] rows = panel.getSelectionRows();
         int sourceRow = rows[0];
         if (isBlockedRow(sourceRow)) {
            // acceptDrag(0) passes DnDConstants.ACTION_NONE, so no drop operation is offered.
            e.acceptDrag(0);
         } else {
            int dropRow;
            if (isClassRow(sourceRow)) {
               dropRow = panel.getRowForLocation(e.getLocation().x, e.getLocation().y);
               if (isBlockedRow(dropRow)) {
                  dropRow = -1;
                  e.acceptDrag(0);
               }

               // Repainting both before and after highlightRow changes clears the old row and
               // draws the new one.
               if (dropRow != highlightRow) {
                  panel.renderer.setDropRow(dropRow);
                  repaintHighlight();
                  highlightRow = dropRow;
                  repaintHighlight();
               }

               // Hovering over the dragged row itself offers no operation.
               if (sourceRow == highlightRow) {
                  e.acceptDrag(0);
                  return;
               }
            } else {
               EntityClassNode dropParent;
               NamedToggle dropNode;
               EntityClassNode sourceParent;
               dropRow = panel.getRowForLocation(e.getLocation().x, e.getLocation().y);
               int targetRow = -1;
               int lastChildIndex;
               if (isBlockedRow(dropRow)) {
                  dropRow = -1;
                  e.acceptDrag(0);
               } else if (dropRow >= 0) {
                  // For a domain source any row inside the target domain counts: e.g. with the
                  // domain at row 4 and its classes at rows 5 to 7, hovering row 5 marks row 7,
                  // the last child, and an empty domain marks itself.
                  dropParent = getDropParent(dropRow);
                  sourceParent = getDropParent(sourceRow);
                  lastChildIndex = dropParent.getChildCount();
                  // highlight the last row of the target domain
                  dropNode = lastChildIndex == 0 ? dropParent : (NamedToggle) dropParent.getChildAt(lastChildIndex - 1);
                  TreePath dropNodePath = dropNode.getPath();
                  // getRowForPath gives -1 when the path is not viewable, as in a collapsed
                  // domain, so no row is marked then.
                  targetRow = panel.getRowForPath(dropNodePath);
                  // Dropping back into the source's own domain offers no operation and marks no
                  // row.
                  if (sourceParent == dropParent) {
                     e.acceptDrag(0);
                     targetRow = -1;
                  }
               }

               if (targetRow != highlightRow) {
                  panel.renderer.setDropRow(targetRow);
                  repaintHighlight();
                  highlightRow = targetRow;
                  repaintHighlight();
               }

               if (dropRow == sourceRow) {
                  e.acceptDrag(0);
                  return;
               }
            }
         }
      } else {
         e.rejectDrag();
      }

   }

   @Override
public final void drop(DropTargetDropEvent e) {
      // The mark is cleared before any checks, so it disappears even when the drop is ignored.
      clearHighlight();
      int[] rows = panel.getSelectionRows();
      int sourceRow = rows[0];
      int destinationRow = panel.getRowForLocation(e.getLocation().x, e.getLocation().y);
      // Goes on only when neither row is blocked, the pointer is over a row and that row is not
      // the source.
      if (!isBlockedRow(sourceRow) && !isBlockedRow(destinationRow) && destinationRow >= 0 && destinationRow != sourceRow) {
         NamedToggle destinationNode = panel.getNodeForRow(destinationRow);
         EntityClassNode sourceParent;
         if (isClassRow(sourceRow)) {
            ClassNode sourceNode = (ClassNode) panel.getNodeForRow(sourceRow);
            sourceParent = (EntityClassNode) sourceNode.getParent();
            EntityClassNode destinationParent;
            int destinationIndex;
            if (destinationNode instanceof ClassNode) {
               destinationParent = (EntityClassNode) destinationNode.getParent();
               destinationIndex = destinationParent.getIndex(destinationNode);
               // The class always lands after the target: in [A, B, C], dropping C onto A gives
               // index 1 and yields [A, C, B]; dropping A onto C keeps index 2, and after removing
               // A it yields [B, C, A].
               if (destinationParent != sourceParent || destinationRow < sourceRow) {
                  ++destinationIndex;
               }
            } else {
               // Dropping a class on a domain row puts it first in that domain.
               destinationParent = (EntityClassNode) destinationNode;
               destinationIndex = 0;
            }

            boolean result = moveNode(FLRes.INSTANCE.getString("fl.move.class.node"), sourceNode, sourceParent, destinationParent, destinationIndex);
            e.dropComplete(result);
            return;
         }

         if (sourceRow >= 0) {
            sourceParent = (EntityClassNode) panel.getNodeForRow(sourceRow);
            EntityClassNode destinationParent;
            if (destinationNode instanceof ClassNode) {
               destinationParent = (EntityClassNode) destinationNode.getParent();
            } else {
               destinationParent = (EntityClassNode) destinationNode;
            }

            // A domain moves only when the target row belongs to another domain; hovering one of
            // its own classes does nothing.
            if (destinationParent != sourceParent) {
               int destinationIndex = panel.rootNode.getIndex(destinationParent);
               // As with classes, the domain lands after the target: root [D0, D1, D2] with D2
               // dropped on D0 gives index 1 and [D0, D2, D1].
               if (destinationRow < sourceRow) {
                  ++destinationIndex;
               }

               boolean result = moveNode(FLRes.INSTANCE.getString("fl.move.domain"), sourceParent, panel.rootNode, panel.rootNode, destinationIndex);
               e.dropComplete(result);
            }
         }
      }

   }

   private boolean moveNode(String name, PathTreeNode node, ChildListTreeNode sourceParent, ChildListTreeNode destinationParent, int dropIndex) {
      // Same parent and same index means no move: in [A, B, C] dropping B onto A gives dropIndex
      // 1, B's own index, so nothing is recorded and false is returned.
      int sourceIndex = sourceParent.getIndex(node);
      boolean sourceUnchanged = sourceParent == destinationParent && sourceIndex == dropIndex;
      if (!sourceUnchanged) {
         // Both the removal and the insertion are recorded into the same command, which is ended
         // before it is posted.
         DocumentUndoableEdit due = panel.document.beginCommand(name);
         sourceParent.removeNode(node, due);
         destinationParent.insertNode(node, dropIndex, due);
         due.end();
         // The refresh task for both parents is attached to the edit and also run now; only then
         // is the moved node, read back at dropIndex, selected.
         Runnable r = panel.createRefreshTask(destinationParent, sourceParent);
         due.setCallback(r);
         panel.document.postUndoableEdit(due);
         r.run();
         PathTreeNode inserted = (PathTreeNode) destinationParent.getChildAt(dropIndex);
         TreePath path = inserted.getPath();
         panel.setSelectionPath(path);
         return true;
      }

      return false;
   }

   @Override
public final void dragExit(DropTargetEvent e) {
      clearHighlight();
   }

   private EntityClassNode getDropParent(int row) {
      if (isClassRow(row)) {
         ClassNode classNode = (ClassNode) panel.getNodeForRow(row);
         return (EntityClassNode) classNode.getParent();
      } else {
         return (EntityClassNode) panel.getNodeForRow(row);
      }
   }

   private boolean isBlockedRow(int row) {
      // True for a non-negative row whose node reports isEnabled(); -1 is never blocked, which is
      // why drop also tests destinationRow >= 0.
      return row >= 0 ? panel.getNodeForRow(row).isEnabled() : false;
   }

   private boolean isClassRow(int row) {
      return row >= 0 ? panel.getNodeForRow(row) instanceof ClassNode : false;
   }

   private void repaintHighlight() {
      // Negative rows have no bounds, so nothing is repainted.
      if (highlightRow >= 0) {
         Rectangle bounds = panel.getRowBounds(highlightRow);
         panel.repaint(bounds);
      }

   }

   private void clearHighlight() {
      panel.renderer.setDropRow(-1);
      // Repaints before resetting highlightRow so the old row's bounds are still used.
      repaintHighlight();
      highlightRow = -1;
   }
}
