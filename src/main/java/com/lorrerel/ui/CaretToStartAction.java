/*
 * Mirrors CaretToEndAction for LEFT: a selection collapses to its start, and with no selection the
 * previous LEFT action runs if it exists and is enabled.
 */
package com.lorrerel.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.JTextComponent;

final class CaretToStartAction extends AbstractAction {
  private JTextComponent textComponent;
  private Action delegate;
  
  public CaretToStartAction(JTextComponent textComponent, Action delegate) {
    this.textComponent = textComponent;
    this.delegate = delegate;
  }
  public final void actionPerformed(ActionEvent ev) {
    int selectionStart = textComponent.getSelectionStart();
    int selectionEnd = textComponent.getSelectionEnd();
    // Equal start and end means a bare caret, so ordinary movement is left to the delegate.
    if (selectionStart != selectionEnd)
      textComponent.setCaretPosition(selectionStart);
    else {
      // A null delegate means the key had no earlier binding, and the key then does nothing.
      if (delegate != null && delegate.isEnabled())
        delegate.actionPerformed(ev);
    }
  }
  public final boolean isEnabled() {
    if ((textComponent.getSelectedText() != null) || (delegate != null && delegate.isEnabled())) 
      return true;
    else
      return false;
  }
}
