/*
 * Part of the host stand-in: the data folder that the stand-ins read (softphone settings, people,
 * documents). The system property host.data points at another folder.
 */
package stubs.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class HostData
{
	public static final String PROPERTY = "host.data";

	public static File file(String name)
	{
		return new File(System.getProperty(PROPERTY, "stubs/data"), name);
	}

	/** Reads a properties file; a missing or unreadable one gives no entries. */
	public static Properties read(File file)
	{
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file))
		{
			properties.load(in);
		}
		catch (IOException e)
		{
			System.err.println("host: cannot read " + file + ": " + e);
		}
		return properties;
	}
}
