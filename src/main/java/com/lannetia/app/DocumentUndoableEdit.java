package com.lannetia.app;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.undo.CompoundEdit;

import unnamed.Notification;
import unnamed.NotificationCenter;

/**
 * One command on a document, as the user undoes it: the graph and field edits made for it, the
 * selection before and after it, the callback and actions to run each time it is done, undone or
 * redone, and the notification that tells the views what changed. The command is ended and
 * posted by the document, and then fires its event.
 */
public class DocumentUndoableEdit extends CompoundEdit {
    private final FLDocument document;
    private final String commandTitle;
    /** The selection after an undo and after a redo; null clears it. */
    private final Set oldSelection;
    private final Set newSelection;
    /** Whether undo and redo set the selection. */
    private final boolean selects;
    private Runnable callback;
    private final List actions = new ArrayList();
    private String eventName;
    private boolean needsRefresh;

    /**
     * Undo and redo bring back the selection that the command started with.
     */
    public DocumentUndoableEdit(FLDocument document, String commandTitle) {
        this(document, commandTitle, true);
    }

    /**
     * With selects false, undo and redo leave the selection alone.
     */
    public DocumentUndoableEdit(FLDocument document, String commandTitle, boolean selects) {
        this(document, commandTitle, selects ? new HashSet(document.getSelection()) : null,
                selects ? new HashSet(document.getSelection()) : null, selects);
    }

    /**
     * Undo selects oldSelection and redo newSelection, which the command may still fill.
     */
    public DocumentUndoableEdit(FLDocument document, String commandTitle, Set oldSelection, Set newSelection) {
        this(document, commandTitle, oldSelection, newSelection, true);
    }

    public DocumentUndoableEdit(FLDocument document, String commandTitle, Set oldSelection, Set newSelection,
            boolean selects) {
        this.document = document;
        this.commandTitle = commandTitle;
        this.oldSelection = oldSelection;
        this.newSelection = newSelection;
        this.selects = selects;
    }

    public final String getCommandTitle() {
        return commandTitle;
    }

    @Override
    public String getPresentationName() {
        return commandTitle;
    }

    /** Undo and Redo are named for the command, not for its last step as a compound edit is. */
    @Override
    public String getUndoPresentationName() {
        return UIManager.getString("AbstractUndoableEdit.undoText") + " " + commandTitle;
    }

    @Override
    public String getRedoPresentationName() {
        return UIManager.getString("AbstractUndoableEdit.redoText") + " " + commandTitle;
    }

    public final Vector getEdits() {
        return edits;
    }

    public final void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Posts the command's notification, with the document as its value, if it has one.
     */
    public final void fireEvent() {
        if (eventName != null) {
            NotificationCenter.getDefault().dispatch(new Notification(eventName, document));
        }
    }

    /**
     * Undo and redo then redraw the whole document.
     */
    public final void markNeedsRefresh() {
        needsRefresh = true;
    }

    public final void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public final void runCallback() {
        if (callback != null) {
            callback.run();
        }
    }

    public final void addAction(Runnable action) {
        actions.add(action);
    }

    public final void runActions() {
        for (Object action : actions) {
            ((Runnable) action).run();
        }
    }

    @Override
    public void undo() {
        super.undo();
        afterChange(oldSelection);
    }

    @Override
    public void redo() {
        super.redo();
        afterChange(newSelection);
    }

    private void afterChange(Set selection) {
        runActions();
        runCallback();
        if (selects) {
            document.setSelection(selection != null ? selection : new HashSet());
        }
        if (needsRefresh) {
            document.refreshDisplay();
        }
        // the graph is laid out anew, as after the command, so the canvas shows it as it is now
        document.requestLayoutKeepSelection(true);
        fireEvent();
    }
}
