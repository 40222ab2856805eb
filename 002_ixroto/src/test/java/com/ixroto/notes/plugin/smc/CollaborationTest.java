/*
 * Places calls and instant messages through the plug-in's toolbar and action ids and checks what
 * reaches the softphone via Host.placed. Per Host's toolbar layout, press(4) is Call and press(5)
 * is IM. setUp turns the instant-message setting on and logs in, so each test starts able to
 * place. Message boxes are answered ahead of time with Host.answer, because pressing a button
 * blocks while a box is open.
 */
package com.ixroto.notes.plugin.smc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixroto.plugin.smc.internal.Activator;

import java.util.Arrays;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import stubs.host.DocumentsView;
import stubs.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;

/**
 * Call and instant message to the combo's number, and the readiness prompts.
 */
public class CollaborationTest
{
	@Before
	public void setUp() throws Exception
	{
		TestSupport.setting("haveInstantMessage", "true");
		Host.loggedIn();
	}

	@Test
	public void callsTheComboNumberWithDtmfAndRefillsTheCombo()
	{
		// A comma separates the number from its tone digits; the placed command carries them as
		// "5551234 56".
		Host.combo().setText("5551234,56");
		Host.press(4);

		assertEquals("Call 5551234 56", Host.lastPlaced());
		// After placing, the number as typed, comma included, heads the combo's list and stays as
		// its text.
		assertEquals("5551234,56", Host.combo().getItem(0));
		assertEquals("5551234,56", Host.combo().getText());

		CollaborationController.getInstance().setNumber("5550303");
		// The "call" action id places the controller's number rather than whatever the combo
		// shows.
		new IxrotoPccPluginContribution().run(Host.action("call"));
		assertEquals("Call 5550303", Host.lastPlaced());
	}

	@Test
	public void aReopenedDocumentsViewIsRefilledAfterTheClosedOneIsGone() throws Exception
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Hiding and showing the view again gives a new toolbar; Host finds it through the newly
		// shown view, so pressing Call there shows the new combo is wired up and refilled.
		page.hideView(Host.documents());
		page.showView(DocumentsView.ID);
		Host.combo().setText("5550404");
		Host.press(4);

		assertEquals("Call 5550404", Host.lastPlaced());
		assertEquals("5550404", Host.combo().getItem(0));
	}

	@Test
	public void instantMessageGoesToTheNumberBeforeTheComma()
	{
		Host.combo().setText("anna.berg@voice.example.com,9");
		// Only the part before the comma is sent to the instant-message command.
		Host.press(5);
		assertEquals("StartInstantMessage anna.berg@voice.example.com", Host.lastPlaced());

		CollaborationController.getInstance().setNumber("5559876");
		new IxrotoPccPluginContribution().run(Host.action("im"));
		assertEquals("StartInstantMessage 5559876", Host.lastPlaced());
	}

	@Test
	public void instantMessageIsRefusedWithoutItInTheServicePackage() throws Exception
	{
		TestSupport.setting("haveInstantMessage", "false");
		int before = Host.placed().size();
		Host.combo().setText("5551234");
		// The answer is queued before the press, because the refusal box blocks press until Enter
		// closes it.
		Host.answer(Host.OK);
		Host.press(5);

		assertEquals(before, Host.placed().size());
	}

	@Test
	public void nothingIsPlacedWithoutANumber()
	{
		int before = Host.placed().size();
		// Both an empty combo and the combo's localized default text count as no number, so
		// neither button places anything.
		Host.combo().setText("");
		Host.press(4);
		Host.combo().setText(com.ixroto.plugin.smc.internal.StringTable.getLocalizedString("session_combo_default_text"));
		Host.press(5);

		assertEquals(before, Host.placed().size());
	}

	@Test
	public void loggedOutOrUninitializedOffersToLogInOrInitializeAndPlacesNothing()
	{
		int before = Host.placed().size();
		Activator.getApi().uninitialize();
		// After this reset the api reports state 2, and closing the prompt with Escape leaves it
		// there.
		Activator.getApi().initialize(null, 0);
		TestSupport.settle();
		Host.combo().setText("5551234");
		Host.answer(Host.CLOSE);
		Host.press(4);
		assertEquals(2, Activator.getApi().getState());

		Activator.getApi().uninitialize();
		TestSupport.settle();
		// This time two boxes come up in turn: the first is closed with Escape, the second
		// accepted with Enter; the state then reads 4 and nothing has been placed.
		Host.answer(Host.CLOSE, Host.OK);
		Host.press(4);
		assertEquals(4, Activator.getApi().getState());
		assertEquals(before, Host.placed().size());
	}

	@Test
	public void dialedListKeepsTheTenNewestNewestFirst()
	{
		CollaborationController controller = CollaborationController.getInstance();
		// Dials 1000 to 10010; the eleventh call pushes 1000 out of the ten-entry list.
		for (int i = 0; i < 11; i++)
		{
			controller.setNumber("100" + i);
			controller.call();
		}
		// Re-dialing 1003 moves it to the front instead of adding a duplicate, so the list becomes
		// 1003, 10010, 1009 … 1004, 1002, 1001 and its last entry is 1001.
		controller.setNumber("1003");
		controller.call();

		String[] dialed = controller.getDialedNumbers();
		assertEquals(10, dialed.length);
		assertArrayEquals(new String[] { "1003", "10010", "1009", "1008" }, Arrays.copyOf(dialed, 4));
		assertEquals("1001", dialed[9]);
	}
}
