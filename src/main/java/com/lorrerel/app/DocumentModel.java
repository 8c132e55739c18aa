/*
 * Abstract base of a document's content, tied for life to the Document2 controller given at
 * construction. Its undo history doubles as the saved state: isModified asks the UndoSupport, and
 * afterLoad clears it so a file just read counts as unchanged. Views register for named property
 * events, refresh fires the "all" event, and destroy drops every listener. Reading and writing go
 * through the Persistable methods, which only forward to the abstract read, write and codec option
 * methods a subclass supplies.
 */
package com.lorrerel.app;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import com.lorrerel.ReadException;
import com.lorrerel.graph.GraphException;
import com.lorrerel.ui.Persistable;

import unnamed.ConfigSource;
import unnamed.UndoSupport;

/**
 * The content of one document, owned by its Document2 controller, which shows it in its windows.
 * The model keeps the document's undo history, tells listeners when its display must be
 * refreshed, and reads and writes itself through the Persistable calls that DataFile makes.
 */
public abstract class DocumentModel implements Persistable {
    /**
     * Fixed at construction; getFrame asks it for its current window on each call, so the answer
     * follows the controller.
     */
    private final Document2 controller;
    private final UndoSupport undoSupport = new UndoSupport();
    /**
     * Fires with this model as the event source; listeners are grouped by event name.
     */
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    protected DocumentModel(Document2 controller) {
        this.controller = controller;
    }

    public final Document2 getController() {
        return controller;
    }

    /**
     * The window the document's commands act on.
     */
    public final DocumentWindow getFrame() {
        return controller.getWindow();
    }

    public final UndoSupport getUndoSupport() {
        return undoSupport;
    }

    /**
     * True while the document holds changes that are not saved.
     */
    public final boolean isChanged() {
        // Gives the same answer as isModified, which subclasses may override; this final version
        // cannot be overridden.
        return isModified();
    }

    public boolean isModified() {
        return undoSupport.isModified();
    }

    /**
     * Brings edits still in progress into the model, before it is saved or closed.
     */
    public final void flush() {
        commitEditing();
    }

    /**
     * Ends an edit in progress; documents whose views edit in place commit it here.
     */
    public void commitEditing() {
    }

    /**
     * A listener for the named event, or for "all", which every refresh reaches.
     */
    public final void addListener(String event, PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(event, listener);
    }

    /**
     * Asks the document's windows to show it anew.
     */
    public void refresh() {
        // Old and new values are both null; PropertyChangeSupport still delivers such an event,
        // since it skips only events whose two values are equal and non-null.
        listeners.firePropertyChange("all", null, null);
    }

    public void onActivated() {
    }

    public void onDeactivate() {
    }

    /**
     * After the document's file is read: the loaded state is the saved one, with nothing to undo.
     */
    protected void afterLoad() {
        // Both the history and the edit depth are reset, so no undo can step back past the loaded
        // state.
        undoSupport.clearHistory();
        undoSupport.resetEditDepth();
    }

    /**
     * The document is closed for good: nothing listens to it any more.
     */
    public void destroy() {
        undoSupport.clearListeners();
        // getPropertyChangeListeners also returns the listeners added for named events, as
        // proxies, and removing each proxy takes off its named listener too.
        for (PropertyChangeListener listener : listeners.getPropertyChangeListeners()) {
            listeners.removePropertyChangeListener(listener);
        }
    }

    // Persistable: DataFile reads and writes the document through these.

    public final void setProperty(String key, Object value) {
        // Persistable options end up in the subclass's codec options.
        setCodecOption(key, value);
    }

    public final boolean read(InputStream in) throws ReadException, GraphException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        // Returns readDocument's own result; its checked exceptions pass straight through.
        return readDocument(in);
    }

    public final void write3(OutputStream out) {
        writeDocument(out);
    }

    public abstract void setCodecOption(String option, Object value);

    public abstract Object getCodecOption(String option);

    public abstract boolean readDocument(InputStream in) throws ReadException, GraphException, ClassNotFoundException,
            IllegalAccessException, InstantiationException;

    public abstract void writeDocument(OutputStream out);

    /**
     * The places where the text is found, for the find dialog.
     */
    public abstract Vector search(String text, ConfigSource options);

    /**
     * Shows the match at index among results; null results clear the last one shown.
     */
    public abstract boolean selectSearchResult(Vector results, int index, ConfigSource options);

    /**
     * Replaces the text found in the result at index among results, or in all of them with -1.
     */
    public abstract void replaceSearchResult(Vector results, int index, String find, String with, ConfigSource options);
}
