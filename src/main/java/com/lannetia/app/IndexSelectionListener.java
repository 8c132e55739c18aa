/*
 * Hoists the document to an ancestor picked in an indexed list whose labels run in the opposite
 * order to the ancestor indexes.
 */
package com.lannetia.app;

import com.lorrerel.ui.IndexedList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IndexSelectionListener implements ActionListener {
	private DocumentEditor owner;

	IndexSelectionListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		IndexedList list = (IndexedList)e.getSource();
        int reversedIndex = list.getSelectedIndex();
        if(reversedIndex != -1) {
            // Example: with 4 labels, list index 0 gives ancestor 3 and index 3 gives ancestor 0;
            // -1 means nothing is selected and is skipped.
            reversedIndex = list.getLabelCount() - reversedIndex - 1;
            owner.getFLDocument().hoistAncestor(reversedIndex);
        }
	}
}
