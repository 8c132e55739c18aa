/*
 * One listener shared by both zoom buttons. It tells them apart by the BorderLayout constraint
 * each button has in its parent.
 */
package com.lannetia.app;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listens to the two buttons beside the zoom slider. The button before the slider, with the
 * zoom-in icon, zooms in; the one after it zooms out.
 */
final class ZoomButtonListener implements ActionListener
{
  private DocumentEditor editor;

  ZoomButtonListener(DocumentEditor editor)
  {
    this.editor = editor;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Component button = (Component)e.getSource();
    // The parent must use BorderLayout, or the cast throws. Any constraint other than
    // BEFORE_LINE_BEGINS, including null, zooms out.
    Object place = ((BorderLayout)button.getParent().getLayout()).getConstraints(button);
    if (BorderLayout.BEFORE_LINE_BEGINS.equals(place))
      editor.zoomIn();
    else
      editor.zoomOut();
  }
}
