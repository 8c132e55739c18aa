/*
 * Runs the editor's search-field text against the document when the field fires, selecting the
 * matches or colouring the field for a malformed pattern; an empty field resets the colour and
 * deactivates the search.
 */
package com.lannetia.app;

import com.lorrerel.app.AbstractApplication;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import unnamed.ConfigSource;
import unnamed.FindReplaceDialog;

final class SearchFieldActionListener implements ActionListener {
	private DocumentEditor owner;

	SearchFieldActionListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
        FLDocument doc = owner.getFLDocument();
        String s = owner.searchField.getText();
        if (s.length() > 0) {
        	ConfigSource cfg = ((FLApplication)AbstractApplication.getApplication()).getPrefTree();
            try {
            	Vector v = doc.search(s, cfg);
    			// White is restored only after search succeeds, undoing any earlier error colour.
    			owner.searchField.setBackground(Color.white);
                doc.selectSearchResult(v, -1, cfg);
            } catch(PatternSyntaxException pse) {
    			owner.searchField.setBackground(FindReplaceDialog.ERROR_BACKGROUND);
            	return;
            }
        } else {
			owner.searchField.setBackground(Color.white);
            doc.onDeactivate();
        }
	}
}
