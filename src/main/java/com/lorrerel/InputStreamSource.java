/*
 * Closeable source that opens an input stream on request, possibly throwing FileNotFoundException.
 */
package com.lorrerel;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.InputStream;

public interface InputStreamSource extends Closeable
	{
	InputStream openStream() throws FileNotFoundException;
	}
