/*
 * Owned by the application and filled in by the preferences page, which hands over the proxy
 * settings, the automatic-update toggle, and the use-proxy toggle with its text fields. It listens
 * to the use-proxy toggle to enable or disable every registered field, and it turns the settings
 * into a java.net.Proxy on request.
 */
package com.lorrerel.app;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Joins the preferences' update controls to the update checker: the automatic check box turns the
 * checks on and off, the proxy check box enables the proxy fields, and the update check goes
 * through the proxy the preferences give.
 */
public final class ControlBinder implements ItemListener {
    private final AbstractApplication application;
    /**
     * Each field is enabled to match the toggle when it is added and again on every change after.
     */
    private final List proxyFields = new ArrayList();
    private Titled proxySettings;
    private JToggleButton.ToggleButtonModel useProxyModel;

    ControlBinder(AbstractApplication application) {
        this.application = application;
    }

    /**
     * The proxy settings: the host as title and the port as size, a null host for none.
     */
    public void setProxySettings(Titled proxySettings) {
        this.proxySettings = proxySettings;
    }

    /**
     * The proxy for the given host and port; a direct connection without a host or a port.
     */
    Proxy getProxy() {
        String host = proxySettings == null ? null : proxySettings.getTitle();
        int port = proxySettings == null ? 0 : proxySettings.getSize();
        // Blank hosts after trimming, and ports of zero or below, give a direct connection; host "
        // h " with port 8080 gives an HTTP proxy to h:8080.
        if (host == null || host.trim().length() == 0 || port <= 0) {
            return Proxy.NO_PROXY;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.trim(), port));
    }

    public void setAutoUpdateModel(JToggleButton.ToggleButtonModel model) {
        // Without an update checker the toggle gets no listener, so this needs configureAutoUpdate
        // to have run first.
        if (application.hasUpdateChecker()) {
            model.addItemListener(new ToggleListener(application.getUpdateChecker()));
        }
    }

    public void setUseProxyModel(JToggleButton.ToggleButtonModel model) {
        useProxyModel = model;
        model.addItemListener(this);
    }

    public void addProxyField(JTextField field) {
        proxyFields.add(field);
        // Fields added before setUseProxyModel start enabled.
        field.setEnabled(useProxyModel == null || useProxyModel.isSelected());
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Reached only through the listener added in setUseProxyModel, so useProxyModel is set by
        // now.
        for (Object field : proxyFields) {
            ((JTextField) field).setEnabled(useProxyModel.isSelected());
        }
    }
}
