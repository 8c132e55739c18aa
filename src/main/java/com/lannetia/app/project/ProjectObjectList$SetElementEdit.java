/*
 * Records one slot change in a ProjectObjectList so that Swing undo and redo can swap the old and
 * new values back in.
 */
package com.lannetia.app.project;

import javax.swing.undo.AbstractUndoableEdit;

public class ProjectObjectList$SetElementEdit extends AbstractUndoableEdit {
  private ProjectObjectList list;
  private int index;
  private Object newValue;
  private Object oldValue;

  private ProjectObjectList$SetElementEdit(ProjectObjectList list, int index, Object newValue, Object oldValue) {
    super();
    this.list = list;
    this.index = index;
    this.newValue = newValue;
    this.oldValue = oldValue;
  }

  @Override
  public void undo() {
    // super.undo checks and flips the undo state, throwing CannotUndoException when the edit
    // cannot be undone. The null edit keeps the write-back from being recorded as a new edit.
    super.undo();
    list.setElement(index, oldValue, null);
  }

  @Override
  public void redo() {
    super.redo();
    list.setElement(index, newValue, null);
  }

  public final Class getValueClass() {
    return newValue.getClass();
  }

  public final Object getNewValue() {
    return newValue;
  }

  public final Object getOldValue() {
    return oldValue;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append('[');
    sb.append(getClass().getSimpleName());
    sb.append(" index:");
    sb.append(index);
    sb.append(" newValue:");
    sb.append(newValue);
    sb.append(" oldValue:");
    sb.append(oldValue);
    sb.append(']');
    return sb.toString();
  }

  // package-level entry point used by ProjectObjectList
  ProjectObjectList$SetElementEdit(ProjectObjectList list, int index, Object newValue, Object oldValue, byte unused) {
    // The extra byte only sets this constructor apart from the private one it forwards to.
    this(list, index, newValue, oldValue);
  }
}
