/*
 * Runnable that broadcasts PROJECT_MANAGEMENT_CHANGED for the slider's task document, reading
 * owner.owner only when run.
 */
package unnamed;

final class CompletionChangedNotifier implements Runnable {

	private CompletionSlider owner;

	CompletionChangedNotifier(final CompletionSlider owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		NotificationCenter.getDefault().dispatch(new Notification("PROJECT_MANAGEMENT_CHANGED", owner.owner.document));
	}

}
