/*
 * Tabbed pane whose preferred size is captured on the first call: the computed width is kept with
 * a fixed height of 240. Later calls return that same Dimension.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

final class ScrollableTabPane extends JTabbedPane {
	
	private Dimension cachedSize;
	
	ScrollableTabPane(DocumentInspector i) {
		super();
	}
	
	@Override
	public final Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (cachedSize == null) cachedSize = new Dimension(size.width, 240);
		return cachedSize;
	}
	
}
