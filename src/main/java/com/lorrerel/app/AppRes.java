/*
 * A single shared helper over the framework strings named appStrings, built once into INSTANCE
 * behind a private constructor, plus a setup that gives dialogs a close key.
 */
package com.lorrerel.app;

import javax.swing.JDialog;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.UiUtils;

/**
 * Shared singleton over the "appStrings" resource bundle of the application framework.
 */
public class AppRes extends ResourceHelper {

	public static final AppRes INSTANCE = new AppRes();

	private AppRes() {
		super("appStrings");
	}

	/**
	 * Common setup of the framework's dialogs: Escape closes the dialog.
	 */
	public static void applyTo(JDialog dialog) {
		UiUtils.installDialogCloseKey(dialog, null);
	}
}
