/*
 * Pairs a resource with its index and a selected flag for list display, where toString shows the
 * resource's name.
 */
package unnamed;

import com.lannetia.app.project.Resource;

final class ResourceEntry
{
  public ResourceEntry(ElementInspectorPanel owner, int index, Resource resource)
  {
    this.index = index;
    this.resource = resource;
  }
  
  public final String toString()
  {
    return this.resource.getName();
  }

  int index;
  Resource resource;

  boolean selected;
}
