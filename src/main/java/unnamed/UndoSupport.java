/*
 * Central undo and redo hub: non-text edits go into a CustomUndoManager, while edits from Swing
 * text documents go to a TextUndoHandler for the text component that last had permanent focus in
 * the same root pane. The target field selects which of the two drives the undo and redo actions;
 * setTarget refreshes bound buttons when it changes, and updateActions copies its state and names
 * onto the actions. editDepth counts edits against undos since the last reset and feeds
 * isModified. Two PropertyChangeSupport objects announce undo state and modified state separately.
 */
package unnamed;

import com.lorrerel.ui.UIRes;

import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoableEdit;

public class UndoSupport implements UndoRedoSupport, UndoableEditListener {
   final UIRes resources;
   CustomUndoManager undoManager;
   private final UndoAction undoAction;
   private final RedoAction redoAction;
   PropertyChangeSupport changeSupport;
   private PropertyChangeSupport modifiedSupport;
   UndoRedoSupport target;
   /**
    * True only while UndoAction or RedoAction is inside the manager's undo or redo call.
    */
   public boolean performingUndo;
   /**
    * Net count of recorded or redone edits minus undos since the last reset; e.g. two edits then
    * one undo leave 1, and a reset followed by one undo leaves -1, both reported as modified.
    */
   int editDepth;
   private List listeners;
   /**
    * Handler for the text document being edited, or null while edits go to undoManager.
    */
   private TextUndoHandler documentEdit;
   /**
    * Shared by all instances and filled by FocusedTextTracker: maps each root pane to the text
    * component that last gained permanent focus in it; entries are overwritten, never removed
    * here.
    */
   static HashMap focusedTextByRoot = new HashMap();
   private static boolean assertionsDisabled = !UndoSupport.class.desiredAssertionStatus();

   /**
    * undoManager and resources are set before the actions are built, because the action
    * constructors read them; target starts null, so updateActions must not run until setTarget or
    * fireUndoStateChanged has set it.
    */
   public UndoSupport() {
      this.resources = UIRes.INSTANCE;
      this.undoManager = new CustomUndoManager(this);
      this.undoAction = new UndoAction(this, (byte) 0);
      this.redoAction = new RedoAction(this, (byte) 0);
      this.changeSupport = new PropertyChangeSupport(this);
      this.modifiedSupport = new PropertyChangeSupport(this);
      this.target = null;
      this.editDepth = 0;
      this.listeners = new LinkedList();
      this.documentEdit = null;
   }

   @Override
public final Action getUndoAction() {
      return this.undoAction;
   }

   @Override
public final Action getRedoAction() {
      return this.redoAction;
   }

   @Override
public final boolean canUndo2() {
      return this.undoManager.canUndo();
   }

   @Override
public final boolean canRedo2() {
      return this.undoManager.canRedo();
   }

   @Override
public final String getUndoName() {
      return this.undoManager.getUndoPresentationName();
   }

   @Override
public final String getRedoName() {
      return this.undoManager.getRedoPresentationName();
   }

   /**
    * Makes the current history position the unmodified baseline and notifies modified listeners.
    */
   public final void resetEditDepth() {
      this.editDepth = 0;
      this.fireModifiedChanged();
   }

   final void markEdited() {
      ++this.editDepth;
      this.fireModifiedChanged();
   }

   public final boolean isModified() {
      return this.editDepth != 0 || this.documentEdit != null && this.documentEdit.isModified();
   }

   public final void setTarget(UndoRedoSupport newTarget) {
      UndoRedoSupport oldTarget = this.target;
      this.target = newTarget;
      // Whenever the target becomes this object, the text handler is reset.
      if (newTarget == this && this.documentEdit != null) {
         this.documentEdit.reset();
      }

      // Bound buttons are re-pointed only when the target actually changes.
      if (this.target != oldTarget) {
         for (UndoRefreshable dl : (List<UndoRefreshable>) this.listeners) {
            dl.refresh();
         }
      }

   }

   /**
    * The handler is reset before the reference is dropped; the next text edit builds a fresh one.
    */
   public final void discardDocumentEdit() {
      if (this.documentEdit != null) {
         this.documentEdit.reset();
      }

      this.documentEdit = null;
   }

   /** Drops the text handler's pending state, as when another document comes in. */
   public final void reset() {
      discardDocumentEdit();
   }

