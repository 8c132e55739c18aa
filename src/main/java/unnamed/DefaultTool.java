/*
 * Default canvas tool that turns a mouse press and drag into one of several tracking tasks.
 * createTask hit-tests the pressed point and picks one of four tasks. Grabbing an end of an edge
 * shape starts an endpoint drag, and holding the multi-select modifier starts a rubber-band
 * selection. Pressing on another element starts a connect drag, and pressing on empty space pans
 * the view. When the static suppressed flag is set, presses on elements fall through to the
 * empty-space cases. One key-event listener is registered with the toolkit for all instances.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.NodeHolder;
import com.lorrerel.shape.AbstractShape;
import com.lorrerel.shape.ConnectionTarget;
import com.lorrerel.shape.EndedShape;
import com.lorrerel.ui.AppContext;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

public final class DefaultTool extends SelectionTool {
   private boolean enabled;
   private FLDocumentController documentSource;
   private BaseCanvas host;
   /**
    * Modifier bits read once when the class loads; createTask tests the event modifiers against
    * them to choose the rubber-band task.
    */
   private static final int multiSelectMask = AppContext.getInstance().getMultiSelectMask();
   private static AWTEventListener globalListener;
   static boolean suppressed;

   public DefaultTool(EventDispatcher dispatcher, FLDocumentController documentSource, BaseCanvas host) {
      super(dispatcher);
      this.documentSource = documentSource;
      this.host = host;
      Edition.getInstance();
      enabled = true;
      // The listener field is static and the listener is registered only on first construction, so
      // later instances share it instead of adding another.
      if (globalListener == null) {
         globalListener = new SpaceBarListener();
         Toolkit.getDefaultToolkit().addAWTEventListener(globalListener, AWTEvent.KEY_EVENT_MASK);
      }

   }

   @Override
   protected final Vector2 getHandleSize(MouseEvent ev) {
      // Button 3 drags get the inherited handle size scaled by 2.0 while the view selection lock
      // is on.
      Vector2 v = super.getHandleSize(ev);
      if (ev.getButton() == MouseEvent.BUTTON3) {
         FLDocumentController controller = documentSource;
         FLDocument document = (FLDocument) controller.getDocument();
         if (document.isViewSelectionLocked()) {
            v = v.scale(2.0);
         }
      }

      return v;
   }

   @Override
   protected final ToolTask createTask(Point2 start, Point2 end, int mods, MouseEvent ev) {
      TrackTool newToolTask = null;
      // Events from other components produce no task.
      if (ev.getSource() != host) {
         return null;
      } else {
         FLDocumentController controller = documentSource;
         FLDocument document = (FLDocument) controller.getDocument();
         // Shift requests toggling; the flag is passed to the rubber-band and connect tasks.
         boolean toggle = (mods & MouseEvent.SHIFT_DOWN_MASK) != 0;
         Point2 modelPoint = host.toModelPoint(start);
         PluginMarker element = host.findItemFor(modelPoint);
         ElementId elementId = MiscUtils.unwrapGraphNode(element);
         // Element presses are handled only when enabled and not suppressed; otherwise the press
         // falls to the rubber-band or pan branches below.
         if (enabled && elementId != null && !suppressed) {
            AbstractShape shape = host.getShapeFor(element);
            if (shape instanceof EndedShape) {
               modelPoint = host.toModelPoint(start);
               ConnectionTarget target = ((EndedShape) shape).hitTest(modelPoint);
               switch (target) {
               case HEAD:
                  // A head grab on a TailShape edge that shows a weight or annotation is ignored
                  // here, which leaves the connect task below as the fallback.
                  if (shape instanceof TailShape && (document.showsEdgeWeight(elementId) || document.isEdgeAnnotationShown(elementId))) {
                     break;
                  }

                  // An end that is not free shows a warning instead of starting an endpoint drag;
                  // the connect task below then takes the press.
                  if (document.isEndFree(elementId, target)) {
                     newToolTask = new EdgeEndpointTool(getOwner(), host, start, end, documentSource, elementId, target);
                  } else {
                     controller = documentSource;
                     controller.showViewMessage("fl.warning.edge.end.in.collapsed.group");
                  }
                  break;
               case TAIL:
                  if (!(shape instanceof TransitionShape && (document.showsEdgeWeight(elementId) || document.isEdgeAnnotationShown(elementId)))
                     && (!(shape.getScene() instanceof NodeHolder) || !((NodeHolder) shape.getScene()).getName().equals("middle"))) {
                     if (document.isEndFree(elementId, target)) {
                        newToolTask = new EdgeEndpointTool(getOwner(), host, start, end, documentSource, elementId, target);
                     } else {
                        controller = documentSource;
                        controller.showViewMessage("fl.warning.edge.end.in.collapsed.group");
                     }
                  }
                  break;
               default:
                  break;
               }
            } else if ((mods & multiSelectMask) != 0 && document.hasGroup((PluginMarker) elementId)) {
               newToolTask = new MultiMoveTool(getOwner(), host, start, end, documentSource, elementId, toggle);
            }

            // Any element press not claimed above becomes a connect drag from that element.
            if (newToolTask == null && enabled) {
               newToolTask = new EdgeConnectTool(getOwner(), host, start, end, documentSource, elementId, toggle);
            }
         } else if ((mods & multiSelectMask) != 0) {
            newToolTask = new MultiMoveTool(getOwner(), host, start, end, documentSource, null, toggle);
         } else {
            // Empty space without the modifier pans the scroll pane.
            newToolTask = new ReverseMoveTool(getOwner(), host.getScrollPane(), start, end, documentSource);
         }

         return newToolTask;
      }
   }
}
