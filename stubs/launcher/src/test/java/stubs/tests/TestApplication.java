package stubs.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

import stubs.host.HostAdvisor;

/**
 * Opens the host window as the program does and, once it is up, runs on the display thread the
 * *Test classes of the plug-ins (bundle by bundle, in name order), then closes the workbench.
 */
public class TestApplication implements IApplication
{
	static final String[] BUNDLES = { "com.ibm.lotuslabs.context.service", "com.ixroto.notes.plugin.smc", "com.ixroto.sametime.plugin.smc" };

	public Object start(IApplicationContext context) throws Exception
	{
		final BundleContext bundles = FrameworkUtil.getBundle(getClass()).getBundleContext();
		final Result[] result = new Result[1];
		final Display display = PlatformUI.createDisplay();
		PlatformUI.createAndRunWorkbench(display, new HostAdvisor()
		{
			public void postStartup()
			{
				super.postStartup();
				display.asyncExec(() -> {
					try
					{
						JUnitCore junit = new JUnitCore();
						ServiceReference<RunListener> listener = bundles.getServiceReference(RunListener.class);
						if (null != listener)
						{
							junit.addListener(bundles.getService(listener));
						}
						result[0] = junit.run(testClasses(bundles));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					PlatformUI.getWorkbench().close();
				});
			}
		});
		display.dispose();
		return result[0];
	}

	private static Class<?>[] testClasses(BundleContext context) throws ClassNotFoundException
	{
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String name : BUNDLES)
		{
			for (Bundle bundle : context.getBundles())
			{
				if (!name.equals(bundle.getSymbolicName()))
				{
					continue;
				}
				TreeSet<String> names = new TreeSet<String>();
				Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
				while (null != entries && entries.hasMoreElements())
				{
					String path = entries.nextElement().getPath();
					names.add(path.substring(1, path.length() - ".class".length()).replace('/', '.'));
				}
				for (String test : names)
				{
					classes.add(bundle.loadClass(test));
				}
			}
		}
		return classes.toArray(new Class<?>[classes.size()]);
	}

	public void stop()
	{
	}
}
