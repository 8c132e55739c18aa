/*
 * Trims the recent-files list to the current maximum whenever any preference changes.
 */
package com.lorrerel.app;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

final class PrefsChangeListener implements PreferenceChangeListener {
    public final void preferenceChange(PreferenceChangeEvent evt) {
        RecentFilesMenu.trimRecentFiles();
    }
}
