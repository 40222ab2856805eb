/*
 * Part of the host stand-in: one window with the host perspective, a menu bar and cool bar that
 * take action sets, and the people service registered for the chat plug-in.
 */
package stubs.host;

import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

public class HostAdvisor extends WorkbenchAdvisor
{
	public String getInitialWindowPerspectiveId()
	{
		return HostPerspective.ID;
	}

	public void preStartup()
	{
		try
		{
			ServiceHub.register(PeopleService.SERVICE_TYPE, new PeopleService(HostData.file("people.properties")));
		}
		catch (Exception e)
		{
			throw new IllegalStateException("host: cannot read the people file", e);
		}
	}

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(final IWorkbenchWindowConfigurer configurer)
	{
		return new WorkbenchWindowAdvisor(configurer)
		{
			public void preWindowOpen()
			{
				configurer.setInitialSize(new Point(1200, 600));
				configurer.setTitle("Mail, calendar and chat host (stand-in)");
			}

			public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer actionBars)
			{
				return new ActionBarAdvisor(actionBars)
				{
					protected void fillMenuBar(IMenuManager menuBar)
					{
						menuBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
					}

					protected void fillCoolBar(ICoolBarManager coolBar)
					{
						coolBar.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
					}
				};
			}
		};
	}
}
