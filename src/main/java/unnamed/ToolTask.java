/*
 * Base for a tool's work, which pulls its events from an EventDispatcher. run calls execute,
 * prints any Throwable instead of passing it on, and then always calls requestStop on the source.
 * Loops in subclasses poll isFinished, which finish sets.
 */
package unnamed;

import java.awt.AWTEvent;

public abstract class ToolTask
  implements Runnable
{
  private EventDispatcher source;
  private boolean finished;
  
  public ToolTask(EventDispatcher source)
  {
    this.source = source;
  }
  
  public final EventDispatcher getSource()
  {
    return this.source;
  }
  
  protected final AWTEvent peekEvent()
  {
    return this.source.peekEvent();
  }
  
  public final AWTEvent nextEvent()
  {

    return this.source.takeEvent();
  }
  
  public abstract void execute();
  
  @Override
  public void run()
  {
    try
    {
      execute();
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }
    // Reached after both normal and failed runs.
    this.source.requestStop();
  }
  
  public boolean isFinished()
  {
    return this.finished;
  }
  
  public final void finish()
  {
    this.finished = true;
  }
  
  public boolean isInteractive()
  {
    return true;
  }
}
