/*
 * Completes application startup. It opens the command-line files, shows help when nothing ends up
 * open, then finishes launching and shows the splash if the app context asks for it.
 */
package unnamed;

import com.lorrerel.ui.AppContext;
import com.lannetia.app.Edition;
import com.lannetia.app.FLApplication;

final class StartupTask implements Runnable
{
	@Override
	public final void run()
	//public final void run()
	{ 
		boolean helpShown = false;
		
		Edition.getInstance();
		// Help is shown when there are no arguments and no documents, or when opening them fails
		// and no document is open.
		if (launcher.args.length == 0 && application.getDocumentCount() == 0) {
			helpShown = true;
		}
		else if (! application.openFiles(launcher.args) && application.getDocumentCount() == 0)
		{	helpShown = true;
		}
		if (helpShown) { application.showHelp(); }
		application.finishLaunching();

		if (AppContext.getInstance().shouldShowSplash()) { application.showSplash(); };
	};//run

private Launcher launcher;
private FLApplication application;

StartupTask(Launcher launcher, FLApplication application)
//StartupTask(Launcher launcher, FLApplication application)
//constructor StartupTask
{
	this.launcher = launcher;
	this.application = application;
};//constructor StartupTask
};//class StartupTask
