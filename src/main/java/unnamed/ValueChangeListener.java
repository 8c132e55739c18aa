/*
 * An Observer that reads a two-element Object array from each notification. It passes element 1 to
 * the dialog's addSymbols or removeSymbols, depending on the Boolean in element 0.
 */
package unnamed;

/**
 * Keeps the symbol menu of the NodePropertiesDialog in step with the custom symbols: the
 * notification's extra holds a Boolean at 0, true when the symbols at 1 were added and false
 * when they were removed.
 */
final class ValueChangeListener implements Observer
{
	private NodePropertiesDialog dialog;

	ValueChangeListener(NodePropertiesDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void onNotification(Notification notification)
	{
		// An extra of any other shape throws ClassCastException, and a null Boolean at 0 throws
		// NullPointerException.
		Object[] extra = (Object[]) notification.getExtra();
		if (((Boolean) extra[0]).booleanValue())
			dialog.addSymbols(extra[1]);
		else
			dialog.removeSymbols(extra[1]);
	}
}
