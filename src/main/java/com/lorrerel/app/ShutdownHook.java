/*
 * Runs at JVM shutdown to remove the owning helper's activation listener from the single-instance
 * service.
 */
package com.lorrerel.app;

final class ShutdownHook implements Runnable {
    private SingleInstanceHelper owner;

    ShutdownHook(SingleInstanceHelper owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.service.removeSingleInstanceListener(owner.listener);
    }
}
