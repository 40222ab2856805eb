/*
 * Part of the host stand-in: creates the contributions that plug-ins declare against the host's
 * extension points (which also starts those plug-ins).
 */
package stubs.host;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

class Extensions
{
	static <T> List<T> create(String point, Class<T> type, List<IConfigurationElement> declared)
	{
		List<T> created = new ArrayList<T>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("stubs." + point))
		{
			try
			{
				created.add(type.cast(element.createExecutableExtension("class")));
				if (null != declared)
				{
					declared.add(element);
				}
			}
			catch (Exception e)
			{
				// a plug-in that does not start contributes nothing
				System.err.println("host: " + element.getContributor().getName() + " contributes nothing to " + point + ": " + e);
			}
		}
		return created;
	}
}
