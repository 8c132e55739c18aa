/*
 * Undoable edit of the document's three header and three footer strings. Both constructors build
 * full new arrays, snapshot the current ones and record in a bit mask which slots differ, so undo
 * and redo write back only those slots and hasChanges lets a caller skip an edit that changes
 * nothing.
 */
package com.lannetia.app;

import javax.swing.undo.AbstractUndoableEdit;

// package-private
final class HeaderFooterEdit extends AbstractUndoableEdit {
	public HeaderFooterEdit (FLDocument document, String[] headers, String[] footers) {
		this.document = document;
		// Copies the first three entries so later changes to the caller's arrays do not alter the
		// edit.
		String[] h = new String[3];
		String[] f = new String[3];
		for (int i = 0; i < 3; ++i) {
			h[i] = headers[i];
			f[i] = footers[i];
		}
		this.initialize( h, f );
	}

	public HeaderFooterEdit (FLDocument document, String newHeader, int headerIndex, String newFooter, int footerIndex) {
		this.document = document;
		String[] headers = new String[3];
		String[] footers = new String[3];
		for (int i = 0; i < 3; ++i) {
			// Only the slot at the given index takes the new text; an index outside 0 to 2 keeps
			// every current string.
			headers[i] = headerIndex == i ? newHeader : document.headers[i];
			footers[i] = footerIndex == i ? newFooter : document.footers[i];
		}
		this.initialize( headers, footers );
	}

	private void initialize (String[] headers, String[] footers) {
		this.oldHeaders = new String[3];
		this.oldFooters = new String[3];
		for (int i = 0; i < 3; ++i) {
			this.oldHeaders[i] = this.document.headers[i];
			this.oldFooters[i] = this.document.footers[i];
		}
		this.newHeaders = headers;
		this.headerChanges = 0;
		this.newFooters = footers;
		this.footerChanges = 0;
		for (int i = 0; i < 3; ++i) {
			// Compares with equals, so the current strings must not be null; for example, if only
			// slot 1 differs the mask becomes 2.
			if (!this.oldHeaders[i].equals( headers[i] ))
				this.headerChanges |= 1 << i;
			if (!this.oldFooters[i].equals( footers[i] ))
				this.footerChanges |= 1 << i;
		}
	}

	public final boolean hasChanges () {
		if (this.headerChanges == 0 && this.footerChanges == 0)
			return false;
		return true;
	}

	@Override
	public final String getPresentationName () {
		return this.document.bndl.getString( "fl.command.set.header.footer" );
	}

	// undo/redo
	@Override
	public final void undo () {
		super.undo();
		// Restores only the changed slots, leaving the other slots as they are now.
		for (int i = 0; i < 3; ++i) {
			if ((this.headerChanges & (1 << i)) != 0)
				this.document.headers[i] = this.oldHeaders[i];
			if ((this.footerChanges & (1 << i)) != 0)
				this.document.footers[i] = this.oldFooters[i];
		}
	}

	@Override
	public final void redo () {
		super.redo();
		for (int i = 0; i < 3; ++i) {
			if ((this.headerChanges & (1 << i)) != 0)
				this.document.headers[i] = this.newHeaders[i];
			if ((this.footerChanges & (1 << i)) != 0)
				this.document.footers[i] = this.newFooters[i];
		}
	}

	private FLDocument document;
	private String [] oldHeaders;
	private String [] newHeaders;
	private int       headerChanges; // set of bits to indicate which changed; bit i for entry i
	private String [] oldFooters;
	private String [] newFooters;
	private int       footerChanges; // set of bits to indicate which changed; bit i for entry i
}
