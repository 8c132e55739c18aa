/*
 * Builds Swing action and menu settings from resource-bundle entries under one key: the label
 * (with '&' marking the mnemonic), optional MessageFormat arguments, "<key>.accelerator" and
 * "<key>.modifier", icon paths and "<key>.tooltip". The constructor resolves everything once into
 * final fields, and applyToAction and applyToMenu then copy those values onto an Action or a
 * JMenu. Extra properties come from binders added through the static register method, which each
 * instance consults while it is being built, so registration has to happen before the resources
 * that should see it are constructed.
 */
package com.lorrerel.ui;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

import com.lorrerel.ResourceHelper;
import com.lorrerel.UncheckedException;

import org.jetbrains.annotations.Nullable;

public class ActionResource
{
    /**
     * When true and the platform menu shortcut key is Ctrl, parseAccelerator rejects any
     * accelerator that combines Ctrl and Alt, and the action gets no accelerator.
     */
    public static boolean strictAccelerators = false;

    /**
     * register fills both maps together under the same property suffix: handlers holds the binder,
     * and bundles holds the helper whose bundle is the fallback for lookups. Both are static and
     * shared by every instance.
     */
    private static Map handlers = new HashMap();
    private static Map bundles = new HashMap();

    public ActionResource(String key, ResourceHelper resourceHelper)
    {
        this(key, resourceHelper.bundle, resourceHelper.getClass());
    }

    private ActionResource(String key, ResourceBundle bundle, Class cls)
    {
        this(key, bundle, cls, null);
    }

    public ActionResource(String key, ResourceHelper resourceHelper, String... args)
    {
        this(key, resourceHelper.bundle, resourceHelper.getClass(), args);
    }

    private ActionResource(String rsrcName, ResourceBundle bundle, Class cls, String... args)
    {
        // The label is formatted before the '&' is searched for, so an '&' inside an argument can
        // become the mnemonic.
        String rawName = ResourceHelper.getBundleStringLogged(bundle, rsrcName);
        // args is null for the constructors without format arguments, so those labels skip
        // MessageFormat and keep braces and apostrophes literally. With arguments, "Close {0}" and
        // "Tab" give "Close Tab".
        if (args != null)
            rawName = MessageFormat.format(rawName, (Object[]) args);

        // Only the first '&' counts. Removing it leaves the mnemonic character at the same index
        // in the cooked text: "Save &As" gives "Save As" with 'A' at index 5.
        int mnemonicIndex = rawName.indexOf('&');
        String cookedName = removeCharAt(rawName, mnemonicIndex);

        text = cookedName;
        // The mnemonic is stored in upper case, or as -1 when the label has no '&'.
        mnemonic = (mnemonicIndex < 0) ? -1 : Character.toUpperCase(rawName.charAt(mnemonicIndex + 1));

        // The displayed index is only needed when the mnemonic character also occurs earlier in the text
        if (mnemonic >= 0)
        {
            String tmp = rawName.substring(0, mnemonicIndex);

            if (tmp.indexOf(mnemonic) >= 0)
            {
            }
            else if (tmp.indexOf(Character.toLowerCase(mnemonic)) >= 0)
            {
            }
            else
            {
                // When the character doesn't occur earlier, -1 leaves the underline to Swing's
                // default of the first match. "&File" has nothing before the '&', so it gets -1.
                // "Save &As" has an 'a' in "Save ", so index 5 is kept to underline the second
                // one.
                mnemonicIndex = -1;
            }
        }

        this.mnemonicIndex = mnemonicIndex;

        KeyStroke ks = null;
        try
        {
            // A missing accelerator entry reported as MissingResourceException, or a rejected
            // Ctrl+Alt combination, leaves accelerator null. Unknown key names instead throw
            // UncheckedException out of the constructor.
            ks = parseAccelerator(rsrcName, bundle);
        }
        catch (MissingResourceException ignore)
        {
        }
        catch (ResourceLoadException ignore)
        {
        }
        accelerator = ks;

        // smallIcon is assigned first because loadLargeIcon falls back to it. An absent
        // "<key>.iconPath" or "<key>.iconOnPath" entry gives a null icon.
        smallIcon = loadSmallIcon(rsrcName, ".iconPath", bundle, cls);
        largeIcon = loadLargeIcon(rsrcName, ".iconPath", bundle, cls);
        largeOnIcon = loadSmallIcon(rsrcName, ".iconOnPath", bundle, cls);
        smallOnIcon = loadLargeIcon(rsrcName, ".iconOnPath", bundle, cls);

        String t;
        try
        {
            // Without a "<key>.tooltip" entry, the tooltip falls back to the cooked label.
            t = ResourceHelper.getBundleString(bundle, rsrcName + ".tooltip");
        }
        catch (MissingResourceException ignored)
        {
            t = text;
        }
        tooltip = t;
        // extras stays null if no binder has been registered yet.
        loadExtras(rsrcName, bundle);
    }

