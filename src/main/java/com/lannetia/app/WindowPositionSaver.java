/*
 * An observer that saves its editor's window position whenever any notification reaches it. It
 * does not check the notification's name.
 */
package com.lannetia.app;

import unnamed.Notification;
import unnamed.Observer;

/**
 * Saves the editor's window position when the delayed "saveWindowPosition" notification comes.
 */
final class WindowPositionSaver implements Observer {
    private final DocumentEditor owner;

    WindowPositionSaver(DocumentEditor owner) {
        this.owner = owner;
    }

    public final void onNotification(Notification notification) {
        owner.saveWindowPosition();
    }
}
