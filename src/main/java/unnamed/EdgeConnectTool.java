/*
 * Drag tool, started from an element, that connects the element to whatever is under the pointer
 * or moves it into that target. onPress puts the start element into the selection, and each press,
 * drag and release re-runs updateTarget. updateTarget picks the target, classifies the gesture as
 * an edge or a node drop and validates it. It then shows the result through the document's target
 * highlight and the feedback color and arrowhead. onRelease acts on the last classification, and
 * both release and cancel clear the highlight.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.graph.ElementId;
import com.lorrerel.PluginMarker;
import com.lorrerel.shape.Arrowhead;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import java.util.Set;

public final class EdgeConnectTool extends ColorShapeTool {
   private BaseCanvas host;
   private FLDocumentController documentSource;
   private ElementId endpoint;
   private boolean additive;
   private HitKind hitKind;
   private ElementId target;

   /**
    * Feedback colors, also used by EdgeEndpointTool: valid targets draw in darkened blue and
    * invalid ones in darkened red.
    */
   public static final ColorRGB validColor = ColorRGB.BLUE.darken(0.3);
   public static final ColorRGB invalidColor = ColorRGB.RED.darken(0.5);

   public EdgeConnectTool(EventDispatcher dispatcher, BaseCanvas host, Point2 start, Point2 end, FLDocumentController documentSource, ElementId endpoint, boolean additive) {
      super(dispatcher, host.getScrollPane(), host, start, end);
      this.host = host;
      this.documentSource = documentSource;
      this.endpoint = endpoint;
      this.additive = additive;
   }

   @Override
   public final void onPress(Point2 point) {
      FLDocumentController controller = documentSource;
      // Without Shift, an unselected start element replaces the selection; a selected one keeps
      // the current selection, so the whole selection can be dropped.
      if (!additive && !((FLDocument) controller.getDocument()).isSelected(endpoint)) {
         controller = documentSource;
         ((FLDocument) controller.getDocument()).clearSelection();
      }

      controller = documentSource;
      ((FLDocument) controller.getDocument()).addToSelection(endpoint);
      updateTarget(point);
   }

   @Override
   public final void onDrag(Point2 point) {
      updateTarget(point);
   }

   @Override
   public final void onRelease(Point2 point) {
      updateTarget(point);
      FLDocumentController controller = documentSource;
      FLDocument document = (FLDocument) controller.getDocument();
      // The highlight is cleared before acting, so it does not remain after the drop.
      document.setConnectTargetKey((PluginMarker) null, false);
      if (hitKind == HitKind.EDGE) {
         // An edge connection needs a real target, and the start element becomes the sole
         // selection first.
         if (target != null) {
            document.selectOnly(endpoint);
            document.connect(endpoint, target);
         }
      } else if (hitKind == HitKind.NODE) {
         // A node drop regroups the whole selection into the target.
         document.regroupSelectionInto(target);
      }

   }

   @Override
   public final void onCancel() {
      FLDocumentController controller = documentSource;
      FLDocument document = (FLDocument) controller.getDocument();
      document.setConnectTargetKey((PluginMarker) null, false);
   }

   private void updateTarget(Point2 point) {
      FLDocumentController controller = documentSource;
      FLDocument document = (FLDocument) controller.getDocument();
      Point2 modelPoint = host.toModelPoint(point);
      target = host.findShapeFor(modelPoint);
      if (target == null) {
         // Empty space falls back to the document's default target; the null checks below still
         // cover the case where there is none.
         target = document.getDefaultTarget();
      }

      boolean valid = true;
      // A group start element is always a node drop. A start element that is neither a group nor
      // an edge is a node drop onto a group, or onto no target when it has a parent, and an edge
      // drop otherwise. An edge start element is an edge drop.
      if (document.hasGroup((PluginMarker) endpoint)) {
         hitKind = HitKind.NODE;
      } else if (!document.hasGraphEdge((PluginMarker) endpoint)) {
         if (target == null) {
            hitKind = HitKind.NODE;
            if (!document.hasParent(endpoint)) {
               hitKind = HitKind.EDGE;
            }
         } else if (document.hasGroup((PluginMarker) target)) {
            hitKind = HitKind.NODE;
         } else {
            document.hasGraphEdge((PluginMarker) target);
            hitKind = HitKind.EDGE;
         }
      } else {
         hitKind = HitKind.EDGE;
      }

      switch (hitKind) {
      case EDGE:
         valid = document.canAddEdge(endpoint, target);
         break;
      case NODE:
         // every groupable selected element must be accepted by the target
         boolean allAccepted = true;
         // Only non-edge elements are checked, and the loop stops at the first rejection.
         for (ElementId selected : (Set<ElementId>) document.getSelection()) {
            if (document.isNotEdge(selected) && !document.isConnectable(selected, target)) {
               allAccepted = false;
               break;
            }
         }
         valid = allAccepted;
         break;
      default:
         break;
      }

      document.setConnectTargetKey((PluginMarker) target, valid);
      setColor(valid ? validColor : invalidColor);
      if (hitKind == HitKind.EDGE) {
         setShape(Arrowhead.EDGE);
         return;
      }
      if (hitKind == HitKind.NODE) {
         setShape(Arrowhead.NODE);
         return;
      }
      setShape((Arrowhead) null);
   }
}
