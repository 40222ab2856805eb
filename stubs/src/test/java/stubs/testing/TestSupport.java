package stubs.testing;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;

import stubs.host.HostData;

/**
 * What the plug-ins' tests share: waiting on the display thread, and changing the softphone
 * stand-in's settings.
 */
public class TestSupport
{
	public static void waitUntil(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			spin();
		}
	}

	public static void settle()
	{
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end)
		{
			spin();
		}
	}

	private static void spin()
	{
		if (!Display.getCurrent().readAndDispatch())
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Changes one setting of the softphone stand-in's data file. */
	public static void setting(String key, String value) throws IOException
	{
		File file = HostData.file("softphone.properties");
		Properties settings = HostData.read(file);
		settings.setProperty(key, value);
		try (OutputStream out = new FileOutputStream(file))
		{
			settings.store(out, null);
		}
		file.setLastModified(file.lastModified() + 1000);
	}
}
