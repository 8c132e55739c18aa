/*
 * Observer that, on any notification, asks the inspector's editor for its document's domain
 * manager, fills the domain list from it, resets the selection and then refreshes the controls.
 */
package unnamed;

import com.lannetia.logicgraph.entityclass.DomainManager;

final class AssignmentRefreshListener implements Observer {

	private ElementInspectorPanel owner;

	AssignmentRefreshListener(ElementInspectorPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onNotification(Notification aNotification) {
		final DomainManager dm = ((InspectorContainer2)owner.container).getProject().getFLDocument()
		.getDomainManager();
		
		owner.setDomainItems(owner.domainList, dm);
		ElementInspectorPanel.resetSelection(owner, null);
		owner.updateControls();
	}

}
