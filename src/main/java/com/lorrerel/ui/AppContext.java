/*
 * Holds the single per-process answer to questions that depend on the system. Platform.create
 * builds it lazily, and it is then shared. Most methods return defaults that a subclass for a
 * given system overrides, while the final ones hold on every system. Callers reach it through
 * getInstance or its alias getCurrent.
 */
package com.lorrerel.ui;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.io.File;
import java.net.URI;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

import com.lorrerel.app.AbstractApplication;

import unnamed.FileChooser;
import unnamed.SwingFileChooser;

/**
 * What the program asks of the system it runs on: which system it is, how its menus, titles,
 * file choosers and scroll panes look, where it keeps its data, and how it opens links. There is
 * one, the Platform for this system; these are the answers for a system with no special needs.
 */
public abstract class AppContext {
    private static AppContext instance;

    /**
     * Synchronized so that two threads asking at the same time get one instance; Platform.create
     * runs only on the first call.
     */
    public static synchronized AppContext getInstance() {
        if (instance == null) {
            instance = Platform.create();
        }
        return instance;
    }

    public static AppContext getCurrent() {
        return getInstance();
    }

    public abstract String getId();

    public String getDisplayName() {
        return System.getProperty("os.name");
    }

    public final boolean isMac() {
        // Compares against the fixed ids "mac" and "win"; any other id makes both isMac and
        // isWindows false.
        return "mac".equals(getId());
    }

    public final boolean isWindows() {
        return "win".equals(getId());
    }

    // Menus and windows

    public boolean hasMenuMnemonics() {
        return true;
    }

    public boolean hasWindowMenu() {
        return true;
    }

    public boolean hasWindowMenuActions() {
        return true;
    }

    public boolean numbersWindowMenu() {
        return true;
    }

    public boolean wantsAboutInHelpMenu() {
        return true;
    }

    /**
     * Readies a submenu for this system's menu bar.
     */
    public void registerMenu(JMenu menu) {
        // The default only calls setMenuIcon, which does nothing here, so a system with no special
        // needs leaves the menu as it is.
        setMenuIcon(menu);
    }

    public void setMenuIcon(JMenu menu) {
    }

    /** Adds the separator component itself: a menu's addSeparator may come back here. */
    public void addSeparator(JPopupMenu menu) {
        menu.add(new JPopupMenu.Separator());
    }

    public boolean canMaximize() {
        return true;
    }

    public JFrame getHiddenFrame() {
        return null;
    }

    public String getDirtyMarker() {
        return "* ";
    }

    /**
     * The window title with the program's name, where this system shows it there.
     */
    public String appendAppName(String title) {
        return title;
    }

    public final boolean hasAppName() {
        // True only when appendAppName adds text to an empty title. The default returns the title
        // unchanged, so here it is false.
        return !appendAppName("").isEmpty();
    }

    public boolean supportsControlAltShortcuts() {
        return true;
    }

    /**
     * Selecting with this modifier held adds to the selection.
     */
    public int getMultiSelectMask() {
        // The toolkit's menu shortcut modifier: Ctrl on most systems and Command on macOS.
        return Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
    }

    // Dialogs

    public FileChooser createOpenChooser(JRootPane rootPane, String directory) {
        return new SwingFileChooser(directory);
    }

    public FileChooser createSaveChooser(JRootPane rootPane, String directory) {
        return new SwingFileChooser(directory);
    }

    /**
     * The options show in the order given; returns the index chosen, or -1 when closed.
     */
    public int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType,
            Icon icon, Object[] options, int initialValue) {
        // initialValue indexes options, so it must lie within the array. When the dialog is closed
        // it returns JOptionPane.CLOSED_OPTION, which is -1.
        return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options,
                options[initialValue]);
    }

    /**
     * Opens the link in the system's browser; a failure is printed.
     */
    public void openUrl(String url) {
        try {
            // new URI throws on bad syntax, and Desktop.getDesktop throws where desktop actions
            // are unsupported. Both are caught below, so no exception reaches the caller.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Data and files

    /**
     * The folder for the program's settings, made when missing: a hidden folder named after the
     * program in the user's home.
     */
    public String getDataDirectory() {
        // Spaces are removed from the app name, so "My App" gives the folder ".MyApp" in the home
        // directory. AbstractApplication must already have its instance.
        File folder = new File(System.getProperty("user.home"), "." + AbstractApplication.getInstance().getAppName().replace(" ", ""));
        // The mkdirs result is ignored: an existing folder is kept as it is, and its path is
        // returned either way.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public boolean isLockingEnabled() {
        return true;
    }

    public boolean allowsOverwrite() {
        return true;
    }

    public boolean isCachingEnabled() {
        return true;
    }

    // Running

    public boolean keepsRunningWithoutWindows() {
        return false;
    }

    public boolean shouldShowSplash() {
        return true;
    }

    /**
     * The license agreement and license are checked at every start.
     */
    public final boolean isLicenseCheckRequired() {
        // Final, so no system can turn the check off.
        return true;
    }

    public boolean hasEventRegistry() {
        return false;
    }

    public void registerEvent(String name) {
    }

    // Controls

    /**
     * Fits the scroll pane to this system; true when it changed it.
     */
    public boolean configureScrollPane(JScrollPane scrollPane) {
        // The default leaves the pane unchanged and so reports false.
        return false;
    }

    public boolean hasCompressibleScrollbar() {
        return false;
    }

    public boolean hasPlainScrollBorders() {
        return false;
    }

    public BasicSliderUI createSliderUI(JSlider slider) {
        // Each call makes a new basic Swing slider UI for the given slider.
        return new BasicSliderUI(slider);
    }
}
