/*
 * Fills a layout context from the parameter's offset and the node label's size.
 */
package unnamed;

/**
 * A candidate place of a node label.
 */
public final class CellItem extends LayoutContext {
	public CellItem(NodeLabelLayout label, LabelModelParameter parameter) {
		super(parameter.getOffset(), label.getSize(), label, parameter, null);
	}
}
