/*
 * Looks up each stored entity class id in the document's domain manager and runs a refresh task
 * for every class that is still found.
 */
package com.lannetia.app;

import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import com.lannetia.logicgraph.entityclass.EntityClass;

/**
 * Runs after symbols are removed, and after that is undone or redone: each entity class that
 * lost a removed symbol, given by its id, is announced as changed.
 */
// package-private
final class SymbolsRemovedTask implements Runnable {
	SymbolsRemovedTask (FLDocument document, Vector entityClassIds) {
		this.document = document;
		this.entityClassIds = entityClassIds;
	}

	@Override
	public final void run () {
		for (Iterator i = this.entityClassIds.iterator(); i.hasNext();) {
			EntityClass ec = this.document.getDomainManager().getEntityClass( (UUID)i.next() );
			// Ids whose class no longer exists are skipped. The lookup repeats at each run, so a
			// class deleted between runs is simply ignored.
			if (ec != null)
				this.document.createRefreshTask( ec ).run();
		}
	}

	private FLDocument document;
	private Vector entityClassIds;
}
