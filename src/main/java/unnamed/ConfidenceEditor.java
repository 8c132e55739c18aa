/*
 * Drag tool that edits a Gantt row's confidence by dragging its confidence indicator over the
 * range 0 to 1 in steps of 0.05. begin selects the row's element and opens a named overlay edit,
 * each apply writes the value as a FuzzyBoolean, and onChange repaints only the indicator area in
 * the row header. Cancel discards the overlay; commit keeps it, announces the change and clears
 * the highlight.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lannetia.app.FLRes;

import javax.swing.JComponent;

final class ConfidenceEditor extends ArrowDragTool {
  private Runnable notifier = new ConfidenceChangedNotifier(this);
  final GanttRowShape view;
  
  public ConfidenceEditor(GanttRowShape view, EventDispatcher eventDispatcher, 
      Point2 startPoint, int mod) {
    super(eventDispatcher, startPoint, mod, view._confidenceIndicator, 
        view._confidenceBounds, 0, 1, 0.05);
    this.view = view;
  }
  
  @Override
  protected final void begin() {
    // The scene is cast to ElementId and serves as the row's id for selection, the overlay and
    // each confidence write.
    this.view._document.selectOnly((ElementId) this.view.getScene());
    try {
      this.view._document.beginOverlay((ElementId) this.view.getScene(), 
          FLRes.INSTANCE.getString("fl.edit.confidence"));
    } catch (GraphException e) {
      // A failure to open the overlay is only printed; the drag itself goes on.
      e.printStackTrace();
    }
  }
  
  @Override
  protected final void onChange() {
    JComponent canvas = this.view._canvas.rowHeader;
    // roundOutward widens the bounds to whole pixels so the repaint covers the indicator's
    // fractional edges.
    canvas.repaint(this.view._confidenceBounds.roundOutward().toAwtRectangle());
  }
  
  @Override
  protected final void apply(double value) {
    FuzzyBoolean confidence = FuzzyBoolean.fromValue(value);
    try {
      this.view._document.setConfidence((ElementId) this.view.getScene(), confidence);
    } catch (GraphException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected final void onCancel() {
    try {
      this.view._document.cancelOverlay();
      this.view._confidenceIndicator.setHighlighted(false);
    } catch (GraphException e) {
      e.printStackTrace();
    }
  }
  
  @Override
  protected final void onCommit() {
    try {
      // The notifier is passed to commitOverlay and is also run right after, so listeners hear of
      // the change as soon as the commit returns.
      this.view._document.commitOverlay(this.notifier);
      this.notifier.run();
      this.view._confidenceIndicator.setHighlighted(false);
    } catch (GraphException e) {
      e.printStackTrace();
    }
  }
}
