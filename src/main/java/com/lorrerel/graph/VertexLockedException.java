package com.lorrerel.graph;

/**
 * Thrown when a visit reaches a vertex that the running edit has locked.
 */
public class VertexLockedException extends RuntimeException {
}
