/*
 * Rubber-band selection tool: dragging a rectangle from the press point selects the items inside
 * it, combined with the selection held at press time. onPress opens a multi-select session on the
 * document and takes a snapshot of the selection. Each drag and the release recompute the
 * selection through moveTo, and release or cancel ends the session. With an anchor element, hits
 * are narrowed to items related to that anchor.
 */
package unnamed;

import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class MultiMoveTool extends SimpleShapeTool {
   private BaseCanvas host;
   private FLDocumentController documentSource;
   private boolean additive;
   /**
    * Selection captured at press, after it is cleared for a non-additive drag; later updates are
    * computed against this snapshot, not against the live selection.
    */
   private Set initialSet;
   private Point2 startPoint;
   private Point2 lastPoint;
   private ElementId anchor;

   /**
    * Constructs this tool
    * This is for multiple selection. Not drawing edges with a drag
    * or anything else. This is a rubberband.
    */
   public MultiMoveTool(EventDispatcher dispatcher, BaseCanvas host, Point2 start, Point2 end, FLDocumentController documentSource, ElementId anchor, boolean additive) {
      super(dispatcher, host.getScrollPane(), host, start, end);
      this.host = host;
      this.documentSource = documentSource;
      this.anchor = anchor;
      this.additive = additive;
   }

   @Override
   public final void onPress(Point2 point) {
      FLDocumentController controller = documentSource;
      FLDocument document = (FLDocument) controller.getDocument();
      document.beginMultiSelect();
      startPoint = host.toModelPoint(point);
      lastPoint = startPoint;
      // Without Shift the band starts from an empty selection, so the snapshot is empty and the
      // result is just the hits.
      if (!additive) {
         document.clearSelection();
      }

      controller = documentSource;
      initialSet = new HashSet<>(((FLDocument) controller.getDocument()).getSelection());
      moveTo(point);
   }

   @Override
   public final void onDrag(Point2 point) {
      moveTo(host.toModelPoint(point));
   }

   @Override
   public final void onRelease(Point2 point) {
      moveTo(host.toModelPoint(point));
      FLDocumentController controller = documentSource;
      ((FLDocument) controller.getDocument()).endMultiSelect();
   }

   @Override
   public final void onCancel() {
      FLDocumentController controller = documentSource;
      ((FLDocument) controller.getDocument()).endMultiSelect();
   }

   private void moveTo(Point2 point) {
      // Repeated events at the same point skip the recomputation.
      if (!point.equals(lastPoint)) {
         FLDocumentController controller = documentSource;
         FLDocument document = (FLDocument) controller.getDocument();
         Set hits = host.getItemsIn(new Rect2d(startPoint, point));
         // Edges are kept only when the anchor is one of their endpoints, and other items only
         // when they are connected to the anchor; a lookup that throws leaves that hit in the set.
         if (anchor != null) {
            Iterator iterator = hits.iterator();

            while (iterator.hasNext()) {
               ElementId node = (ElementId) iterator.next();

               try {
                  if (document.hasGraphEdge((PluginMarker) node)) {
                     if (!document.isEdgeEndpoint(node, anchor)) {
                        iterator.remove();
                     }
                  } else if (!document.areConnected(node, anchor)) {
                     iterator.remove();
                  }
               } catch (GraphException e) {
                  e.printStackTrace();
               }
            }
         }

         // new selection is the symmetric difference of the hits and the initial selection
         Set initial = initialSet;
         // For example, a snapshot of {A, B} and hits of {B, C} give {A, C}: each item inside the
         // band flips the state it had at press time.
         Set toggled = new HashSet<>(hits);
         toggled.addAll(initial);
         Set common = new HashSet<>(hits);
         common.retainAll(initial);
         toggled.removeAll(common);
         document.setSelection(toggled);
         // Updated only after a recomputation, so the equality check above compares against the
         // last applied point.
         lastPoint = point;
      }

   }
}
