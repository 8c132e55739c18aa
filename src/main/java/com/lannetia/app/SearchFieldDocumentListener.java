/*
 * Repeats the search on every edit of the editor's search field so results follow typing:
 * insertions, removals and attribute changes all run the same filter, which selects matches, marks
 * a malformed pattern in the error colour or, for an empty field, deactivates the search.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;

import java.awt.Color;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import unnamed.ConfigSource;
import unnamed.FindReplaceDialog;

final class SearchFieldDocumentListener implements DocumentListener {
	private DocumentEditor owner;

	SearchFieldDocumentListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void insertUpdate(DocumentEvent event) {
        event.getDocument();
        updateFilter();
	}

	@Override
	public final void removeUpdate(DocumentEvent event) {
        event.getDocument();
        updateFilter();
	}

	@Override
	public final void changedUpdate(DocumentEvent event) {
        event.getDocument();
        updateFilter();
	}

    /**
     * Reads the field's whole current text rather than the event's change, so each edit searches
     * afresh from the full query.
     */
    private void updateFilter() {
        FLDocument doc = owner.getFLDocument();
        String s = owner.searchField.getText();
        if (s.length() > 0) {
        	ConfigSource cfg = ((FLApplication)AbstractApplication.getApplication()).getPrefTree();
            try {
            	Vector v = doc.search(s, cfg);
    			owner.searchField.setBackground(Color.white);
                doc.selectSearchResult(v, -1, cfg);
            } catch(PatternSyntaxException pse) {
    			owner.searchField.setBackground(FindReplaceDialog.ERROR_BACKGROUND);
            	// Returning here skips selectSearchResult, so the previous selection stays as it
            	// was while the pattern is malformed.
            	return;
            }
        } else {
			owner.searchField.setBackground(Color.white);
            doc.onDeactivate();
        }
    }
}
