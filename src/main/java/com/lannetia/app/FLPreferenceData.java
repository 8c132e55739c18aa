/*
 * Each constant pairs a localized label, a storage key and a default value whose runtime type
 * decides how stored text is read back. Reads and writes go straight to the Preferences node, so
 * nothing is cached; setValue stores text, then fires a change event to that constant's own
 * listeners. Each constant also holds one bound control, shared program-wide because enum
 * constants are singletons.
 */
package com.lannetia.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.prefs.Preferences;

import com.lorrerel.Labeled;
import com.lorrerel.app.OpenMode;

import unnamed.BindingOwner;
import unnamed.ColorScheme;
import unnamed.SpinnerMode;

/**
 * The program's preferences. Each is kept as text in the user preferences node of this class's
 * package, under its name; its default gives its type. Listeners get the typed value: a Boolean,
 * Integer, Double, String, or the enum constant whose label is stored.
 */
public enum FLPreferenceData implements BindingOwner {
    AdaptiveAnimation(Boolean.TRUE),
    AdaptiveSpeed(250.0),
    AnimationSpeed(1.0),
    Animation_Style(AnimationStyle.FixedTime),
    AutoUpdateEnabled(Boolean.FALSE),
    AutoUpdateSchedule(""),
    AutoeditNewEntityTitles(Boolean.TRUE),
    Bias(unnamed.Bias.START),
    DefaultWorkHours(8.0),
    DisableControlAltShortcuts(Boolean.FALSE),
    EdgeColors(ColorScheme.RED_GRAY_BLACK),
    MakeBackupOnSave(Boolean.TRUE),
    OpenDocumentsInTab(OpenMode.WINDOW),
    Orientation(unnamed.Orientation.LEFT_TO_RIGHT),
    ProxyPort(8080),
    ProxyServer(""),
    /**
     * These four store under their own key instead of the constant name, e.g. RecentDocsMax reads
     * and writes "recentfiles.max".
     */
    RecentDocsMax("recentfiles.max", 4),
    RecentExportsMax("recentexportscript.max", 4),
    RecentImportsMax("recentimportscript.max", 4),
    RecentScriptsMax("recentrunscript.max", 4),
    SpinnerDisplay(SpinnerMode.SYMBOL),
    UndoLevel(100),
    UseProxyEnabled(Boolean.FALSE);

    /**
     * Looked up once from FLRes under "fl.pref." plus the constant name, e.g. "fl.pref.UndoLevel".
     */
    private final String label;
    /** The key the value is stored under: the name, or the key the recent menus read. */
    private final String key;
    /**
     * Its class picks the parse branch: Boolean, Integer, Double, a Labeled enum, or plain text
     * for anything else, such as the empty strings.
     */
    private final Object defaultValue;
    /**
     * One listener list per constant; its events carry the constant as source and its name as the
     * property.
     */
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private Object target;

    FLPreferenceData(Object defaultValue) {
        this(null, defaultValue);
    }

    FLPreferenceData(String key, Object defaultValue) {
        this.label = FLRes.INSTANCE.getString("fl.pref." + name());
        this.key = key != null ? key : name();
        this.defaultValue = defaultValue;
    }

    /**
     * All constants share this node, the one for the com.lannetia.app package, so their keys must
     * differ or they overwrite each other.
     */
    private static Preferences node() {
        return Preferences.userNodeForPackage(FLPreferenceData.class);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getValueText() {
        return getValue();
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * The control last bound to this preference.
     */
    @Override
    public Object getTarget() {
        return target;
    }

    @Override
    public void setTarget(Object target) {
        this.target = target;
    }

    /**
     * The stored text, or the default's text when nothing is stored.
     */
    public String getValue() {
        // Never returns null: a missing key yields the default's text, e.g. "100" for UndoLevel or
        // the label of a Labeled default.
        return node().get(key, toText(defaultValue));
    }

    /**
     * Stores the value and tells the listeners when its text changed.
     */
    @Override
    public void setValue(Object value) {
        // The old value is read before the put so the event can report it; both sides are parsed,
        // and PropertyChangeSupport fires nothing when they are equal, e.g. storing 100 over a
        // stored "100".
        Object oldValue = parse(getValue());
        node().put(key, toText(value));
        listeners.firePropertyChange(name(), oldValue, parse(getValue()));
    }

    public void addListener(PropertyChangeListener listener) {
        addListener(listener, false);
    }

    /**
     * With notifyNow the listener is called at once with the current value.
     */
    public void addListener(PropertyChangeListener listener, boolean notifyNow) {
        listeners.addPropertyChangeListener(listener);
        if (notifyNow) {
            // The listener is called directly, not through the support, with a null old value.
            listener.propertyChange(new PropertyChangeEvent(this, name(), null, parse(getValue())));
        }
    }

    public void removeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }

    private static String toText(Object value) {
        // Labeled values are stored by label, so parse must match labels, not enum names; a null
        // value becomes the text "null".
        return value instanceof Labeled ? ((Labeled) value).getLabel() : String.valueOf(value);
    }

    /**
     * Reads text as a value of the default's type; text that does not read gives the default.
     */
    private Object parse(String text) {
        try {
            if (defaultValue instanceof Boolean) {
                // Any text other than "true", ignoring case, reads as false, never as the default.
                return Boolean.valueOf(text);
            } else if (defaultValue instanceof Integer) {
                // Text that does not read as a number falls to the catch below, e.g. "abc" for
                // UndoLevel gives 100.
                return Integer.valueOf(text.trim());
            } else if (defaultValue instanceof Double) {
                return Double.valueOf(text.trim());
            } else if (defaultValue instanceof Labeled) {
                // Assumes a Labeled default is also an enum constant; the stored label is compared
                // with each sibling's label, and no match gives the default.
                for (Object constant : ((Enum<?>) defaultValue).getDeclaringClass().getEnumConstants()) {
                    if (((Labeled) constant).getLabel().equals(text)) {
                        return constant;
                    }
                }
                return defaultValue;
            }
            return text;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
