/*
 * A PropertyRow that switches on every kind of editing it offers and reads each value from the
 * entity class of the node passed to it. Each getter casts its NamedToggle argument to ClassNode,
 * so passing any other kind of node throws ClassCastException. Nothing is cached, so every call
 * reads the entity class's current value.
 */
package unnamed;

import com.lorrerel.graphics.ColorRGB;
import com.lorrerel.symbol.Symbol;

/**
 * The editor of an entity class node: color, symbol, default edge weight, milestone flag, default
 * resource assignment and whether the name is shown, with a preview.
 */
final class SymbolColorRow extends PropertyRow
{
	private ClassNode node;

	SymbolColorRow(NodePropertiesDialog dialog, byte marker)
	{
		super(dialog);
	}

	final void setNode(ClassNode node)
	{
		this.node = node;
	}

	/**
	 * All seven canEdit answers are true, so every kind of value read below is offered for
	 * editing.
	 */
	@Override
	final boolean canEditColor() { return true; }

	@Override
	final boolean canEditSymbol() { return true; }

	@Override
	final boolean canEditNumber() { return true; }

	@Override
	final boolean canEditFlag() { return true; }

	@Override
	final boolean canEditOption() { return true; }

	@Override
	final boolean canEditText() { return true; }

	@Override
	final boolean canEditObject() { return true; }

	@Override
	final ColorRGB getColor(NamedToggle node) { return ((ClassNode) node).getEntityClass().getColor(); }

	@Override
	final Symbol getSymbol(NamedToggle node) { return ((ClassNode) node).getEntityClass().getSymbol(); }

	/**
	 * The number edited through this row is the class's default edge weight.
	 */
	@Override
	final double getNumber(NamedToggle node) { return ((ClassNode) node).getEntityClass().getEdgeWeight(); }

	@Override
	final boolean getFlag(NamedToggle node) { return ((ClassNode) node).getEntityClass().isMilestone(); }

	/**
	 * The object edited is the class's resource assignment, of whatever type getAssignment
	 * returns.
	 */
	@Override
	final Object getObject(NamedToggle node) { return ((ClassNode) node).getEntityClass().getAssignment(); }

	/**
	 * The option is whether the class name is shown. It is separate from the milestone flag that
	 * getFlag reads.
	 */
	@Override
	final boolean getOption(NamedToggle node) { return ((ClassNode) node).getEntityClass().isShowName(); }
}
