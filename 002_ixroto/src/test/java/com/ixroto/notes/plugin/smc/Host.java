package com.ixroto.notes.plugin.smc;

import static org.junit.Assert.assertTrue;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ixroto.plugin.smc.internal.Activator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;

import stubs.host.DocumentsView;
import stubs.host.HostData;
import stubs.softphone.Softphone;

/**
 * The host window and the softphone stand-in as the tests see them.
 */
class Host
{
	static DocumentsView documents()
	{
		return (DocumentsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(DocumentsView.ID);
	}

	/** presence item, separator, session button, number combo, Call, IM */
	static SToolBar toolbar()
	{
		return (SToolBar) documents().getViewer().getControl().getParent().getChildren()[0];
	}

	static Combo combo()
	{
		return (Combo) toolbar().getItem(3).getControl();
	}

	static void press(int item)
	{
		toolbar().getItem(item).notifyListeners(SWT.Selection, new Event());
	}

	static IAction action(String id)
	{
		Action action = new Action()
		{
		};
		action.setId(id);
		return action;
	}

	static List<String> placed()
	{
		return Softphone.get().placed();
	}

	static String lastPlaced()
	{
		List<String> placed = placed();
		return placed.isEmpty() ? null : placed.get(placed.size() - 1);
	}

	static void loggedIn()
	{
		if (5 != Activator.getApi().getState())
		{
			Activator.getApi().initialize(null, 0);
			Activator.getApi().login();
		}
		settle();
	}

	/** Changes one setting of the softphone stand-in's data file. */
	static void setting(String key, String value) throws IOException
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

	/** Keys that answer a message box: its default button, and closing it. */
	static final int[] OK = { SWT.CR }, CLOSE = { SWT.ESC };

	/** Answers the next message boxes, one after another, with the keys given for each. */
	static void answer(final int[]... boxes)
	{
		final Display display = Display.getCurrent();
		display.timerExec(500, new Runnable()
		{
			int box;

			public void run()
			{
				for (int key : boxes[box])
				{
					for (int type : new int[] { SWT.KeyDown, SWT.KeyUp })
					{
						Event event = new Event();
						event.type = type;
						event.character = (char) key;
						event.keyCode = key;
						display.post(event);
					}
				}
				if (++box < boxes.length)
				{
					display.timerExec(500, this);
				}
			}
		});
	}

	static RGB colour(Image image)
	{
		return image.getImageData().palette.getRGB(image.getImageData().getPixel(8, 8));
	}

	static void waitUntil(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			spin();
		}
	}

	static void settle()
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
}
