/*
 * Drag tool that edits an edge weight between -1 and 1, driving the edge shape's plus-minus
 * indicator within its bounds converted to model coordinates. begin selects the edge's element and
 * opens a named overlay, each apply writes the value straight to the document, and onChange
 * repaints the edge's region. Cancel discards the overlay; commit keeps it and then posts the
 * weight-changed notification.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lorrerel.graph.NodeHolder;
import com.lannetia.app.FLRes;

final class EdgeWeightDrag extends ArrowDragTool {
  private Runnable notifier = new EdgeWeightChangedNotifier(this);
  final EdgeWeightShape edge;
  
  public EdgeWeightDrag(EdgeWeightShape edge, EventDispatcher eventDispatcher, 
      Point2 startPoint, int mod) {
    super(eventDispatcher, startPoint, mod, edge.weightModel, 
        edge.canvas.toModelRect(edge.getBounds()), -1, 1, 0.05);
    this.edge = edge;
  }
  
  @Override
  protected final void begin() {
    // The edge shape's scene is a NodeHolder, and its element is the id the document selects and
    // edits.
    NodeHolder holder = (NodeHolder) this.edge.getScene();
    ElementId id = holder.getElement();
    this.edge.document.selectOnly(id);
    try {
      this.edge.document.beginOverlay(id, FLRes.INSTANCE.getString("fl.edit.edge.weight"));
    } catch (GraphException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected final void onChange() {
    this.edge.canvas.repaintRegion(this.edge.getTransform());
  }
  
  @Override
  protected final void apply(double value) {
    try {
      NodeHolder holder = (NodeHolder) this.edge.getScene();
      ElementId id = holder.getElement();
      this.edge.document.setEdgeWeight(id, value);
    } catch (GraphException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected final void onCancel() {
    try {
      this.edge.document.cancelOverlay();
    } catch (GraphException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected final void onCommit() {
    try {
      this.edge.document.commitOverlay(this.notifier);
      // Run directly as well as handed to commitOverlay, so listeners hear of the change as soon
      // as the commit returns.
      this.notifier.run();
    } catch (GraphException e) {
      e.printStackTrace();
    }
  }
}
