/*
 * An action supplied by script code, run on one graph element per call.
 */
package com.lannetia.app.scripting.user;

import com.lannetia.app.scripting.graph.GraphElem;

/**
 * An operation that a script applies to each element of a list.
 */
public interface GraphOperator {
	void operate(GraphElem elem);
}
