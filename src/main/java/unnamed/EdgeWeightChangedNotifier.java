/*
 * Posts an EDGE_WEIGHT_CHANGED notification carrying the dragged edge's document each time it
 * runs.
 */
package unnamed;

final class EdgeWeightChangedNotifier implements Runnable {
  
  private EdgeWeightDrag owner;
  
  EdgeWeightChangedNotifier(EdgeWeightDrag owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    NotificationCenter.getDefault().dispatch(
        new Notification("EDGE_WEIGHT_CHANGED", this.owner.edge.document));
  }
}
