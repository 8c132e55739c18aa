/*
 * Drag tool on a task's finish marker that edits the task's completion inside one document
 * overlay. begin opens the overlay, apply writes each dragged value, and onCancel or onCommit
 * closes it.
 */
package unnamed;

import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lannetia.app.FLRes;

final class CompletionSlider extends ArrowDragTool {

	final TaskShape owner;
	private Runnable refreshNotifier;

	public CompletionSlider(final TaskShape owner, final EventDispatcher dispatcher, final Point2 point, final int mouseButton) {
		super(dispatcher, point, mouseButton, owner.finishMarker, owner.coordinates.toModelRect(owner.getFinishMarkerBounds()), 0.0, 1.0, 0.05);
		// The notifier is created before owner is set; this works because the notifier reads
		// owner.owner only in run, which happens after construction.
		refreshNotifier = new CompletionChangedNotifier(this);
		this.owner = owner;
	}

	@Override
	protected final void begin() {
		owner.document.selectOnly((ElementId) owner.getScene());

		try {
			owner.document.beginOverlay((ElementId) owner.getScene(), FLRes.INSTANCE.getString("fl.edit.completion"));
		} catch (GraphException ex) {
			// A GraphException is only printed, so the drag carries on.
			ex.printStackTrace();
		}
	}

	@Override
	protected final void onChange() {
		owner.coordinates.repaintRegion(owner.getFinishMarkerBounds().roundOutward().toRect2i());
	}

	@Override
	protected final void apply(final double completion) {
		try {
			owner.document.setCompletion((ElementId) owner.getScene(), completion);
		} catch (GraphException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected final void onCancel() {
		try {
			owner.document.cancelOverlay();
		} catch (GraphException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected final void onCommit() {
		try {
			owner.document.commitOverlay(refreshNotifier);
			// The notifier is run directly here as well as being handed to commitOverlay, so the
			// broadcast also happens from this method.
			refreshNotifier.run();
		} catch (GraphException ex) {
			ex.printStackTrace();
		}
	}

}
