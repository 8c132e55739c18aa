/*
 * Ends type editing whenever the combo popup becomes invisible, so picking an item commits it with
 * no further input; the other two callbacks do nothing.
 */
package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class TypePopupListener implements PopupMenuListener
{
	private TypeCellEditor typeCellEditor;

	TypePopupListener(TypeCellEditor iTypeCellEditor, InspectorWindow iInspectorWindow)
	{
		typeCellEditor = iTypeCellEditor;
	}

	public final void popupMenuWillBecomeVisible(PopupMenuEvent event)
	{
	}

	public final void popupMenuWillBecomeInvisible(PopupMenuEvent event)
	{
		typeCellEditor.fireEditingStopped();
	}

	public final void popupMenuCanceled(PopupMenuEvent event)
	{
	}
}
