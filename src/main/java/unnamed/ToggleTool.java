/*
 * Only fixes the constrained flag to true; subclasses still supply createTask.
 */
package unnamed;

/**
 * A SelectionTool in click mode: its task is created when the button is released inside the press region.
 */
public abstract class ToggleTool
  extends SelectionTool
{
  public ToggleTool(EventDispatcher source)
  {
    super(source, true);
  }
}
