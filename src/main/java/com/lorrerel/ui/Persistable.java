/*
 * Contract for objects that accept keyed properties, write themselves to a stream and read
 * themselves back from one, reporting the result as a boolean or throwing on load errors.
 */
package com.lorrerel.ui;

import java.io.InputStream;
import java.io.OutputStream;

import com.lorrerel.ReadException;

public interface Persistable
	{
	public void setProperty(final String key, final Object value);

	public void write3(OutputStream outputStream);

	public boolean read(final InputStream inputStream) throws ReadException, com.lorrerel.graph.GraphLoadException, com.lorrerel.graph.GraphVersionException,
			com.lorrerel.graph.GraphException, ClassNotFoundException, IllegalAccessException, InstantiationException;
	}
