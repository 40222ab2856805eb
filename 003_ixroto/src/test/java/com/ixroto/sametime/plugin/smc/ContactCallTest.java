/*
 * Checks calling a contact, with a login before each test. A call from the context-menu delegate
 * on row 0 and a call from the contact list's first tool bar action with row 1 selected must both
 * record "Call <address>" on the softphone stub. The address must also become the first dialed
 * number. A third test checks that the call dialog lists only the non-null dialed numbers.
 */
package com.ixroto.sametime.plugin.smc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixroto.plugin.smc.internal.Activator;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import stubs.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;

/**
 * Call a contact from its context menu, and from the contact list's action bar.
 */
public class ContactCallTest
{
	@Before
	public void setUp()
	{
		Chat.loggedIn();
	}

	@Test
	public void contextMenuCallsTheContactsAddress()
	{
		Chat.run(new ExtPt_ContextMenuItem_Call(), 0);

		assertEquals("Call anna@voice.example.com", Chat.lastPlaced());
		assertEquals("anna@voice.example.com", Activator.getDialedNumbers()[0]);
	}

	@Test
	public void actionBarCallOpensTheDialogWithTheSelectedContactsAddress()
	{
		Chat.contacts().getViewer().setSelection(new org.eclipse.jface.viewers.StructuredSelection(Chat.node(1)));
		final String[] prefilled = new String[1];
		// The timer is set up before run() because the dialog's event loop blocks this thread.
		// Inside that loop the timer fires after 300 ms, records the prefilled combo text and
		// presses Call.
		Display.getCurrent().timerExec(300, () -> {
			Shell dialog = Chat.dialog("Call");
			prefilled[0] = Chat.child(dialog, Combo.class, null).getText();
			Chat.press(dialog, "Call");
		});
		ActionContributionItem item = (ActionContributionItem) Chat.contacts().getViewSite().getActionBars().getToolBarManager().getItems()[0];
		item.getAction().run();
		// Waiting for the recorded text ensures the dialog has been handled before the assertions
		// run.
		TestSupport.waitUntil(() -> null != prefilled[0]);

		assertEquals("carl@voice.example.com", prefilled[0]);
		assertEquals("Call carl@voice.example.com", Chat.lastPlaced());
		assertEquals("carl@voice.example.com", Activator.getDialedNumbers()[0]);
	}

	@Test
	public void theCallDialogListsTheDialedNumbersThatAreSet()
	{
		// The null entry is dropped, so the combo holds only "5551234".
		SessionDialog dialog = new SessionDialog(new String[] { "5551234", null });

		assertArrayEquals(new String[] { "5551234" }, dialog.toFieldTextInput.getItems());
		dialog.close();
	}
}
