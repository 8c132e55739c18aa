/*
 * A reversible selection change kept as two sets. Each run applies them to a copy of the
 * document's selection and then swaps them.
 */
package com.lannetia.app;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs after a command and at each undo and redo of it: the elements of the first set join the
 * document's selection and those of the second leave it. The two sets then change places, so the
 * next run reverses the change. Either set may be null.
 */
public final class SetSwapRunnable implements Runnable {
    private final FLDocument document;
    private Set added;
    private Set removed;

    public SetSwapRunnable(FLDocument document, Set added, Set removed) {
        this.document = document;
        this.added = added;
        this.removed = removed;
    }

    public void run() {
        // Working on a copy leaves the document's set untouched until setSelection. Removals run
        // before additions, so an element in both sets ends up selected.
        Set selection = new HashSet(document.getSelection());
        if (removed != null) {
            selection.removeAll(removed);
        }
        if (added != null) {
            selection.addAll(added);
        }
        document.setSelection(selection);
        // Example: added {a} and removed {b} select a and drop b; after the swap, the next run
        // selects b and drops a.
        Set swap = added;
        added = removed;
        removed = swap;
    }
}
