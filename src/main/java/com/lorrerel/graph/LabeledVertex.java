package com.lorrerel.graph;

/**
 * A vertex that can be shown with a label of its own.
 */
public interface LabeledVertex {
}
