/*
 * Shows every font family name the local graphics environment reports in a single-selection list,
 * twelve rows tall, inside this scroll pane; callers read and watch the choice through getList.
 */
package unnamed;

import java.awt.GraphicsEnvironment;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A scrolling list of the font families installed on this machine.
 */
public class FontList extends JScrollPane {
	private final JList list;

	public FontList() {
		// The names are read once, when the list is built; fonts installed later do not appear.
		list = new JList(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(12);
		setViewportView(list);
	}

	public final JList getList() {
		return list;
	}
}
