/*
 * Starts the host window stand-in: Equinox with every bundle of target/bundles, running the host
 * application. The instance area (where the chat plug-in keeps its SIP associations) is kept
 * between runs in ~/.smc-host unless osgi.instance.area says otherwise.
 */
package stubs.launcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public class Launcher
{
	public static void main(String[] args) throws Exception
	{
		File target = new File(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		File instance = new File(System.getProperty("user.home"), ".smc-host");
		EclipseStarter.setInitialProperties(properties(new File(target, "bundles"), new ArrayList<File>(), "stubs.host", instance));
		Object result = EclipseStarter.run(args, null);
		System.exit(result instanceof Integer ? (Integer) result : 0);
	}

	/**
	 * The framework properties for the bundles of a folder and some more bundles (jars or folders).
	 */
	public static Map<String, String> properties(File bundles, List<File> more, String application, File instance) throws IOException
	{
		List<File> all = new ArrayList<File>(Arrays.asList(bundles.listFiles()));
		all.addAll(more);
		StringBuilder list = new StringBuilder();
		for (File bundle : all)
		{
			String name = symbolicName(bundle);
			if (null == name || "org.eclipse.osgi".equals(name))
			{
				continue;
			}
			list.append(list.length() == 0 ? "" : ",").append("reference:").append(bundle.toURI());
			if (name.equals("org.apache.felix.scr") || name.equals("org.eclipse.equinox.common") || name.equals("org.eclipse.equinox.event"))
			{
				list.append("@2:start");
			}
			else if (name.equals("org.eclipse.core.runtime"))
			{
				list.append("@4:start");
			}
		}
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.bundles", list.toString());
		properties.put("osgi.bundles.defaultStartLevel", "4");
		properties.put("osgi.startLevel", "6");
		properties.put("osgi.install.area", bundles.toURI().toString());
		properties.put("osgi.configuration.area", Files.createTempDirectory("smc-configuration").toUri().toString());
		properties.put("osgi.instance.area.default", new File(instance, "workspace").toURI().toString());
		properties.put("osgi.clean", "true");
		properties.put("eclipse.application", application);
		properties.put("eclipse.consoleLog", "true");
		return properties;
	}

	private static String symbolicName(File bundle) throws IOException
	{
		Manifest manifest;
		if (bundle.isDirectory())
		{
			File file = new File(bundle, "META-INF/MANIFEST.MF");
			if (!file.isFile())
			{
				return null;
			}
			try (InputStream in = new FileInputStream(file))
			{
				manifest = new Manifest(in);
			}
		}
		else
		{
			try (JarFile jar = new JarFile(bundle))
			{
				manifest = jar.getManifest();
			}
		}
		String name = null == manifest ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
		return null == name ? null : name.split(";")[0].trim();
	}
}
