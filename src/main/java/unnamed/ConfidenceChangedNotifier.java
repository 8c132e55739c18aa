/*
 * Posts a CONFIDENCE_CHANGED notification carrying the owning editor's document each time it runs.
 */
package unnamed;

final class ConfidenceChangedNotifier implements Runnable {
  private ConfidenceEditor owner;
  
  ConfidenceChangedNotifier(ConfidenceEditor owner) {
    this.owner = owner;
  }
  
  @Override
  public final void run() {
    NotificationCenter.getDefault().dispatch(
        new Notification("CONFIDENCE_CHANGED", this.owner.view._document));
  }
}
