/*
 * One callback that receives the resource key and each action the resource configures.
 */
package com.lorrerel.ui;

import javax.swing.Action;

/**
 * Binds an extra resource property, registered under its key with ActionResource.register, to
 * each action that the resource configures.
 */
public interface ActionPropertyBinder {
    public void bind(String key, Action action);
}