    public final String getText()
    {
        return text;
    }

    public final KeyStroke getAccelerator()
    {
        return accelerator;
    }

    public Icon getSmallIcon()
    {
        return smallIcon;
    }

    public Icon getLargeIcon()
    {
        return largeIcon;
    }

    /**
     * Tries the size-swapped name from swapSizeSuffix first and, if that icon is missing, the path
     * exactly as written. If both are missing, or the path has no '.', the result is whatever
     * this.smallIcon holds at the call, which is still null during the first call from the
     * constructor.
     */
    private Icon loadSmallIcon(String key, String suffix, ResourceBundle bundle, Class cls)
    {
        if (cls == null)
            return null;

        String resourceName;
        try
        {
            resourceName = bundle.getString(key + suffix);
        }
        catch (MissingResourceException ignored)
        {
            return null;
        }

        if (resourceName == null)
            return null;

        Icon smallIcon = this.smallIcon;
        String name = swapSizeSuffix(resourceName, "-16", "-32");
        if (name != null)
        {
            try
            {
                smallIcon = ResourceHelper.loadIcon(name, cls);
            }
            catch (MissingResourceException ignored)
            {
                try
                {
                    smallIcon = ResourceHelper.loadIcon(resourceName, cls);
                }
                catch (MissingResourceException ignored2)
                {
                }
            }
        }
        return smallIcon;
    }

    /**
     * Loads only the size-swapped name, with no fallback to the path as written. When that load
     * fails or the path has no '.', it returns this.smallIcon, which the constructor has already
     * set.
     */
    private Icon loadLargeIcon(String key, String suffix, ResourceBundle bundle, Class cls)
    {
        if (cls == null)
            return null;

        String resourceName;
        try
        {
            resourceName = bundle.getString(key + suffix);
        }
        catch (MissingResourceException ignored)
        {
            return null;
        }

        if (resourceName == null)
            return null;

        Icon largeIcon = this.smallIcon;
        String name = swapSizeSuffix(resourceName, "-32", "-16");
        if (name != null)
        {
            try
            {
                largeIcon = ResourceHelper.loadIcon(name, cls);
            }
            catch (MissingResourceException ignored)
            {
            }
        }
        assert largeIcon != null : "No small icon for " + key + suffix + " (looking for " + name + ") from " +
                cls;
        return largeIcon;
    }

    /**
     * Works on the part before the first '.'. A name ending in oldSuffix has that suffix replaced,
     * one already ending in newSuffix is returned unchanged, and any other name gets newSuffix
     * appended. With "-16" to "-32", "open-16.png" and "open.png" both become "open-32.png". A
     * name without '.' gives null.
     */
    @Nullable
    private static String swapSizeSuffix(String resourceName, String oldSuffix, String newSuffix)
    {
        int ix;
        String s = null;

        if ((ix = resourceName.indexOf('.')) >= 0)
        {
            String noExt = resourceName.substring(0, ix);
            if (noExt.endsWith(oldSuffix))
            {
                // Cutting 3 characters matches the length of the "-16" and "-32" suffixes passed
                // in.
                noExt = noExt.substring(0, noExt.length() - 3);

                s = noExt + newSuffix + resourceName.substring(ix);
            }
            else if (noExt.endsWith(newSuffix))
            {
                s = resourceName;
            }
            else
            {
                s = noExt + newSuffix + resourceName.substring(ix);
            }
        }
        return s;
    }

