/*
 * Forwards selection changes in the domain tree to the editor's command set, finding the editor
 * through the panel's container on each event.
 */
package unnamed;

import com.lannetia.app.DocumentEditor;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

final class TreeSelectionHandler3 implements TreeSelectionListener {

	private DomainInspectorPanel owner;

	TreeSelectionHandler3(DomainInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void valueChanged(TreeSelectionEvent e) {
		final DocumentEditor fc = ((InspectorContainer2)owner.container).getProject();
		fc.getCommandSet().onSelectionChanged(e);
	}
}
