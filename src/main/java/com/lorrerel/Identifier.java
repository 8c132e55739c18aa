package com.lorrerel;

/**
 * A marker that names one element of a document's graph.
 */
public interface Identifier extends PluginMarker {
}
