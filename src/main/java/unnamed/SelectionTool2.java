/*
 * Click tool for a shape canvas that turns presses and releases into deferred tasks. A popup
 * trigger yields a PopupMenuAction. On an element, a single-click press lets a Clickable shape
 * supply its own task and otherwise selects the element. A double-click release on a Gantt row
 * asks the canvas to create a graph shape for the type under the pointer. PopupMenuRunnable reads
 * the package-visible fields directly.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lorrerel.shape.AbstractShape;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocumentController;

import java.awt.event.MouseEvent;

public final class SelectionTool2 extends SimpleClickTool {
   boolean enabled;
   FLDocumentController documentSource;
   ShapeCanvas host;

   public SelectionTool2(EventDispatcher dispatcher, FLDocumentController documentSource, ShapeCanvas host) {
      super(dispatcher);
      this.documentSource = documentSource;
      this.host = host;
      Edition.getInstance();
      enabled = true;
   }

   @Override
   protected final boolean isDragging() {
      return true;
   }

   @Override
   protected final ToolTask createEvent(Point2 point, int modifiers, MouseEvent ev) {
      ToolTask newToolTask = null;
      if (ev.getSource() != host) {
         return null;
      } else if (ev.isPopupTrigger()) {
         newToolTask = new PopupMenuAction(this, getOwner(), point);
         return newToolTask;
      } else {
         PluginMarker element = host.findHitObject(point);
         // Presses on empty space create no click task.
         if (element != null) {
            ElementId elementId = MiscUtils.unwrapGraphNode(element);
            final int clickCount = ev.getClickCount();
            // A single click acts on press.
            if (clickCount == 1 && ev.getID() == MouseEvent.MOUSE_PRESSED) {
               AbstractShape shape = host.findShapeFor(element);
               if (shape instanceof Clickable) {
                  Clickable clickable = (Clickable) shape;
                  // The shape receives both the event's own getModifiers value and the modifiers
                  // argument.
                  newToolTask = clickable.createTool(getOwner(), point, ev.getModifiers(), modifiers);
               }

               // If a Clickable shape returns null, or the shape is not Clickable, plain click
               // selection is used.
               if (newToolTask == null) {
                  newToolTask = new ClickSelectAction(getOwner(), elementId,
                        documentSource, (modifiers & MouseEvent.SHIFT_DOWN_MASK) != 0);
               }
            } else if (clickCount == 2 && ev.getID() == MouseEvent.MOUSE_RELEASED) {
               // Double clicks act on release and need the tool to be enabled; a row with no type
               // at the point creates nothing.
               if (enabled) {
                  final AbstractShape shape = host.findShapeFor(element);
                  if (shape instanceof GanttRowShape) {
                     GanttRowShape row = (GanttRowShape) shape;
                     Object label = row.typeAt(point);
                     if (label != null) {
                        newToolTask = host.createGraphShape(getOwner(), element, label);
                     }
                  }
               }
            }
         }

         return newToolTask;
      }
   }
}
