/*
 * Connects the Mac application menu to the shared application object. install creates one handler,
 * registers it with the Mac application and adds an AppEventListener for action events. Every
 * handler method first clears any open Swing menu selection and then forwards the request. About
 * and Preferences are ignored while the application reports itself busy, but the event is still
 * marked handled.
 */
package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.lorrerel.app.AbstractApplication;

import java.awt.Toolkit;

import javax.swing.MenuSelectionManager;

/**
 * Handles the About, Preferences, Open File and Quit events of the
 * Mac application menu.
 */
public final class MacApplicationHandler extends ApplicationAdapter {

  private AbstractApplication application;

  private MacApplicationHandler(AbstractApplication application) {
    super();

    // With a null application the field stays null and the Preferences menu item is left as it
    // was.
    if (application != null) {
      this.application = application;

      Application osxApplication = Application.getApplication();
      osxApplication.setEnabledPreferencesMenu(true);
    }
  }

  @Override
  public final void handleAbout(ApplicationEvent event) {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    // The event is marked handled before the busy check, so the request is consumed even when
    // nothing is shown.
    event.setHandled(true);
    if (!AbstractApplication.isBusy()) {
      application.showAbout();
    }
  }

  @Override
  public final void handlePreferences(ApplicationEvent event) {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    event.setHandled(true);
    if (!AbstractApplication.isBusy()) {
      application.showPreferences();
    }
  }

  @Override
  public final void handleOpenFile(ApplicationEvent event) {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    application.openFile(event.getFilename());
    event.setHandled(true);
  }

  @Override
  public final void handleQuit(ApplicationEvent event) {
    MenuSelectionManager.defaultManager().clearSelectedPath();
    // quit(false) decides the outcome: when it returns false the event is left unhandled.
    boolean result = application.quit(false);
    event.setHandled(result);
  }

  private static MacApplicationHandler INSTANCE;

  public static void install(AbstractApplication application) {
    // Only the first call creates and registers a handler; later calls do nothing, even if they
    // pass a different application.
    if (INSTANCE == null) {
      INSTANCE = new MacApplicationHandler(application);
      Application.getApplication().addApplicationListener(INSTANCE);
  
      Toolkit.getDefaultToolkit().addAWTEventListener(new AppEventListener(), 128); // ACTION_EVENT_MASK
    }
  }

}
