/*
 * Listens to document windows and keeps the application's window records up to date. It keeps the
 * windows map ordered with the most recently activated window first and iconified windows moved to
 * the end, and it keeps the count of iconified windows. Opening, iconifying, restoring and closing
 * a document window each send a VisibleWindowCountChanged notification. Events for windows that
 * findDocumentWindow does not recognize change nothing, except on close.
 */
package com.lorrerel.app;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;

import com.lorrerel.ui.AppContext;

import unnamed.Notification;
import unnamed.NotificationCenter;

final class WindowTracker extends WindowAdapter
{
    private AbstractApplication application;

    WindowTracker(AbstractApplication a) {
        application = a;
    }

    public final void windowOpened(WindowEvent e) {
        Window window = e.getWindow();
        DocumentWindow dw = ((AbstractApplication)application).findDocumentWindow(window);

        if (dw != null) {
            Notification n = new Notification("VisibleWindowCountChanged", application);
            NotificationCenter.getDefault().dispatch(n);
        }
    }

    public final void windowActivated(WindowEvent e) {
        Window window = e.getWindow();
        DocumentWindow dw = ((AbstractApplication)application).findDocumentWindow(window);

        // Activation rebuilds the map with this window first: with A, B, C and C activated, the
        // order becomes C, A, B. Only a JFrame is put back in the map; a window of another type
        // leaves it.
        if (dw != null) {
            // move the activated window to the front of the ordered map
            ((AbstractApplication)application).windows.remove(dw);
            Map map = ((AbstractApplication)application).windows;
            ((AbstractApplication)application).windows = new LinkedHashMap();
            if (window instanceof JFrame) {
                ((AbstractApplication)application).windows.put(dw, (JFrame)window);
            }
            ((AbstractApplication)application).windows.putAll(map);
        }
    }

    public final void windowIconified(WindowEvent e) {
        Window window = e.getWindow();
        DocumentWindow dw = ((AbstractApplication)application).findDocumentWindow(window);

        // Removing the window and putting it back moves it to the end of the insertion order:
        // iconifying A in A, B, C gives B, C, A.
        if (dw != null) {
            JFrame windowOrFrame = (JFrame)((AbstractApplication)application).windows.remove(dw);
            ((AbstractApplication)application).windows.put(dw, windowOrFrame);
            ((AbstractApplication)application).iconifiedCount += 1;
            Notification n = new Notification("VisibleWindowCountChanged", application);
            NotificationCenter.getDefault().dispatch(n);
        }
    }

    public final void windowDeiconified(WindowEvent e) {
        Window window = e.getWindow();
        DocumentWindow dw = ((AbstractApplication)application).findDocumentWindow(window);

        if (dw != null) {
            ((AbstractApplication)application).iconifiedCount -= 1;
            Notification n = new Notification("VisibleWindowCountChanged", application);
            NotificationCenter.getDefault().dispatch(n);
        }
    }

    public final void windowClosed(WindowEvent e) {
        Window window = e.getWindow();
        DocumentWindow dw = ((AbstractApplication)application).findDocumentWindow(window);

        if (dw != null) {
            ((AbstractApplication)application).windows.remove(dw);

            // A window closed while iconified is taken off the iconified count, so the count
            // matches the windows still open.
            if (window instanceof JFrame) {
                JFrame frame = (JFrame)window;

                if (frame.getExtendedState() == JFrame.ICONIFIED) {
                    ((AbstractApplication)application).iconifiedCount -= 1;
                }
            }

            Notification n = new Notification("VisibleWindowCountChanged", application);
            NotificationCenter.getDefault().dispatch(n);
        }

        // The listener is removed for every closed window, whether it was recognized or not.
        window.removeWindowListener(this);

        // Closing the last document window ends the process, unless AppContext says the
        // application keeps running without windows.
        if (((AbstractApplication)application).windows.isEmpty()) {
            if (!AppContext.getInstance().keepsRunningWithoutWindows()) {
                application.log("Exiting...");
                System.exit(0);
            }
        }
    }
}
