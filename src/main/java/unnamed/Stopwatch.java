/*
 * Times from construction using System.nanoTime, so changes to the wall clock do not affect the
 * reading.
 */
package unnamed;

/**
 * Measures the time since it was made; toString gives the milliseconds.
 */
public final class Stopwatch {
	private final long start = System.nanoTime();

	public final long getElapsedMillis() {
		// Integer division truncates: 1,999,999 ns reads as 1 ms.
		return (System.nanoTime() - start) / 1000000L;
	}

	@Override
	public final String toString() {
		return getElapsedMillis() + " ms";
	}
}
