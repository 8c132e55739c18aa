/*
 * Supplies a lazily opened input stream for one file: openStream opens it on the first call and
 * returns that same stream until close, which clears the field and closes it so the next call
 * reopens the file.
 */
package com.lannetia.app;

import com.lorrerel.InputStreamSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class FileInputStreamSource implements InputStreamSource {
	private File file;
	private InputStream stream;

	public FileInputStreamSource(FLDocumentController controller, File file) {
		this.file = file;
	}
	
	public File getFile() {
		return file;
	}

	@Override
	public InputStream openStream() throws FileNotFoundException {
		if(stream == null) {
			stream = new FileInputStream(file);
		}
		return stream;
	}
	
	@Override
	public void close() throws IOException {
		InputStream is = stream;
		// Clearing the field before closing leaves the source ready to reopen even if close
		// throws.
		stream = null;
		if(is != null) is.close();
	}
}
