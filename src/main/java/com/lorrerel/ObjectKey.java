package com.lorrerel;

/**
 * An element key; com.lorrerel.graph.ElementId is the one implementation.
 */
public interface ObjectKey extends Identifier {
}
