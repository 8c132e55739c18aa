/*
 * Picks the object that describes the running system and answers the program's questions about
 * that system. create() chooses a subclass by the os.name property and builds it by reflection;
 * any other system gets this class. This class answers every capability question with a fixed
 * value, and subclasses override what differs. The title methods build a document window's title
 * from the document name, the application name and a mark for unsaved changes. The hidden-frame
 * methods do nothing here, but getHiddenFrame and isHiddenFrame read the frame field that a
 * subclass fills.
 */
package com.lorrerel.ui;

import java.awt.Window;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;

import com.lorrerel.app.DocumentWindow;

/**
 * The system the program runs on. This class stands for any system without one of its own; the
 * Mac and Windows have subclasses. Some systems keep a hidden frame that carries the menu bar when
 * no document window is open.
 */
public class Platform extends AppContext {
    /** The hidden frame, where this system has one. */
    public JFrame frame;

    /**
     * The constructor is protected, so instances come only from create() or from subclasses.
     */
    protected Platform() {
    }

    /**
     * The platform of the running system.
     */
    static AppContext create() {
        // os.name values such as "Mac OS X" or "Windows 10" match by their prefix; any other
        // value, such as "Linux", gets this base class.
        String system = System.getProperty("os.name");
        String name = system.startsWith("Mac") ? "unnamed.MacPlatform" : system.startsWith("Windows") ? "unnamed.WindowsPlatform" : null;
        if (name == null) {
            return new Platform();
        }
        try {
            // Loading by name means only the chosen subclass is ever loaded. setAccessible lets
            // the subclass keep its no-argument constructor non-public.
            Constructor constructor = Class.forName(name).getDeclaredConstructor();
            constructor.setAccessible(true);
            return (AppContext) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            // A missing class, a missing constructor or a constructor that throws becomes an
            // unchecked exception, so start-up stops rather than falling back to the base class.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getId() {
        // The id is part of the default notes address, so each subclass's id picks its own notes
        // file.
        return "other";
    }

    /**
     * Where the notes on the newest version of the program are read; the system property
     * lorrerel.pad.url points elsewhere, such as at a file on this machine.
     */
    public URL getPadUrl() throws MalformedURLException {
        // When the property is set it replaces the whole address. Otherwise the address ends in
        // the id, so this class reads other.xml. A malformed value reaches the caller as
        // MalformedURLException.
        return new URL(System.getProperty("lorrerel.pad.url", "http://vendor.example/pad/" + getId() + ".xml"));
    }

    public String getAltName() {
        return getDisplayName();
    }

    public boolean isNative() {
        return false;
    }

    public boolean usesWindowsStyle() {
        return false;
    }

    public boolean hasDockIcon() {
        return false;
    }

    public boolean hasSystemTray() {
        return false;
    }

    public boolean hasMenuBar() {
        return true;
    }

    public boolean hasCustomTitleBar() {
        return false;
    }

    public boolean hasTransparentWindows() {
        return false;
    }

    public boolean hasDocumentIcons() {
        return false;
    }

    public boolean hasToolbarText() {
        return true;
    }

    public boolean hasFileAssociation() {
        return false;
    }

    public boolean supportsPreferences() {
        return true;
    }

    public boolean usesSystemMenuTitles() {
        return false;
    }

    public boolean usesSystemWindowTitles() {
        return false;
    }

    public boolean isCaseInsensitiveFileSystem() {
        return false;
    }

    /**
     * Null means this system has no UNC prefix.
     */
    public String getUncPrefix() {
        return null;
    }

    public int getMaxNameLength() {
        return 255;
    }

    /**
     * The title of a document window: the name, marked while it has unsaved changes.
     */
    public String decorateTitle(DocumentWindow documentWindow, String title) {
        // The application name is appended first, and the dirty marker then goes in front of the
        // whole string.
        String decoratedTitle = appendAppName(title);
        return documentWindow.hasUnsavedChanges() ? getDirtyMarker() + decoratedTitle : decoratedTitle;
    }

    protected void applyModifiedState(DocumentWindow documentWindow) {
        // Call this after a window's saved state changes, so its title picks up the marker or
        // drops it.
        documentWindow.getFrame().setTitle(decorateTitle(documentWindow, documentWindow.getDocumentName()));
    }

    public boolean hasHiddenFrame() {
        return false;
    }

    public void initHiddenFrame() {
    }

    public JFrame createHiddenFrame(ImageIcon icon) {
        return null;
    }

    @Override
    public JFrame getHiddenFrame() {
        return frame;
    }

    public boolean isHiddenFrame(Window window) {
        // The null check keeps a null window from matching while no hidden frame is set.
        return window != null && window == getHiddenFrame();
    }

    public void setMenuBar(JFrame frame) {
    }

    /**
     * Sets the look and feel by class name; one that cannot be set leaves the current one.
     */
    public void setLookAndFeel(String which) {
        try {
            UIManager.setLookAndFeel(which);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
