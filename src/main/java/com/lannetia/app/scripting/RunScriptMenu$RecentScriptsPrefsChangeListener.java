/*
 * Ignores the event's key and value and always forwards the stored token to
 * RunScriptMenu.preferencesChanged. Every preference change on the watched node therefore triggers
 * that handling for this token.
 */
package com.lannetia.app.scripting;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

/**
 * Passes preference changes on to the recent list of one token, so a lowered maximum trims it.
 */
public class RunScriptMenu$RecentScriptsPrefsChangeListener implements PreferenceChangeListener {
	private final String token;

	public RunScriptMenu$RecentScriptsPrefsChangeListener(String token) {
		this.token = token;
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		RunScriptMenu.preferencesChanged(token);
	}
}
