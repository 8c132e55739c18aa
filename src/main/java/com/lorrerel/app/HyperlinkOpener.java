/*
 * Opens a link that is clicked in the credits page through AppContext.
 */
package com.lorrerel.app;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.lorrerel.ui.AppContext;

final class HyperlinkOpener implements HyperlinkListener
{
	HyperlinkOpener(CreditsDialog dialog) {
	}
	
	public final void hyperlinkUpdate(HyperlinkEvent e) {
		// Only ACTIVATED events act on a link; hover enter and exit events are ignored.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String linkString = e.getURL().toString();
			AppContext.getInstance().openUrl(linkString);
		}
	}
}
