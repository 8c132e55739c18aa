package unnamed;

import com.lannetia.logicgraph.entityclass.DomainManager;

final class RefreshRunnable implements Runnable {

	private RefreshListener owner;

	RefreshRunnable(RefreshListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Observers are told quietly about the old document before it is replaced, then notified
		// of the new one.
		ObserverRegistry.notifyObserversQuietly(owner.owner.observers,
				owner.owner.document);
		owner.owner.document = ((InspectorContainer2)owner.owner.container)
				.getProject().getDocument();
		ObserverRegistry.notifyObservers(owner.owner.observers,
				owner.owner.document);
		// Both symbol choosers are reset and their symbols registered with the new document.
		owner.owner.symbolChooser.reset();
		owner.owner.document.setSymbolFor(owner.owner.symbolChooser,
				owner.owner.symbolChooser.getSymbol());
		owner.owner.endSymbolChooser.reset();
		owner.owner.document.setSymbolFor(owner.owner.endSymbolChooser,
				owner.owner.endSymbolChooser.getSymbol());
		final DomainManager dm = owner.owner.document.getDomainManager();
		// The domain list is refilled before the selection is reset and the controls are updated.
		owner.owner.setDomainItems(owner.owner.domainList, dm);
		ElementInspectorPanel.resetSelection(owner.owner, null);
		owner.owner.updateControls();		
	}

}
