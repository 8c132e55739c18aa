package com.lorrerel.app;

import com.lorrerel.Labeled;

/**
 * Where a document opens: in its own window, as a tab of the front window, or as the user
 * answers when asked. toString gives the localised name; getLabel the key it is stored under.
 */
public enum OpenMode implements Labeled {
    ASK("app.open.mode.ask", "Ask"),
    WINDOW("app.open.mode.window", "New Window"),
    TAB("app.open.mode.tab", "New Tab");

    private final String key;
    private final String name;

    OpenMode(String key, String name) {
        this.key = key;
        this.name = AppRes.INSTANCE.getStringOr(key, name);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getLabel() {
        return key;
    }
}
