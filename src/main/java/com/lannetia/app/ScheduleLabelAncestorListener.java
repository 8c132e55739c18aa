/*
 * Waits for the update-schedule label to be placed under a window. Once it is, this listener hooks
 * a ScheduleWindowListener onto that window so the label is refreshed on each activation, and it
 * shows the schedule right away.
 */
package com.lannetia.app;

import java.awt.Window;
import java.awt.event.WindowListener;

import javax.swing.JLabel;
import javax.swing.RootPaneContainer;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class ScheduleLabelAncestorListener
  implements AncestorListener
{
  final JLabel label;

  ScheduleLabelAncestorListener(Preferences2 p, JLabel l)
  {
    this.label = l;
  }

  @Override
  public final void ancestorAdded(AncestorEvent event)
  {
    // Once the label sits in a window, refresh it whenever that window is activated
    if ((event.getAncestor() instanceof RootPaneContainer)) {
      // Removing itself first means the window is hooked only once, so later ancestor events
      // cannot add a second window listener.
      this.label.removeAncestorListener(this);

      Window w = (Window)event.getAncestor();
      WindowListener displayListener = new ScheduleWindowListener(this);
      w.addWindowListener(displayListener);
      // Called directly with null to fill the label at once; windowActivated never reads its
      // event.
      displayListener.windowActivated(null);
    }
  }

  @Override
  public final void ancestorRemoved(AncestorEvent event)
  {
  }

  @Override
  public final void ancestorMoved(AncestorEvent event)
  {
  }
}
