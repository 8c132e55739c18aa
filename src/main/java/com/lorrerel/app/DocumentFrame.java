/*
 * A JFrame that records its bounds into the owning DocumentWindow's savedBounds before any
 * extended-state change made while it is in normal state.
 */
package com.lorrerel.app;

import javax.swing.JFrame;

final class DocumentFrame extends JFrame {
  private DocumentWindow owner;

  DocumentFrame(DocumentWindow owner, String title) {
    super(title);
    this.owner = owner;
  }

  @Override
  public final void setExtendedState(int state) {
    if (getExtendedState() == 0) {
      owner.savedBounds = getBounds();
    }
    super.setExtendedState(state);
  }
}
