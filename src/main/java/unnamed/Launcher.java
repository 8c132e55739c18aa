/*
 * main only queues work on the event thread: the application is built in one event, and the
 * startup task runs in a later one, after that construction has finished.
 */
package unnamed;

import javax.swing.SwingUtilities;

import com.lannetia.app.FLApplication;

/**
 * The program's start. On the event thread it builds the application, which sets up the
 * platform and checks the license, then queues the task that opens the files named on the
 * command line.
 */
public final class Launcher {
	final String[] args;

	private Launcher(String[] args) {
		this.args = args;
	}

	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				FLApplication application = new FLApplication(null);
				SwingUtilities.invokeLater(new StartupTask(new Launcher(args), application));
			}
		});
	}
}