    private KeyStroke parseAccelerator(String key, ResourceBundle bundle) throws ResourceLoadException
    {
        int modifiers;
        String code;
        String modifierKey = key + ".modifier";
        String acceleratorKey = key + ".accelerator";
        String acceleratorName = code = ResourceHelper.getBundleString(bundle, acceleratorKey);
        code = code.toUpperCase();

        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

        // Without a "<key>.modifier" entry, the accelerator uses Ctrl.
        modifiers = ResourceHelper.getIntOrDefault(bundle, modifierKey, InputEvent.CTRL_MASK);

        // Where the menu shortcut key is not Ctrl, the Ctrl and menu-key bits are swapped, so
        // resources written for Ctrl map to the native shortcut. With Meta as the menu key,
        // Ctrl+Shift becomes Meta+Shift and Meta becomes Ctrl.
        if (mask != InputEvent.CTRL_MASK)
        {
            boolean hasCtrl = ((modifiers & InputEvent.CTRL_MASK) != 0);
            boolean hasMenu = ((modifiers & mask) != 0);

            // Both bits are cleared first so that the two flags can be set back crosswise without
            // one overwriting the other.
            modifiers &= ~(InputEvent.CTRL_MASK | mask);
            if (hasCtrl)
                modifiers |= mask;
            if (hasMenu)
                modifiers |= InputEvent.CTRL_MASK;
        }
        else
        {
            if (ActionResource.strictAccelerators
                    && ((modifiers & (InputEvent.CTRL_MASK | InputEvent.ALT_MASK))
                    == (InputEvent.CTRL_MASK | InputEvent.ALT_MASK)))
            {
                throw new ResourceLoadException(this);
            }
        }
        KeyStroke ks;
        // Names such as "VK_F5" are resolved reflectively to the KeyEvent constant. A name that is
        // no such field throws UncheckedException.
        if (code.startsWith("VK_"))
        {
            try
            {
                Field f = KeyEvent.class.getField(code);
                int keyCode = f.getInt(null);
                ks = KeyStroke.getKeyStroke(keyCode, modifiers);
            }
            catch (NoSuchFieldException e)
            {
                throw new UncheckedException(e);
            }
            catch (IllegalAccessException e)
            {
                throw new UncheckedException(e);
            }
        }
        else if (code.trim().length() == 1)
        {
            // The char widens to int, which selects getKeyStroke(int, int), so it is used as a key
            // code. The upper-casing above makes letters and digits match their VK_ codes: "s"
            // becomes 'S', which equals VK_S.
            ks = KeyStroke.getKeyStroke(code.charAt(0), modifiers);
        }
        else
            throw new UncheckedException("Unknown Key stroke resource \"" + acceleratorName +
                    "\" for resource " + acceleratorKey);
        return ks;
    }

    /**
     * Removes only the first '&', so "A&&B" becomes "A&B". A string without '&' is returned as it
     * is.
     */
    public static String stripMnemonic(String s)
    {
        int ix = s.indexOf('&');
        return removeCharAt(s, ix);
    }

    private static String removeCharAt(String s, int ix)
    {
        if (ix < 0)
            return s;
        return s.substring(0, ix) + s.substring(ix + 1);
    }

