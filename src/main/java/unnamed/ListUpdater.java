/*
 * A task that scrolls the font list to its selected row; it reads the index when it runs, not when
 * it is created.
 */
package unnamed;

/**
 * Scrolls the font list to its selected family once the dialog is laid out.
 */
final class ListUpdater implements Runnable {
	private final FontList fontList;

	ListUpdater(FontList fontList) {
		this.fontList = fontList;
	}

	@Override
	public final void run() {
		fontList.getList().ensureIndexIsVisible(fontList.getList().getSelectedIndex());
	}
}
