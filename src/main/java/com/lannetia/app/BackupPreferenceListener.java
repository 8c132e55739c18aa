/*
 * Listens for changes to the backup preference and passes each new setting to the owning
 * controller's data file.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Keeps a document's DataFile in step with the preference that keeps a backup on each save.
 */
final class BackupPreferenceListener implements PropertyChangeListener {
    private final FLDocumentController owner;

    BackupPreferenceListener(FLDocumentController owner) {
        this.owner = owner;
    }

    public final void propertyChange(PropertyChangeEvent event) {
        // A null or non-Boolean new value turns backups off.
        owner.getDataFile().setKeepBackup(Boolean.TRUE.equals(event.getNewValue()));
    }
}
