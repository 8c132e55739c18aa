/*
 * Runs later on the Swing thread and sets the operator combo back to the inspector's pending
 * index.
 */
package unnamed;

final class ComboIndexRunnable implements Runnable {

	private OperatorComboListener owner;

	ComboIndexRunnable(OperatorComboListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.comboBox.setSelectedIndex(owner.owner.pendingIndex);
	}
}
