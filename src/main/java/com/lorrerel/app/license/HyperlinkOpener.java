/*
 * Opens a clicked link from the license page through AppContext; hover events are ignored because
 * only ACTIVATED events are handled.
 */
package com.lorrerel.app.license;

import com.lorrerel.ui.AppContext;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkOpener implements HyperlinkListener {
	HyperlinkOpener(LicenseDialog licenseDialog) {
	}

	public final void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String url = e.getURL().toString();
			AppContext.getInstance().openUrl(url);
		}
	}
}
