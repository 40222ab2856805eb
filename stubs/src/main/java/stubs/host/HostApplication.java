/*
 * Stand-in for the mail/calendar client with its embedded chat client: the application that opens
 * the host window.
 */
package stubs.host;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class HostApplication implements IApplication
{
	public Object start(IApplicationContext context) throws Exception
	{
		Display display = PlatformUI.createDisplay();
		try
		{
			return run(display, new HostAdvisor());
		}
		finally
		{
			display.dispose();
		}
	}

	static Object run(Display display, HostAdvisor advisor)
	{
		int code = PlatformUI.createAndRunWorkbench(display, advisor);
		return PlatformUI.RETURN_RESTART == code ? EXIT_RESTART : EXIT_OK;
	}

	public void stop()
	{
		if (PlatformUI.isWorkbenchRunning())
		{
			final Display display = PlatformUI.getWorkbench().getDisplay();
			display.syncExec(new Runnable()
			{
				public void run()
				{
					PlatformUI.getWorkbench().close();
				}
			});
		}
	}
}
