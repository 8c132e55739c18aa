/*
 * Adapts Document2.iterateWindows to Iterable; each loop asks the document again, so it sees the
 * windows open at that moment.
 */
package com.lorrerel.app;

import java.util.Iterator;

/**
 * The windows of a document, for a for-each loop.
 */
final class SettingsListener implements Iterable {
    private final Document2 document;

    SettingsListener(Document2 document) {
        this.document = document;
    }

    public final Iterator iterator() {
        return document.iterateWindows();
    }
}
