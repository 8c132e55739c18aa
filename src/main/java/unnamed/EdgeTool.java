/*
 * Click tool for the canvas that turns mouse clicks into deferred tasks. A popup trigger becomes a
 * ContextMenuAction, and a single click becomes a ClickSelectAction. A double click on the element
 * that is already the only selection becomes a SelectionAction, which may open that element's
 * inline editor.
 */
package unnamed;

import com.lorrerel.MiscUtils;
import com.lorrerel.PluginMarker;
import com.lorrerel.graph.ElementId;
import com.lannetia.app.Edition;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;

import java.awt.event.MouseEvent;

public final class EdgeTool extends ToggleTool {
    private boolean enabled;
    private FLDocumentController documentSource;
    private BaseCanvas host;

    public EdgeTool(EventDispatcher dispatcher, FLDocumentController documentSource, BaseCanvas host) {
        super(dispatcher);
        this.documentSource = documentSource;
        this.host = host;
        Edition.getInstance();
        enabled = true;
    }

    @Override
    protected final ToolTask createTask(Point2 start, Point2 point, int mods, MouseEvent ev) {
        ToolTask newToolTask = null;
        if (ev.getSource() != host) {
            return null;
        } else if (ev.isPopupTrigger()) {
            newToolTask = new ContextMenuAction(getOwner(), point, documentSource, host);
            return newToolTask;
        } else {
            Point2 modelPoint = host.toModelPoint(point);
            PluginMarker element = host.findItemFor(modelPoint);
            ElementId elementId = MiscUtils.unwrapGraphNode(element);
            // Click counts above two, and double clicks while disabled, produce no task.
            final int clickCount = ev.getClickCount();
            if (clickCount == 1) {
                newToolTask = new ClickSelectAction(getOwner(), elementId, documentSource,
                        (mods & MouseEvent.SHIFT_DOWN_MASK) != 0);
            } else if (clickCount == 2 && enabled) {
                FLDocumentController controller = documentSource;
                FLDocument document = (FLDocument) controller.getDocument();
                if (document.canEditInlineLabel(element)) {
                    // A double click edits an element only if it is the sole selection, for
                    // example one made by the first click of the pair.
                    if (MiscUtils.safeEquals(elementId, document.getSingleSelected())) {
                        newToolTask = new SelectionAction(getOwner(), elementId, documentSource);
                    }
                }
            }

            return newToolTask;
        }
    }
}
