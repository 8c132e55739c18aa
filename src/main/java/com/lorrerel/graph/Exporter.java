package com.lorrerel.graph;

/**
 * Writes extra data when a graph is saved; installed through UndoSupport.setExporter.
 */
public interface Exporter {
}
