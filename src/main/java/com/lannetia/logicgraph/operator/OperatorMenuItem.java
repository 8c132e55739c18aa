/*
 * A menu entry labelled with a vertex operator's display name, read once when it is built, that
 * hands the operator back through getOperator to whoever handles its action.
 */
package com.lannetia.logicgraph.operator;

import javax.swing.JMenuItem;

/**
 * A menu or combo box entry that stands for one vertex operator, shown by its display name.
 */
public class OperatorMenuItem extends JMenuItem {
	private final VertexOperator operator;

	public OperatorMenuItem(VertexOperator operator) {
		super(operator.getDisplayName());
		this.operator = operator;
	}

	public final VertexOperator getOperator() {
		return operator;
	}

	/**
	 * Combo boxes of menu items show this text.
	 */
	@Override
	public String toString() {
		return getText();
	}
}
