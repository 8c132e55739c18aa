/*
 * Action configured from an ActionResource that can store values formatted with the resource text
 * as a MessageFormat pattern.
 */
package com.lorrerel.ui;

import java.text.MessageFormat;

@SuppressWarnings("serial")
public class FormattedAction extends UnimplementedAction {
	private ActionResource actionResource;

	public FormattedAction(final ActionResource actionResource) {
		super(actionResource);
		this.actionResource = actionResource;
	}

	/**
	 * Example: text "Undo {0}" with the argument "Move" stores "Undo Move".
	 */
	public final void putFormattedValue(final String key, final Object... arguments) {
		String pattern = actionResource.getText();
		putValue(key, MessageFormat.format(pattern, arguments));
	}
}
