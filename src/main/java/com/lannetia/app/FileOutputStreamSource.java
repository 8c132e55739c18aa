/*
 * Supplies a lazily opened output stream for one file, reused until close clears and closes it; a
 * failure to open the file is rethrown unchanged although openOutputStream declares no checked
 * exception.
 */
package com.lannetia.app;

import com.lorrerel.OutputStreamSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class FileOutputStreamSource implements OutputStreamSource {
	private File file;
	private OutputStream stream;

	public FileOutputStreamSource(FLDocumentController controller, File file) {
		this.file = file;
	}
	
	@Override
	public OutputStream openOutputStream() {
		try {
			if(stream == null) {
				// FileOutputStream truncates an existing file when opened, so each reopen after
				// close starts the file afresh.
				stream = new FileOutputStream(file);
			}
			return stream;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	@Override
	public void close() throws IOException {
		OutputStream os = stream;
		stream = null;
		if(os != null) os.close();
	}

	// rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