    /**
     * Copies the resolved values into the Action's property map. Null values and a negative
     * mnemonic index are skipped, so any existing entries under those keys stay. Each extra binder
     * is stored under its resolved key and then bound to the action.
     */
    public final void applyToAction(Action action)
    {
        action.putValue(Action.NAME, text);
        putIntValue(action, Action.MNEMONIC_KEY, Character.toUpperCase(mnemonic));
        putIntValue(action, "Mnemonic Index", mnemonicIndex);
        putValueIfNotNull(action, Action.ACCELERATOR_KEY, accelerator);
        putValueIfNotNull(action, "Large Icon", getSmallIcon());
        putValueIfNotNull(action, Action.SMALL_ICON, getLargeIcon());
        putValueIfNotNull(action, "Large On Icon", largeOnIcon);
        putValueIfNotNull(action, "Small On Icon", smallOnIcon);
        putValueIfNotNull(action, Action.SHORT_DESCRIPTION, tooltip);
        if (extras != null)
        {
            Set keys = extras.keySet();
            for (Iterator iterator = keys.iterator(); iterator.hasNext(); )
            {
                // These keys are the resource values found in loadExtras, not the registered
                // property names.
                String key = (String) iterator.next();
                ActionPropertyBinder b = (ActionPropertyBinder) extras.get(key);
                action.putValue(key, b);
                b.bind(key, action);
            }
        }
    }

    private static void putIntValue(Action action, String key, int value)
    {
        if (value >= 0)
            action.putValue(key, value);
    }

    private static void putValueIfNotNull(Action action, String key, Object value)
    {
        if (value != null)
            action.putValue(key, value);
    }

    /**
     * Sets the text and mnemonic, and sets the displayed index only when the constructor kept one.
     * Swing's IllegalArgumentException for an out-of-range index is rethrown with the label and
     * mnemonic to aid diagnosis.
     */
    public final void applyToMenu(JMenu menu)
    {
        menu.setText(text);

        int idx = this.mnemonicIndex;
        menu.setMnemonic(mnemonic);
        try
        {
            if (idx >= 0)
                menu.setDisplayedMnemonicIndex(idx);
        }
        catch (IllegalArgumentException e)
        {
            throw new UncheckedException("Illegal mnemonic index for name<" + menu.getText() + '>' + " with mnemonic " +
                    (char) mnemonic, e);
        }
    }

    /**
     * Registering an existing key replaces its binder and helper. Only ActionResources constructed
     * afterwards pick the property up.
     */
    public static void register(String key, ActionPropertyBinder handler, ResourceHelper helper)
    {
        handlers.put(key, handler);
        bundles.put(key, helper);
    }

    /**
     * For each registered property, looks up "<key><property>" with no separator and maps the
     * string found to that property's binder. Properties with no entry in either bundle are
     * skipped. If two properties resolve to the same string, only one binder is kept.
     */
    private void loadExtras(String key, ResourceBundle ownerBundle)
    {
        if (!handlers.isEmpty())
        {
            extras = new HashMap();
            Set keys = handlers.keySet();
            for (Iterator iterator = keys.iterator(); iterator.hasNext(); )
            {
                String propertyName = (String) iterator.next();
                ResourceHelper helper = (ResourceHelper) bundles.get(propertyName);
                try
                {
                    String resourceKey = lookupString(key + propertyName, ownerBundle, helper);
                    extras.put(resourceKey, handlers.get(propertyName));
                }
                catch (MissingResourceException ignored)
                {
                }
            }
        }
    }

    /**
     * The action's own bundle wins. Otherwise the registering helper's bundle is asked, and its
     * MissingResourceException propagates to loadExtras.
     */
    private static String lookupString(String key, ResourceBundle ownerBundle, ResourceHelper helper)
    {
        try
        {
            return ownerBundle.getString(key);
        }
        catch (MissingResourceException e)
        {
        }
        return helper.bundle.getString(key);
    }

    /**
     * The label with the mnemonic '&' removed.
     */
    private final String text;
    private final int mnemonic;
    /**
     * The index of the underlined character in text, or -1 to leave the choice to Swing.
     */
    private final int mnemonicIndex;
    private final KeyStroke accelerator;
    private final Icon smallIcon;
    private final Icon largeIcon;
    private final Icon largeOnIcon;
    private final Icon smallOnIcon;
    private final String tooltip;
    /**
     * Maps each resolved key to its binder. It is null when no binders were registered at
     * construction.
     */
    private Map extras;
}
