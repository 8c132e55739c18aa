/*
 * Runnable that broadcasts CONFIDENCE_CHANGED for the slider's task document, reading owner.owner
 * only when run.
 */
package unnamed;

final class ConfidenceChangedNotifier2 implements Runnable {

	private ConfidenceSlider owner;

	ConfidenceChangedNotifier2(final ConfidenceSlider owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		NotificationCenter.getDefault().dispatch(new Notification("CONFIDENCE_CHANGED", owner.owner.document));
	}

}
