/*
 * Forwards each new single-instance activation, with its arguments, to the application held by the
 * owning SingleInstanceHelper.
 */
package com.lorrerel.app;

import javax.jnlp.SingleInstanceListener;

final class ActivationListener implements SingleInstanceListener {
    private SingleInstanceHelper owner;

    ActivationListener(SingleInstanceHelper owner) {
        this.owner = owner;
    }

    public final void newActivation(String[] params) {
        owner.app.handleNewActivation(params);
    }
}
