package com.lorrerel.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * On any property change from the model it is registered with, calls DocumentWindow.refreshAll and
 * repaints the owner's current frame, which may have been swapped by recreateFrame.
 */
final class RepaintListener implements PropertyChangeListener {
  private DocumentWindow owner;

  RepaintListener(DocumentWindow owner) {
    this.owner = owner;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    evt.getSource();
    DocumentWindow.refreshAll();
    owner.frame.repaint();
  }
}
