/*
 * Registers the application for JNLP single-instance activations. It looks up the
 * SingleInstanceService and adds an ActivationListener that forwards new activations to the
 * application. It also installs a shutdown hook that removes that listener. Both reach their data
 * through this helper's package-visible fields.
 */
package com.lorrerel.app;

import javax.jnlp.ServiceManager;
import javax.jnlp.SingleInstanceListener;
import javax.jnlp.SingleInstanceService;
import javax.jnlp.UnavailableServiceException;

final class SingleInstanceHelper {
    SingleInstanceService service;
    SingleInstanceListener listener;
    AbstractApplication app;

    public SingleInstanceHelper(AbstractApplication app) {
        try {
            this.app = app;
            service = (SingleInstanceService) ServiceManager.lookup("javax.jnlp.SingleInstanceService");
            listener = new ActivationListener(this);
            service.addSingleInstanceListener(listener);
            Runnable r = new ShutdownHook(this);
            Thread thread = new Thread(r);
            Runtime.getRuntime().addShutdownHook(thread);
        } catch (UnavailableServiceException e) {
            e.printStackTrace();
        }
    }
}
