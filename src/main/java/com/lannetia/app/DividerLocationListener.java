/*
 * Watches a property change and, only while the editor's sidebar is hidden, fires the hide-sidebar
 * action again if the split pane's divider location exceeds 16.
 */
package com.lannetia.app;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

final class DividerLocationListener implements PropertyChangeListener {
	private DocumentEditor owner;

	DividerLocationListener(DocumentEditor owner) {
		this.owner = owner;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent event) {
		if(!owner.getSidebar().isVisible()) {
			int dividerLocation = owner.splitPane.getDividerLocation();
			if(dividerLocation > 16) {
				Action action = owner.getMenuItems().getHideSidebarAction();
				// The event uses ACTION_PERFORMED (1001), the action itself as source and USER as
				// its command.
				action.actionPerformed(new ActionEvent(action, 1001, "USER"));
			}
		}
	}
}
