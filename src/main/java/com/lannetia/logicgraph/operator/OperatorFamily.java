/*
 * Holds a graph's three operators (primary vertex, secondary vertex and edge) and two maps of
 * default property values for vertices and edges, keyed by property name. The entity and junctor
 * methods are second names for the primary and secondary fields, so setting through either name
 * changes what both return. Subclasses supply resolvePrimaryVertexOperator and
 * resolveSecondaryVertexOperator, which the ByClassName methods call to turn a saved class name
 * into an operator.
 */
package com.lannetia.logicgraph.operator;

import java.util.HashMap;
import java.util.Map;

/**
 * The operators a graph computes with and the values its elements start from. The primary vertex
 * operator is the one every entity uses; the secondary one is the default for new junctors.
 */
public abstract class OperatorFamily {
	/**
	 * A key that was never set reads back as null, as does a key set to null; put replaces any
	 * earlier value.
	 */
	private final Map<String, Object> vertexPropertyDefaults = new HashMap<String, Object>();
	private final Map<String, Object> edgePropertyDefaults = new HashMap<String, Object>();
	/**
	 * The three operator fields are null until set, so every getter returns null before then.
	 */
	private VertexOperator primaryVertexOperator;
	private VertexOperator secondaryVertexOperator;
	private EdgeOperator edgeOperator;

	public abstract VertexOperator resolvePrimaryVertexOperator(String operatorClassName, boolean debug);

	public abstract VertexOperator resolveSecondaryVertexOperator(String operatorClassName, boolean debug);

	public final void setVertexPropertyDefault(String key, Object value) {
		vertexPropertyDefaults.put(key, value);
	}

	public final Object getVertexPropertyDefault(String key) {
		return vertexPropertyDefaults.get(key);
	}

	public final void setEdgePropertyDefault(String key, Object value) {
		edgePropertyDefaults.put(key, value);
	}

	public final Object getEdgePropertyDefault(String key) {
		return edgePropertyDefaults.get(key);
	}

	public final VertexOperator getPrimaryVertexOperator() {
		return primaryVertexOperator;
	}

	public final void setPrimaryVertexOperator(VertexOperator operator) {
		primaryVertexOperator = operator;
	}

	public final VertexOperator getSecondaryVertexOperator() {
		return secondaryVertexOperator;
	}

	public final void setSecondaryVertexOperator(VertexOperator operator) {
		secondaryVertexOperator = operator;
	}

	public final EdgeOperator getEdgeOperator() {
		return edgeOperator;
	}

	public final void setEdgeOperator(EdgeOperator operator) {
		edgeOperator = operator;
	}

	/**
	 * Entity names read and write primaryVertexOperator and junctor names secondaryVertexOperator;
	 * getEntity and getDefault are shorter forms of the same getters.
	 */
	public final VertexOperator getEntityOperator() {
		return primaryVertexOperator;
	}

	public final VertexOperator getEntity() {
		return getEntityOperator();
	}

	public final void setEntityOperator(VertexOperator operator) {
		primaryVertexOperator = operator;
	}

	/**
	 * The entity operator, as the undo of an entity operator change sets it back.
	 */
	public final void setOperator(VertexOperator operator) {
		setEntityOperator(operator);
	}

	public final VertexOperator getDefaultJunctorOperator() {
		return secondaryVertexOperator;
	}

	public final VertexOperator getDefault() {
		return getDefaultJunctorOperator();
	}

	public final void setDefaultJunctorOperator(VertexOperator operator) {
		secondaryVertexOperator = operator;
	}

	/**
	 * The default junctor operator, as the undo of a default junctor operator change sets it back.
	 */
	public final void replaceOperator(VertexOperator operator) {
		setDefaultJunctorOperator(operator);
	}

	/**
	 * Only forwards; whether a name yields a new or an existing operator, or null for an unknown
	 * name, is up to the subclass.
	 */
	public final VertexOperator getEntityOperatorByClassName(String operatorClassName, boolean debug) {
		return resolvePrimaryVertexOperator(operatorClassName, debug);
	}

	public final VertexOperator getJunctorOperatorByClassName(String operatorClassName, boolean debug) {
		return resolveSecondaryVertexOperator(operatorClassName, debug);
	}
}
