/*
 * Integer codes that select the output format ProjectExporter writes.
 */
package unnamed;

public final class FileFormat {
	public static final int FORMAT_MSPDI = 1;
	public static final int FORMAT_MPX = 2;

	private static final int[] FORMAT_VALUES = { FORMAT_MSPDI, FORMAT_MPX };
}
