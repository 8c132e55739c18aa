/*
 * Provides one fixed edition object, created when the class loads. Its subclass supplies the kind
 * code and the name, and the display label and license text are derived from that name.
 */
package com.lannetia.app;

import unnamed.ProEdition;

/**
 * The edition of the program: its kind code, which the license is built with, and its name.
 * There is one edition, reached through getInstance.
 */
public abstract class Edition {
    private static final Edition instance = new ProEdition();

    public static Edition getInstance() {
        return instance;
    }

    public abstract byte getKind();

    public abstract String getEditionName();

    /**
     * The name for display, such as "Pro" for "pro".
     */
    public String getEditionLabel() {
        String name = getEditionName();
        // The name must not be empty, or charAt(0) throws.
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * The status text of a licensed copy: the edition's label.
     */
    public String getLicenseText() {
        return getEditionLabel();
    }
}
