/*
 * Test helpers that drive the contact list view and the softphone stub the way a user would. They
 * find the view on the active workbench page and address contacts by row. They read a row icon's
 * pixel color, run action delegates against a chosen contact, and find dialogs and their buttons
 * among the display's open shells. loggedIn is meant to run first, from each test's setup, so that
 * the contact list shows presence.
 */
package com.ixroto.sametime.plugin.smc;

import com.ibm.collaboration.realtime.imhub.model.PartnerNode;
import com.ixroto.plugin.smc.internal.Activator;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

import stubs.host.ContactsView;
import stubs.softphone.Softphone;
import stubs.testing.TestSupport;

/**
 * The host window's contact list and the softphone stand-in as the tests see them.
 */
class Chat
{
	static ContactsView contacts()
	{
		return (ContactsView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(ContactsView.ID);
	}

	/** Anna, Carl, Eve, Gus, Ida */
	static PartnerNode node(int row)
	{
		// The row is zero-based, in the viewer's current order, and the element is cast to
		// PartnerNode.
		return (PartnerNode) contacts().getViewer().getElementAt(row);
	}

	static RGB icon(int row)
	{
		org.eclipse.swt.graphics.ImageData data = contacts().getViewer().getTable().getItem(row).getImage().getImageData();
		// PaletteData.getRGB turns the raw pixel value at (8, 8) into a color for both direct and
		// indexed palettes, so tests compare colors rather than images.
		return data.palette.getRGB(data.getPixel(8, 8));
	}

	/** Runs a context menu action delegate on one selected contact. */
	static void run(ExtPt_IObjectActionDelegate delegate, int row)
	{
		// An empty Action is enough here, because the delegate gets the same instance in
		// selectionChanged and in run.
		Action action = new Action()
		{
		};
		// The selection must come before run, since the delegate learns the contact only from it.
		delegate.selectionChanged(action, new StructuredSelection(node(row)));
		delegate.run(action);
	}

	static String lastPlaced()
	{
		List<String> placed = Softphone.get().placed();
		// The most recent call is the last entry, so this throws IndexOutOfBoundsException when
		// nothing has been placed yet.
		return placed.get(placed.size() - 1);
	}

	static void loggedIn()
	{
		// Initialization and login happen only when the state differs from 5, so repeated setups
		// don't log in again; settle runs in both cases.
		if (5 != Activator.getApi().getState())
		{
			Activator.getApi().initialize(null, 0);
			Activator.getApi().login();
		}
		TestSupport.settle();
	}

	/** The open dialog with this title, or null. */
	static Shell dialog(String title)
	{
		for (Shell shell : Display.getCurrent().getShells())
		{
			// Only a visible shell with exactly this title matches, so a hidden dialog gives null.
			if (title.equals(shell.getText()) && !shell.isDisposed() && shell.isVisible())
			{
				return shell;
			}
		}
		return null;
	}

	static <T extends Control> T child(Shell shell, Class<T> type, String text)
	{
		for (Control control : shell.getChildren())
		{
			// Only direct children are searched. A null text takes the first child of the type;
			// otherwise the child is cast to Button to compare its text.
			if (type.isInstance(control) && (null == text || text.equals(((Button) control).getText())))
			{
				return type.cast(control);
			}
		}
		return null;
	}

	static void press(Shell shell, String button)
	{
		// Sends a Selection event straight to the button's listeners, as a click would. A missing
		// button gives a NullPointerException.
		child(shell, Button.class, button).notifyListeners(SWT.Selection, new Event());
	}
}
