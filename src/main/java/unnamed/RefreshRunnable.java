/*
 * Rebinds the element inspector to the editor's current document and rebuilds what depends on it:
 * observers, both symbol choosers and the domain list, ending with a selection reset and a control
 * refresh.
 */
package unnamed;

import com.lannetia.logicgraph.entityclass.DomainManager;

final class RefreshRunnable implements Runnable {

	private RefreshListener owner;

	RefreshRunnable(RefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The observers get the old document before the field is replaced and the new one after,
		// so this order must stay.
		ObserverRegistry.notifyObserversQuietly(owner.owner.observers,
				owner.owner.document);
		owner.owner.document = ((InspectorContainer2)owner.owner.container)
				.getProject().getFLDocument();
		ObserverRegistry.notifyObservers(owner.owner.observers,
				owner.owner.document);
		// Both symbol choosers drop the old document's symbols and list those of the new one.
		owner.owner.symbolChooser.removeSymbolItems();
		owner.owner.document.applyActionToSymbols(owner.owner.symbolChooser,
				owner.owner.symbolChooser.getSymbolAction());
		owner.owner.endSymbolChooser.removeSymbolItems();
		owner.owner.document.applyActionToSymbols(owner.owner.endSymbolChooser,
				owner.owner.endSymbolChooser.getSymbolAction());
		final DomainManager dm = owner.owner.document.getDomainManager();
		owner.owner.setDomainItems(owner.owner.domainList, dm);
		ElementInspectorPanel.resetSelection(owner.owner, null);
		owner.owner.updateControls();		
	}

}
