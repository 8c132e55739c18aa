/*
 * Label for an attribute row: its text comes from the inspector's resource bundle, and it can
 * carry a display name and a value type.
 */
package unnamed;

class AttributeName
{
  private String label;
  private String displayName;
  private Class type;
  
  /**
   * This form leaves displayName and type null, so getDisplayName falls back to the label and
   * getType returns null.
   */
  public AttributeName(String key)
  {
    this.label = InspectorWindow.bundle.getString(key);
  }
  
  public AttributeName(String key, String display, Class type)
  {
    this.label = InspectorWindow.bundle.getString(key);
    this.displayName = display;
    this.type = type;
  }
  
  @Override
  public String toString()
  {
    // NameCellRenderer shows this label and draws AttributeName values in italics.
    return this.label;
  }
  public final Class getType()
  {
    return this.type;
  }
  public final String getDisplayName()
  {
    return this.displayName != null ? this.displayName : this.label;
  }
}
