/*
 * A test supplied by script code that answers true or false for one graph element per call.
 */
package com.lannetia.app.scripting.user;

import com.lannetia.app.scripting.graph.GraphElem;

/**
 * Chooses elements for Application.filterGraphElemList; scripts may implement it.
 */
public interface GraphElemFilter {
	boolean filter(GraphElem elem);
}
