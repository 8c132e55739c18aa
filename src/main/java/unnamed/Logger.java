/*
 * Sends a message at FINE level to a logger named after the source's runtime class.
 */
package unnamed;

/**
 * Writes the progress messages of the layout algorithms to the java.util.logging log.
 */
public final class Logger {
	private Logger() {
	}

	public static void log(Object source, String message) {
		// The message appears only where FINE is enabled for that logger; a null source fails
		// here.
		java.util.logging.Logger.getLogger(source.getClass().getName()).fine(message);
	}
}
