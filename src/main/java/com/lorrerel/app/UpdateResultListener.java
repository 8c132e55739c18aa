/*
 * Observer for one check whose results go to a given component. It shows a message there for "No
 * Update Needed", for a connection error, or for an unknown error using the throwable carried by
 * the notification. Any single notification it receives ends its interest, so later results go
 * unhandled.
 */
package com.lorrerel.app;

import java.awt.Component;

import unnamed.Notification;
import unnamed.NotificationCenter;
import unnamed.Observer;

final class UpdateResultListener implements Observer {
    private UpdateChecker owner;
    private Component component;

    UpdateResultListener(UpdateChecker owner, Component component) {
        this.owner = owner;
        this.component = component;
    }

    public final void onNotification(Notification notification) {
        String s = notification.getName();
        if (s == "No Update Needed") {
            owner.showNoUpdateNeeded(component);
        } else if (s == "Error Connecting to Update Server") {
            owner.showConnectionError(component);
        } else if (s == "Unknown Error") {
            owner.showError(component, (Throwable) notification.getValue());
        }
        // only the first result is handled (an update available is offered by the checker itself);
        // stop listening afterwards
        NotificationCenter.getDefault().removeObserver(this, "No Update Needed", null);
        NotificationCenter.getDefault().removeObserver(this, "Error Connecting to Update Server", null);
        NotificationCenter.getDefault().removeObserver(this, "Unknown Error", null);
        NotificationCenter.getDefault().removeObserver(this, "Update Available", null);
    }
}
