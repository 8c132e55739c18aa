package com.lorrerel;

import java.io.Closeable;
import java.io.OutputStream;

public interface OutputStreamSource extends Closeable
	{
	/**
	 * Unlike openStream, this declares no checked exception.
	 */
	OutputStream openOutputStream();
	}
