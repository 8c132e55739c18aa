/*
 * A global AWT listener that dismisses the current popup overlay. It does so when the mouse is
 * pressed or released outside the popup, or when a non-dialog window closes, deactivates or loses
 * focus. install sets the target on the single shared instance, registers it as the overlay's
 * close listener and runs InstallListenerAction under doPrivileged. After dismiss or onClose,
 * AddListenerAction runs instead. dismiss clears the target, and events are ignored until a target
 * is set and overlays are globally enabled. All shared state is guarded by the instance's monitor.
 */
package unnamed;

import com.lorrerel.ui.CloseListener;
import com.lorrerel.ui.PopupOverlay;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.security.AccessController;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class PopupDismisser implements CloseListener, AWTEventListener {

  private PopupOverlay popupTarget;
  
  private static PopupDismisser INSTANCE = new PopupDismisser();

 
  private PopupDismisser() {
  }
  
  public static void install(PopupOverlay popupTarget) {
    // Locking on INSTANCE uses the same monitor as the instance methods' synchronized (this)
    // blocks.
    synchronized (INSTANCE) {
      PopupDismisser dismisser = INSTANCE;
      Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
      InstallListenerAction addListenerAction = new InstallListenerAction(dismisser, defaultToolkit);
      AccessController.doPrivileged(addListenerAction);
      INSTANCE.popupTarget = popupTarget;
      popupTarget.setCloseListener(INSTANCE);
    }
  }
  
  private void addListener() {
    Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
    AddListenerAction addListenerAction = new AddListenerAction(this, defaultToolkit);
    AccessController.doPrivileged(addListenerAction);
  }

  @Override
  public final void eventDispatched(AWTEvent event) {
    synchronized (this) {
      // Unless a target is set and PopupOverlay is globally enabled, every event is ignored.
      if (this.popupTarget == null || !PopupOverlay.isGlobalEnabled()) {
        return;
      }
    }
    
    switch (event.getID()) {

    case WindowEvent.WINDOW_CLOSING:
    case WindowEvent.WINDOW_CLOSED:
    case WindowEvent.WINDOW_DEACTIVATED:
    case WindowEvent.WINDOW_LOST_FOCUS:
      // Window events from a JDialog are skipped, so a dialog's window events do not dismiss the
      // popup.
      if (!(event.getSource() instanceof JDialog)) {
        dismiss();
      }
      break;

    // A press leaves the popup open if the target is registered with the overlay, lies inside it,
    // or is a JMenu; any other press dismisses it.
    case MouseEvent.MOUSE_PRESSED: {
      Component target = (Component) event.getSource();
      boolean partOfPopup = this.isPartOfPopup(target);
      if (partOfPopup) {
        return;
      }

      boolean keepOpen = isKeepOpen(target);
      if (keepOpen) {
        return;
      }

      // don't dismiss when we mouse down inside a menu, so we can handle the mouse-released event in the component's handler
      if (target instanceof JMenu) {
        return;
      }

      dismiss();

      break;
    }

    case MouseEvent.MOUSE_RELEASED: {
      Component target = (Component) event.getSource();

      // On a JMenu, the release point is converted into the menu's popup coordinates. The popup is
      // dismissed only if that point falls inside the popup menu on a component not registered
      // with the overlay. A release outside the popup menu does nothing.
      if (target instanceof JMenu) {
        JMenu menu = (JMenu) target;
        Point menuPoint = ((MouseEvent) event).getPoint();
        JPopupMenu popupMenu = menu.getPopupMenu();
        Point popupMenuPoint = SwingUtilities.convertPoint(menu, menuPoint, popupMenu);
        if (popupMenu.contains(popupMenuPoint)) {
          Component popupMenuTarget = popupMenu.getComponentAt(popupMenuPoint);
          boolean partOfPopup = this.isPartOfPopup(popupMenuTarget);
          if (!partOfPopup) {
            dismiss();
          }
        }
        break;
      } else {
        boolean keepOpen = isKeepOpen(target);
        if (keepOpen) {
          break;
        }

        boolean partOfPopup = this.isPartOfPopup(target);
        if (partOfPopup) {
          break;
        }
      }

      dismiss();

      break;
    }
    }

  }

  /**
   * A target counts as part of the popup if it is a button whose Action is registered, or if its
   * class is registered. A null target gives false.
   */
  private boolean isPartOfPopup(Component target) {
    synchronized (this) {
      if (popupTarget == null) {
        return false;
      }

      if (target instanceof AbstractButton) {
        AbstractButton button = (AbstractButton) target;

        if (popupTarget.isActionRegistered(button.getAction())) {
          return true;
        }

        if (popupTarget.isActionRegistered(button.getAction())) {
          return true;
        }
      }

      return (target != null) && popupTarget.isTypeRegistered(target.getClass());
    }
  }

  private boolean isKeepOpen(Component target) {
    synchronized (this) {
      if ((popupTarget != null) && popupTarget.isInside(target)) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * The target is cleared even when it was already null. addListener runs after the lock is
   * released.
   */
  private void dismiss() {
    synchronized (this) {
      if (popupTarget != null) {
        popupTarget.dismiss(true);
      }

      popupTarget = null;
    }

    addListener();
  }

  /**
   * A close re-runs addListener but leaves popupTarget set.
   */
  @Override
  public final void onClose() {
    addListener();
  }

}
