/*
 * A plain holder of one Exporter: getExporter returns null until setExporter is called, and
 * afterwards the latest one set.
 */
package com.lorrerel.graph;

/**
 * Graph-level support installed on a Graph; holds the exporter used by the next save.
 */
public class UndoSupport {

	private Exporter exporter;

	public final void setExporter(Exporter theExporter) {
		exporter = theExporter;
	}

	public final Exporter getExporter() {
		return exporter;
	}
}
