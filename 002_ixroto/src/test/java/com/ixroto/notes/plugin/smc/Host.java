package com.ixroto.notes.plugin.smc;

import com.ibm.rcp.swt.swidgets.SToolBar;
import com.ixroto.plugin.smc.internal.Activator;

import java.util.List;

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
import stubs.softphone.Softphone;
import stubs.testing.TestSupport;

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
		TestSupport.settle();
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
}
