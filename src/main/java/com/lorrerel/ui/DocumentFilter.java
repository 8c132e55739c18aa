/*
 * Adapts a DocumentInfo to ChooserFilter: the name is wrapped in a File for matchesFile, and the
 * info's name becomes the filter description.
 */
package com.lorrerel.ui;

import java.io.File;

/**
 * Shows the files of one document type in the file choosers.
 */
final class DocumentFilter extends ChooserFilter {
    private final DocumentInfo info;

    DocumentFilter(DocumentInfo info) {
        this.info = info;
    }

    @Override
    public boolean acceptsName(String name) {
        return info.matchesFile(new File(name));
    }

    @Override
    public String getDescription() {
        return info.getName();
    }
}
