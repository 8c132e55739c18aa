/*
 * Builds an Edit menu with undo and redo items from an UndoSupport, a separator, and the cut,
 * copy, paste and delete actions. Those four actions are static, so every EditMenu shares them,
 * and updateEditActions enables or disables them together for the focused transfer component. The
 * static block runs once per class load; it creates a log print stream and a weak handler map and
 * listens for permanentFocusOwner changes on the keyboard focus manager.
 */
package com.lorrerel.app;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.io.PrintStream;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.TransferHandler;

import unnamed.UndoSupport;

import com.lorrerel.ResourceHelper;
import com.lorrerel.ui.ActionMenu;
import com.lorrerel.ui.ActionResource;
import com.lorrerel.ui.TransferSettings;

public final class EditMenu extends ActionMenu {
  static ResourceHelper resources = AbstractApplication.getInstance().resources;
  public static final EditAction cutAction = new CutAction("app.menu.cut");
  public static final EditAction copyAction = new CopyAction("app.menu.copy");
  public static final EditAction pasteAction = new PasteAction("app.menu.paste");
  public static final EditAction deleteAction = new DeleteAction();
  private UndoSupport undoRedoSource;
  static WeakHashMap handlerMap;
  static PrintStream logStream;

  static {
    LogOutputStream logOutputStream = new LogOutputStream();
    logStream = new PrintStream(logOutputStream);
    handlerMap = new WeakHashMap();

    FocusOwnerListener focusListener = new FocusOwnerListener();
    KeyboardFocusManager manager = KeyboardFocusManager
        .getCurrentKeyboardFocusManager();
    manager.addPropertyChangeListener("permanentFocusOwner", focusListener);
  }

  public EditMenu(UndoSupport undoRedoSource) {
    super(new ActionResource("app.menu.edit", AbstractApplication
        .getResourceHelper()));
    this.undoRedoSource = undoRedoSource;

    // Items 0 and 1 are undo and redo only when the constructor got a non-null source.
    // setUndoRedoSource relies on that layout when it swaps their actions.
    if (this.undoRedoSource != null) {
      this.undoRedoSource.bindUndoButton(addAction(undoRedoSource.getUndoAction()));
    }
    if (this.undoRedoSource != null) {
      this.undoRedoSource.bindRedoButton(addAction(undoRedoSource.getRedoAction()));
    }

    this.addSeparator();

    this.addAction(cutAction);
    this.addAction(copyAction);
    this.addAction(pasteAction);
    this.addAction(deleteAction);
  }

  public final void setUndoRedoSource(UndoSupport undoRedoSource) {
    this.undoRedoSource = undoRedoSource;
    JMenuItem item = getItem(0);
    item.setAction(undoRedoSource.getUndoAction());
    this.undoRedoSource.bindUndoButton(item);
    item = getItem(1);
    item.setAction(undoRedoSource.getRedoAction());
    this.undoRedoSource.bindRedoButton(item);
  }

  /**
   * The settings object must also be a JComponent; the casts throw ClassCastException otherwise.
   */
  public static void updateEditActions(TransferSettings settings) {
    TransferHandler theHandler = settings.getTransferHandler();

    cutAction.setEnabled(cutAction.isEnabledFor(theHandler,
        (JComponent) settings));
    copyAction.setEnabled(copyAction.isEnabledFor(theHandler,
        (JComponent) settings));
    pasteAction.setEnabled(pasteAction.isEnabledFor(theHandler,
        (JComponent) settings));
    deleteAction.setEnabled(deleteAction.isEnabledFor(theHandler,
        (JComponent) settings));
  }

  /**
   * Does nothing with no source or a disabled action; 1001 is ActionEvent.ACTION_PERFORMED.
   */
  public final void undo() {
    if (this.undoRedoSource != null) {
      Action undoAction = this.undoRedoSource.getUndoAction();
      if (undoAction.isEnabled())
        undoAction.actionPerformed(new ActionEvent(this, 1001, "undo"));
    }
  }

  public final void redo() {
    if (this.undoRedoSource != null) {
      Action redoAction = this.undoRedoSource.getRedoAction();
      if (redoAction.isEnabled())
        redoAction.actionPerformed(new ActionEvent(this, 1001, "redo"));
    }
  }
}
