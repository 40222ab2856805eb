/*
 * Checks the toolbar's presence item, toolbar item 0, and the presence menu actions. showsPresence
 * sets a PresenceState through the api's presence manager, waits for the item's text, and compares
 * the colour Host.colour reads at pixel (8, 8) of the item's image. setUp logs in and clears
 * do-not-disturb, because while it is on the item shows that instead of the presence.
 */
package com.ixroto.notes.plugin.smc;

import static org.junit.Assert.assertEquals;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.smccomapi.PresenceState;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ToolItem;
import stubs.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;

/**
 * Own presence on the tool bar, set from the menu actions' ids.
 */
public class PresenceTest
{
	/**
	 * Expected palette colours of the item's image at pixel (8, 8), one per presence shown below.
	 */
	private static final RGB CONNECTED = new RGB(20, 150, 150), AWAY = new RGB(240, 180, 30),
			AVAILABLE = new RGB(40, 170, 60), ON_PHONE = new RGB(40, 90, 200), UNAVAILABLE = new RGB(200, 40, 40);

	@Before
	public void setUp()
	{
		Host.loggedIn();
		// Do-not-disturb is turned off only if it is on, then settled, so each test starts with
		// the presence text visible.
		if (Activator.getApi().getDND())
		{
			Activator.getApi().setDND(false);
			TestSupport.settle();
		}
	}

	private static void showsPresence(PresenceState presence, String text, RGB icon)
	{
		Activator.getApi().getPresenceManager().setPresence(presence);
		final ToolItem item = Host.toolbar().getItem(0);
		TestSupport.waitUntil(() -> item.getText().equals(text));
		assertEquals(icon, Host.colour(item.getImage()));
	}

	@Test
	public void toolbarFollowsOwnPresenceAndDoNotDisturb()
	{
		// With an empty note the text still ends in a space after "Connected".
		showsPresence(new PresenceState(2, ""), "pat.moss - Connected ", CONNECTED);
		// The same state number gives a different colour once the note changes, so the image
		// depends on the note and not only on the state.
		showsPresence(new PresenceState(2, "Away"), "pat.moss - Connected Away", AWAY);
		showsPresence(new PresenceState(1, "Busy"), "pat.moss - Unavailable Busy", UNAVAILABLE);
		showsPresence(new PresenceState(3, "Available"), "pat.moss - Active Available", AVAILABLE);
		showsPresence(new PresenceState(3, "On the phone"), "pat.moss - Active On the phone", ON_PHONE);

		Activator.getApi().setDND(true);
		// Do-not-disturb replaces the whole presence text.
		TestSupport.waitUntil(() -> Host.toolbar().getItem(0).getText().equals("pat.moss - Do Not Disturb"));
		Activator.getApi().setDND(false);
		// Turning it off brings back the last presence that was set.
		TestSupport.waitUntil(() -> Host.toolbar().getItem(0).getText().equals("pat.moss - Active On the phone"));
	}

	@Test
	public void menuActionIdsSetOwnPresence()
	{
		// Each row holds the action id, the expected state number and the expected note; the id
		// doubles as the assertion message so a failure names the action.
		String[][] cases = { { "connected", "2", "" }, { "unavailable", "1", "" }, { "uoffline", "1", "Offline" },
				{ "uonvacation", "1", "On Vacation" }, { "ubusy", "1", "Busy" }, { "cberightback", "2", "Be Right Back" },
				{ "couttolunch", "2", "Out to Lunch" }, { "caway", "2", "Away" } };
		IxrotoPccPluginContribution contribution = new IxrotoPccPluginContribution();
		for (String[] c : cases)
		{
			contribution.run(Host.action(c[0]));
			PresenceState self = Activator.getApi().getPresenceManager().getSelfPresence();
			assertEquals(c[0], c[1] + " " + c[2], self.state + " " + self.note);
		}

		// The "dnd" action toggles, so running it twice comes back to off.
		contribution.run(Host.action("dnd"));
		assertEquals(true, Activator.getApi().getDND());
		contribution.run(Host.action("dnd"));
		assertEquals(false, Activator.getApi().getDND());
	}
}
