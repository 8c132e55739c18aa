/*
 * Holds one cell value; toString shows the wrapped value's own text.
 */
package unnamed;

final class AttributeValue
{
	private Object value;

	public AttributeValue(InspectorWindow inspectorWindow, Object iValue)
	{
		value = iValue;
	}
	
	public final Object getValue()
	{
		return value;
	}
	
	public final String toString()
	{
		return value.toString();
	}
}
