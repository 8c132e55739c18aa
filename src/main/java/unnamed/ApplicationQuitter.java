/*
 * Runnable that asks the application singleton to close its active document when run.
 */
package unnamed;

import com.lannetia.app.FLApplication;

final class ApplicationQuitter
	implements Runnable
{

	ApplicationQuitter(EventQueueTask eventqueuetask)
	{
	}

	@Override
	public final void run()
	{
		FLApplication fLApplication=FLApplication.getInstance();
		fLApplication.closeActiveDocument();
	}
}
