/*
 * Row for domain nodes that keeps every canEdit default of false; setNode only records the node.
 */
package unnamed;

/**
 * The editor of a domain node: a domain has only its name, which the dialog edits itself.
 */
final class NamedEntityRow extends PropertyRow
{
	private EntityClassNode node;

	NamedEntityRow(NodePropertiesDialog dialog, byte marker)
	{
		super(dialog);
	}

	final void setNode(EntityClassNode node)
	{
		this.node = node;
	}
}
