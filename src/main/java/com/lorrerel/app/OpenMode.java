/*
 * Lists the ways a document can open, each tied to a resource key.
 */
package com.lorrerel.app;

import com.lorrerel.Labeled;

/**
 * Where a document opens: in its own window, as a tab of the front window, or as the user
 * answers when asked. toString gives the localised name; getLabel the key it is stored under.
 */
public enum OpenMode implements Labeled {
    ASK("app.open.mode.ask"),
    WINDOW("app.open.mode.window"),
    TAB("app.open.mode.tab");

    private final String key;
    private final String name;

    OpenMode(String key) {
        this.key = key;
        // The name is looked up once, when the enum is initialised, so it stays in the language in
        // effect then.
        this.name = AppRes.INSTANCE.getString(key);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getLabel() {
        // Storing the key keeps saved settings independent of the display language.
        return key;
    }
}
