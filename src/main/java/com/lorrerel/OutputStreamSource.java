/*
 * Closeable source that opens an output stream on request, possibly throwing IOException.
 */
package com.lorrerel;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public interface OutputStreamSource extends Closeable
	{
	OutputStream openOutputStream() throws IOException;
	}
