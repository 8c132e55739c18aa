/*
 * Drag tool on a task's start marker that edits the task's confidence inside one document overlay.
 * It works like CompletionSlider but converts each dragged value to a FuzzyBoolean before storing
 * it. begin selects only the task and opens the overlay; onCancel discards the overlay, and
 * onCommit commits it and then broadcasts CONFIDENCE_CHANGED.
 */
package unnamed;

import com.lorrerel.FuzzyBoolean;
import com.lorrerel.graph.ElementId;
import com.lorrerel.graph.GraphException;
import com.lannetia.app.FLRes;

final class ConfidenceSlider extends ArrowDragTool {

	final TaskShape owner;
	private Runnable refreshNotifier;

	public ConfidenceSlider(final TaskShape owner, final EventDispatcher dispatcher, final Point2 point, final int mouseButton) {
		super(dispatcher, point, mouseButton, owner.startMarker, owner.coordinates.toModelRect(owner.getStartMarkerBounds()), 0.0, 1.0, 0.05);
		// The notifier is created before owner is set; it reads owner.owner only when run, after
		// construction.
		refreshNotifier = new ConfidenceChangedNotifier2(this);
		this.owner = owner;
	}

	@Override
	protected final void begin() {
		owner.document.selectOnly((ElementId) owner.getScene());

		try {
			owner.document.beginOverlay((ElementId) owner.getScene(), FLRes.INSTANCE.getString("fl.edit.confidence"));
		} catch (GraphException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected final void onChange() {
		// Repaints only the start marker's area, rounded outward so that partly covered pixels are
		// included.
		owner.coordinates.repaintRegion(owner.getStartMarkerBounds().roundOutward().toRect2i());
	}

	@Override
	protected final void apply(final double confidence) {
		final FuzzyBoolean fb = FuzzyBoolean.fromValue(confidence);

		try {
			owner.document.setConfidence((ElementId) owner.getScene(), fb);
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
			refreshNotifier.run();
		} catch (GraphException ex) {
			ex.printStackTrace();
		}
	}

}
