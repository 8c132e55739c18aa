/*
 * On any notification, if the application has no open documents left, this posts a closing event
 * for the dialog it was given.
 */
package unnamed;

import com.lorrerel.app.AbstractApplication;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

final class AppExitListener implements Observer {
   private FindReplaceDialog window;

   AppExitListener(FindReplaceDialog window) {
      this.window = window;
   }

   @Override
   public final void onNotification(Notification notification) {
      AbstractApplication application = AbstractApplication.getApplication();
      if (application.getDocuments().size() == 0) {
         EventQueue systemEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
         // Posting the event, rather than disposing the window directly, lets the window's own
         // closing handlers run.
         systemEventQueue.postEvent(new WindowEvent(this.window, WindowEvent.WINDOW_CLOSING));
      }
   }
}
