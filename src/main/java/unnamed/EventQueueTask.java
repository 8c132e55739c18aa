/*
 * Tool task that runs the document close later on the Swing event thread, not immediately.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class EventQueueTask extends ToolTask {

	public EventQueueTask(EventDispatcher eventdispatcher)
	{
		super(eventdispatcher);
	}

	@Override
	public final void execute()
	{
		SwingUtilities.invokeLater(new ApplicationQuitter(this));
	}
}
