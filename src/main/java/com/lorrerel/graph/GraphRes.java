/*
 * Shares one resource helper for the "graph" bundle. INSTANCE is declared above resources, so it
 * already exists when resources reads its bundle.
 */
package com.lorrerel.graph;

import java.util.ResourceBundle;

import com.lorrerel.ResourceHelper;

public class GraphRes extends ResourceHelper {

	/**
	 * Shared instance for the "graph" resources.
	 */
	public static final GraphRes INSTANCE = new GraphRes();

	public static final ResourceBundle resources = INSTANCE.bundle;

	private GraphRes() {
		super("graph");
	}
}
