/*
 * Starts the application once per JVM and shares it across tests, with helpers that act on Swing
 * from outside the event thread. start() runs Launcher.main while a daemon thread polls the open
 * windows for a dialog with an Accept button, then polls until an FLApplication with a document is
 * registered. onEdt() runs work on the event thread and returns its result. press() and
 * answerChooser() each start a polling thread that acts on the next matching dialog, using the
 * depth-first searches button() and component().
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import com.lannetia.app.FLApplication;
import com.lannetia.app.FLDocument;
import com.lannetia.app.FLDocumentController;
import com.lorrerel.app.AbstractApplication;

/**
 * The program as a user starts it, once for all tests: Launcher.main with no files, the license
 * agreement accepted with its Accept button, then the help document that the start opens.
 */
public final class Program {
	/**
	 * Null until the first start succeeds; start() is synchronized, so only one launch happens.
	 */
	private static FLApplication app;

	private Program() {
	}

	public static synchronized FLApplication start() {
		if (app != null) {
			// When the registered instance is no longer app, reinstate() sets it back before app
			// is returned.
			if (AbstractApplication.getInstance() != app)
				reinstate();
			return app;
		}
		Thread accept = new Thread(() -> {
			while (true) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						AbstractButton b = button((JDialog) w, "Accept");
						if (b != null) {
							SwingUtilities.invokeLater(b::doClick);
							return;
						}
					}
				pause();
			}
		});
		// A daemon, so it cannot keep the JVM alive if no such dialog ever shows.
		accept.setDaemon(true);
		accept.start();
		Launcher.main(new String[0]);
		// 600 polls of 50 ms each give the start about 30 seconds.
		for (int i = 0; i < 600; i++) {
			if (AbstractApplication.getInstance() instanceof FLApplication
					&& onEdt(() -> AbstractApplication.getInstance().getDocumentCount()) > 0)
				return app = (FLApplication) AbstractApplication.getInstance();
			pause();
		}
		throw new IllegalStateException("the program did not open its first document");
	}

	/** Puts the program back as the application after a test's stand-in took its place. */
	private static void reinstate() {
		try {
			Field instance = AbstractApplication.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, app);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new empty document in a window of its own, as File > New makes it. */
	public static FLDocument newDocument() {
		start();
		return onEdt(() -> ((FLDocumentController) app.newDocument().getController()).getFLDocument());
	}

	/** Runs on the event thread and waits for the result. */
	public static <T> T onEdt(Callable<T> task) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					// Exceptions from the task are caught here on the event thread and rethrown
					// below, wrapped, on the calling thread.
					result.set(task.call());
				} catch (Exception e) {
					error.set(e);
				}
			});
		} catch (InterruptedException | InvocationTargetException e) {
			// Interruption, and anything thrown past the catch above, is unwrapped to its cause
			// when it has one.
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
		if (error.get() != null)
			throw new IllegalStateException(error.get());
		return result.get();
	}

	/** The first button under the component whose text is the one given. */
	public static AbstractButton button(Container c, String text) {
		// Searches depth-first in component order and returns null when nothing matches.
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** The first component of the type under the container. */
	public static <T> T component(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return type.cast(child);
			if (child instanceof Container) {
				T found = component((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** On a helper thread: presses the button of the next dialog that shows one with the text. */
	public static void press(String text) {
		// Gives up silently after 200 polls, about 10 seconds.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && button((JDialog) w, text) != null) {
						// The click itself is queued to the event thread.
						SwingUtilities.invokeLater(button((JDialog) w, text)::doClick);
						return;
					}
				pause();
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** On a helper thread: chooses the files, one in each file chooser that shows next. */
	public static void answerChooser(File... files) {
		Thread t = new Thread(() -> {
			JDialog last = null;
			// Up to 400 polls, about 20 seconds; n counts the files handed out, and last keeps the
			// same dialog from being answered twice in a row.
			for (int i = 0, n = 0; i < 400 && n < files.length; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w != last && w.isShowing() && component((JDialog) w, JFileChooser.class) != null) {
						JFileChooser chooser = component((JDialog) w, JFileChooser.class);
						File file = files[n++];
						SwingUtilities.invokeLater(() -> {
							chooser.setSelectedFile(file);
							chooser.approveSelection();
						});
						last = (JDialog) w;
						// After one dialog is answered, the scan restarts after a pause, so the
						// next file goes to a newly shown chooser.
						break;
					}
				pause();
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void pause() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