   public final void fireUndoStateChanged() {
      // A null target would break updateActions, so the first state change defaults it to this
      // object.
      if (this.target == null) {
         this.setTarget(this);
      }

      this.updateActions();
      this.changeSupport.firePropertyChange("UndoStateChanged", null, null);
   }

   private void addListener(UndoRefreshable dl) {
      this.listeners.add(dl);
   }

   /**
    * Afterwards, bound buttons no longer follow target changes.
    */
   public final void clearListeners() {
      this.listeners.clear();
   }

   public final void bindUndoButton(AbstractButton b) {
      this.addListener(new UndoButtonBinding(this, b));
   }

   public final void bindRedoButton(AbstractButton b) {
      this.addListener(new RedoButtonBinding(this, b));
   }

   @Override
   public void undoableEditHappened(UndoableEditEvent e) {
      // Text document edits are routed to a TextUndoHandler, all other edits to undoManager; a
      // null event changes nothing.
      if (e != null) {
         Object source = e.getSource();
         if (source instanceof Document) {
            Document d = (Document) source;
            // A handler is reused while its component's document is the event source; otherwise a
            // new one is built for the text component recorded for the focus owner's root pane.
            if (this.documentEdit == null || this.documentEdit.getTextComponent().getDocument() != d) {
               JComponent focusOwner = (JComponent) KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
               if (focusOwner != null) {
                  JTextComponent text = (JTextComponent) focusedTextByRoot.get(focusOwner.getRootPane());
                  // Only when assertions are on: the recorded text component must own the document
                  // that sent the edit.
                  if (!assertionsDisabled && text.getDocument() != d) {
                     throw new AssertionError();
                  }

                  this.documentEdit = new TextUndoHandler(text, this);
               } else {
                  // With no permanent focus owner, the text edit is dropped and the method returns
                  // without touching the actions.
                  this.documentEdit = null;
               }
            }

            if (this.documentEdit == null) {
               return;
            }

            this.setTarget(this.documentEdit);
            this.documentEdit.undoableEditHappened(e);
         } else {
            // Any other source counts as an application edit: the target switches back to this
            // object, the manager stores the edit and editDepth grows by one.
            this.setTarget(this);
            UndoableEdit edit = e.getEdit();
            this.undoManager.addEdit(edit);
            this.updateActions();
            this.markEdited();
         }

         this.updateActions();
      }

   }

   /**
    * Copies the target's undo and redo availability onto the target's actions; a name comes from
    * the target when an edit is available, otherwise it falls back to this object's action
    * displayName captured at construction.
    */
   public final void updateActions() {
      boolean undoable = this.target.canUndo2();
      boolean redoable = this.target.canRedo2();
      Action undo = this.target.getUndoAction();
      Action redo = this.target.getRedoAction();
      undo.setEnabled(undoable);
      redo.setEnabled(redoable);
      if (undoable) {
         undo.putValue("Name", this.target.getUndoName());
      } else {
         undo.putValue("Name", this.undoAction.displayName);
      }

      redo.putValue("Name", redoable ? this.target.getRedoName() : this.redoAction.displayName);
   }

   public final void clearHistory() {
      // Points the target back at this object first, so bound buttons show the manager's actions,
      // then drops every stored edit.
      this.setTarget(this);
      this.undoManager.discardAllEdits();
   }

   public final void setLimit(int limit) {
      this.undoManager.setLimit(limit);
   }

   public final void addChangeListener(PropertyChangeListener cl) {
      this.changeSupport.addPropertyChangeListener(cl);
   }

   public final void addModifiedListener(PropertyChangeListener cl) {
      this.modifiedSupport.addPropertyChangeListener(cl);
   }

   final void fireModifiedChanged() {
      // Old value 0 and new value 1 always differ, so every call notifies the modified listeners,
      // which must query isModified for the actual state.
      this.modifiedSupport.firePropertyChange("ModifiedStateChanged", 0, 1);
   }

   public final UndoableEdit peekUndoEdit() {
      // Returns the edit the next undo would revert, or null, through the widened editToBeUndone.
      return this.undoManager.editToBeUndone();
   }

   public final void redoLast() {
      // redoWithNotify removes the next redoable edit and all later ones, then notifies; nothing
      // is replayed.
      this.undoManager.redoWithNotify();
   }

   static {
      // Registered once when the class loads, with the focus manager current at that moment, so
      // focus is tracked before any instance receives a text edit.
      FocusedTextTracker ftt = new FocusedTextTracker();
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", ftt);
   }
}
