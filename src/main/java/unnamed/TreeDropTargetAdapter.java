package unnamed;

import com.lorrerel.ui.ChildListTreeNode;
import com.lorrerel.ui.PathTreeNode;
import com.lannetia.app.DocumentUndoableEdit;

import java.awt.Rectangle;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.tree.TreePath;

/**
 * Drags the first selected row; highlightRow is the row currently painted as the drop spot, and -1
 * means none.
 */
final class TreeDropTargetAdapter extends DropTargetAdapter {
   private EntityTree panel;
   private int highlightRow = 0;

   TreeDropTargetAdapter(EntityTree panel) {
      this.panel = panel;
   }

   @Override
public final void dragOver(DropTargetDragEvent e) {
      if (EntityTree.isDragEnabled(panel)) {
         int[] rows = panel.getSelectionRows();
         // The first selected row is taken as the dragged one.
         int sourceRow = rows[0];
         if (isBlockedRow(sourceRow)) {
            e.acceptDrag(0);
         } else {
            int dropRow;
            if (isClassRow(sourceRow)) {
               dropRow = EntityTree.access$2400(panel, e);
               if (isBlockedRow(dropRow)) {
                  dropRow = -1;
                  e.acceptDrag(0);
               }

               // Repaint the old row, then the new one, so the stale highlight is erased.
               if (dropRow != highlightRow) {
                  panel.cellRenderer.setDropRow(dropRow);
                  repaintHighlight();
                  highlightRow = dropRow;
                  repaintHighlight();
               }

               // Dropping a class onto its own row is refused.
               if (sourceRow == highlightRow) {
                  e.acceptDrag(0);
                  return;
               }
            } else {
               EntityClassNode dropParent;
               NamedToggle dropNode;
               EntityClassNode sourceParent;
               dropRow = EntityTree.access$2400(panel, e);
               int targetRow = -1;
               int lastChildIndex;
               if (isBlockedRow(dropRow)) {
                  dropRow = -1;
                  e.acceptDrag(0);
               } else if (dropRow >= 0) {
                  dropParent = getDropParent(dropRow);
                  sourceParent = getDropParent(sourceRow);
                  lastChildIndex = dropParent.getChildCount();
                  // highlight the last row of the target domain
                  dropNode = lastChildIndex == 0 ? dropParent : (NamedToggle) dropParent.getChildAt(lastChildIndex - 1);
                  TreePath dropNodePath = dropNode.getTreePath();
                  targetRow = panel.getRowForPath(dropNodePath);
                  // Moving a domain within itself is refused and nothing is highlighted.
                  if (sourceParent == dropParent) {
                     e.acceptDrag(0);
                     targetRow = -1;
                  }
               }

               if (targetRow != highlightRow) {
                  panel.cellRenderer.setDropRow(targetRow);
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
      clearHighlight();
      int[] rows = panel.getSelectionRows();
      int sourceRow = rows[0];
      int destinationRow = EntityTree.access$2000(panel, e);
      // A negative row means nothing is under the cursor, and a drop onto the source row does
      // nothing.
      if (!isBlockedRow(sourceRow) && !isBlockedRow(destinationRow) && destinationRow >= 0 && destinationRow != sourceRow) {
         NamedToggle destinationNode = EntityTree.access$2100(panel, destinationRow);
         EntityClassNode sourceParent;
         if (isClassRow(sourceRow)) {
            ClassNode sourceNode = (ClassNode) EntityTree.access$2100(panel, sourceRow);
            sourceParent = (EntityClassNode) sourceNode.getParent();
            EntityClassNode destinationParent;
            int destinationIndex;
            if (destinationNode instanceof ClassNode) {
               destinationParent = (EntityClassNode) destinationNode.getParent();
               destinationIndex = destinationParent.getIndex(destinationNode);
               // Insert after the target, except when moving down in the same parent, where
               // removing the source already shifts the target up. Example: source at index 1 and
               // target at index 3. After the removal the target sits at 2, so index 3 lands right
               // after it.
               if (destinationParent != sourceParent || destinationRow < sourceRow) {
                  ++destinationIndex;
               }
            } else {
               // Dropping a class on a domain row puts it first in that domain.
               destinationParent = (EntityClassNode) destinationNode;
               destinationIndex = 0;
            }

            boolean result = moveNode(EntityTree.resources.getString("fl.move.class.node"), sourceNode, sourceParent, destinationParent, destinationIndex);
            e.dropComplete(result);
            return;
         }

         if (sourceRow >= 0) {
            sourceParent = (EntityClassNode) EntityTree.access$2100(panel, sourceRow);
            EntityClassNode destinationParent;
            if (destinationNode instanceof ClassNode) {
               destinationParent = (EntityClassNode) destinationNode.getParent();
            } else {
               destinationParent = (EntityClassNode) destinationNode;
            }

            // Domains move only among the root's children, and only onto a different domain.
            if (destinationParent != sourceParent) {
               int destinationIndex = panel.rootNode.getIndex(destinationParent);
               // Same adjustment as for classes: the removal shift already covers downward moves.
               if (destinationRow < sourceRow) {
                  ++destinationIndex;
               }

               boolean result = moveNode(EntityTree.resources.getString("fl.move.domain"), sourceParent, panel.rootNode, panel.rootNode, destinationIndex);
               e.dropComplete(result);
            }
         }
      }

   }

   private boolean moveNode(String name, PathTreeNode node, ChildListTreeNode sourceParent, ChildListTreeNode destinationParent, int dropIndex) {
      // The unchanged check uses the index before removal, so a node dropped back onto its own
      // slot adds no undo entry.
      int sourceIndex = sourceParent.getIndex(node);
      boolean sourceUnchanged = sourceParent == destinationParent && sourceIndex == dropIndex;
      if (!sourceUnchanged) {
         // Removal and insertion share one undoable command; the refresh task runs now and again
         // as the command's callback.
         DocumentUndoableEdit due = EntityTree.access$500(panel).beginCommand(name);
         sourceParent.removeNode(node, due);
         destinationParent.insertNode(node, dropIndex, due);
         due.end();
         Runnable r = panel.createRefreshTask(destinationParent, sourceParent);
         due.setCallback(r);
         EntityTree.access$500(panel).postUndoableEdit(due);
         r.run();
         // Select the moved node at its new position.
         PathTreeNode inserted = (PathTreeNode) destinationParent.getChildAt(dropIndex);
         TreePath path = inserted.getPath();
         panel.selectionModel.setSelectionPath(path);
         return true;
      }

      return false;
   }

   @Override
public final void dragExit(DropTargetEvent e) {
      clearHighlight();
   }

   /**
    * A class row resolves to its domain; any other row is taken as the domain itself.
    */
   private EntityClassNode getDropParent(int row) {
      if (isClassRow(row)) {
         ClassNode classNode = (ClassNode) EntityTree.access$2100(panel, row);
         return (EntityClassNode) classNode.getParent();
      } else {
         return (EntityClassNode) EntityTree.access$2100(panel, row);
      }
   }

   /**
    * A row whose node reports enabled counts as blocked; negative rows never do.
    */
   private boolean isBlockedRow(int row) {
      return row >= 0 ? EntityTree.access$2100(panel, row).isEnabled() : false;
   }

   private boolean isClassRow(int row) {
      return row >= 0 ? EntityTree.access$2100(panel, row) instanceof ClassNode : false;
   }

   private void repaintHighlight() {
      if (highlightRow >= 0) {
         Rectangle bounds = panel.getRowBounds(highlightRow);
         panel.repaint(bounds);
      }

   }

   /**
    * Repaint before resetting the row so the old highlight is cleared.
    */
   private void clearHighlight() {
      panel.cellRenderer.setDropRow(-1);
      repaintHighlight();
      highlightRow = -1;
   }
}
