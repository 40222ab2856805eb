package stubs.tests;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.Runner;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.osgi.framework.BundleContext;

import stubs.launcher.Launcher;

/**
 * Starts Equinox in this JVM with every bundle, the test fragments and this module's test bundle,
 * runs the test application (the host window, which runs the tests once it is up) and reports
 * each test it ran here. JUnit itself comes from this JVM's class path.
 */
public class WorkbenchRunner extends Runner
{
	private final Description description;

	public WorkbenchRunner(Class<?> suite)
	{
		description = Description.createSuiteDescription(suite);
	}

	public Description getDescription()
	{
		return description;
	}

	public void run(final RunNotifier notifier)
	{
		try
		{
			File module = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
			File root = module.getParentFile().getParentFile();
			Path data = Files.createTempDirectory("smc-data");
			copy(new File(root, "stubs/data").toPath(), data);
			System.setProperty("host.data", data.toString());

			List<File> more = new ArrayList<File>();
			for (String part : new String[] { "stubs/launcher", "stubs", "001_service", "002_ixroto", "003_ixroto" })
			{
				File tests = new File(root, part + "/target/test-classes");
				if (tests.isDirectory())
				{
					more.add(tests);
				}
			}
			Map<String, String> properties = Launcher.properties(new File(module, "target/bundles"), more,
					"stubs.tests.workbench", Files.createTempDirectory("smc-instance").toFile());
			properties.put("osgi.parentClassloader", "app");
			properties.put("org.osgi.framework.bootdelegation", "org.junit,org.junit.*,junit.*,org.hamcrest,org.hamcrest.*");
			properties.put("osgi.compatibility.bootdelegation", "false");
			EclipseStarter.setInitialProperties(properties);
			BundleContext context = EclipseStarter.startup(new String[0], null);
			context.registerService(RunListener.class, new RunListener()
			{
				public void testStarted(Description test)
				{
					notifier.fireTestStarted(test);
				}

				public void testFinished(Description test)
				{
					notifier.fireTestFinished(test);
				}

				public void testFailure(Failure failure)
				{
					notifier.fireTestFailure(failure);
				}

				public void testAssumptionFailure(Failure failure)
				{
					notifier.fireTestAssumptionFailed(failure);
				}

				public void testIgnored(Description test)
				{
					notifier.fireTestIgnored(test);
				}
			}, null);
			Object result = EclipseStarter.run(null);
			EclipseStarter.shutdown();
			if (!(result instanceof Result) || 0 == ((Result) result).getRunCount())
			{
				notifier.fireTestFailure(new Failure(description, new AssertionError("the workbench ran no tests: " + result)));
			}
		}
		catch (Throwable e)
		{
			notifier.fireTestFailure(new Failure(description, e));
		}
	}

	private static void copy(Path from, Path to) throws IOException
	{
		try (Stream<Path> files = Files.walk(from))
		{
			for (Path file : (Iterable<Path>) files::iterator)
			{
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file))
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
