/*
 * Not focusable, so clicking it leaves keyboard focus where it was; the owner argument is not
 * kept, and addListener only adds an ActionListener.
 */
package com.lannetia.app;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

/** A borderless button that shows only an icon, beside the zoom slider. */
final class IconButton extends JButton
{
  IconButton(DocumentEditor owner, Icon icon)
  {
    super(icon);
    setBorderPainted(false);
    setContentAreaFilled(false);
    setFocusable(false);
  }

  void addListener(ActionListener listener)
  {
    addActionListener(listener);
  }
}
