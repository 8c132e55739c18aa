/*
 * Retitles the element inspector whenever its selected tab changes.
 */
package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tab pane change listener.
 * 
 */
final class TabChangeListener implements ChangeListener {

	private ElementInspectorPanel owner;

	TabChangeListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		final int i = ((JTabbedPane) e.getSource()).getSelectedIndex();

		// The title resource is a format string whose one argument is the tip text found under
		// "fl.inspector." plus the tab's name plus ".tip", so tab i uses tabNames[i].
		String str = ElementInspectorPanel.resources
		.getString("fl.inspector.element.title");

		final Object[] params = { ElementInspectorPanel.resources
				.getString("fl.inspector." + ElementInspectorPanel.tabNames[i]
					+ ".tip") };

		str = String.format(str, params);

		owner.setTitleText(str);
	}

}
