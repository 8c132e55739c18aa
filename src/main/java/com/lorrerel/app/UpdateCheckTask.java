/*
 * Runs one update check for an UpdateChecker and reports the outcome only as named notifications
 * on the default notification center. It marks the checker as checking and fetches the server's
 * info map for the checker's URL and parameters. It compares the map's "Program_Version" entry
 * with the checker's version and posts "Update Available" with the map, or "No Update Needed".
 * Failures post an error notification and schedule a retry.
 */
package com.lorrerel.app;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.HashMap;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class UpdateCheckTask implements Runnable {
    private UpdateChecker owner;

    UpdateCheckTask(UpdateChecker owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.setChecking(true);
        try {
            HashMap hm = UpdateChecker.fetchInfo(owner.updateUrl, owner.params);
            IntRect v = (IntRect) hm.get("Program_Version");
            // When "Program_Version" is missing, v is null, and the resulting NullPointerException
            // is reported by the RuntimeException branch as "Unknown Error".
            if (v.compareTo(owner.version) > 0) {
                // update available
                Notification notification = new Notification("Update Available", hm);
                NotificationCenter.getDefault().postNotification(notification);
            } else {
                Notification notification = new Notification("No Update Needed", null);
                NotificationCenter.getDefault().postNotification(notification);
            }
            // The last-check time is recorded only after a successful fetch and comparison.
            GregorianCalendar now = new GregorianCalendar();
            owner.setLastCheck(now);
        } catch (IOException e) {
            if (owner.debug) {
                e.printStackTrace();
                System.err.println("update url: " + owner.updateUrl);
            }
            Notification notification = new Notification("Error Connecting to Update Server", null);
            NotificationCenter.getDefault().postNotification(notification);
            owner.scheduleRetry();
        } catch (Error e) {
            if (owner.debug) {
                e.printStackTrace();
                System.err.println("update url: " + owner.updateUrl);
            }
            Notification notification = new Notification("Unknown Error", e);
            NotificationCenter.getDefault().postNotification(notification);
            owner.scheduleRetry();
        } catch (RuntimeException e) {
            if (owner.debug) {
                e.printStackTrace();
                System.err.println("update url: " + owner.updateUrl);
            }
            Notification notification = new Notification("Unknown Error", e);
            NotificationCenter.getDefault().postNotification(notification);
            owner.scheduleRetry();
        }

        // Reached after success and after every caught failure. So the checking flag is always
        // cleared and the next regular check is scheduled in both cases.
        owner.setChecking(false);
        owner.scheduleNextCheck(false);
    }
}
