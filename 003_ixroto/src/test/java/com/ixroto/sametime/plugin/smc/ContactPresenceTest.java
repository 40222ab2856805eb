/*
 * Logs in and checks that the five contacts' icons show their initial presence colors. It then
 * changes the presence settings of three addresses and waits until each matching row changes
 * color. Last, it checks that a null live name yields no status image.
 */
package com.ixroto.sametime.plugin.smc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.eclipse.swt.graphics.RGB;
import stubs.testing.TestSupport;

import org.junit.Test;

/**
 * Each contact's icon from the presence of its SIP address, refreshed on presence events.
 */
public class ContactPresenceTest
{
	/**
	 * Each color must equal the sampled icon pixel exactly, since Chat.icon compares RGB values.
	 */
	private static final RGB CONNECTED = new RGB(20, 150, 150), AWAY = new RGB(240, 180, 30),
			AVAILABLE = new RGB(40, 170, 60), ON_PHONE = new RGB(40, 90, 200), UNAVAILABLE = new RGB(200, 40, 40),
			UNKNOWN = new RGB(150, 150, 150), PENDING = new RGB(140, 60, 170);

	@Test
	public void iconsFollowThePresenceOfTheAssociatedAddress() throws Exception
	{
		Chat.loggedIn();
		assertEquals(CONNECTED, Chat.icon(0));
		assertEquals(ON_PHONE, Chat.icon(1));
		assertEquals(UNAVAILABLE, Chat.icon(2));
		assertEquals(AWAY, Chat.icon(3));
		assertEquals(UNKNOWN, Chat.icon(4));

		// Presence updates arrive asynchronously, so each check polls with waitUntil. Here row 2
		// goes from UNAVAILABLE to PENDING.
		TestSupport.setting("presence.eve@voice.example.com", "1 Pending authorization");
		TestSupport.waitUntil(() -> PENDING.equals(Chat.icon(2)));
		TestSupport.setting("presence.carl@voice.example.com", "3 In a meeting");
		TestSupport.waitUntil(() -> AVAILABLE.equals(Chat.icon(1)));
		// A bare "5" with no text turns row 3 from AWAY to UNKNOWN.
		TestSupport.setting("presence.gus@voice.example.com", "5");
		TestSupport.waitUntil(() -> UNKNOWN.equals(Chat.icon(3)));

		assertNull(ExtPt_StatusProvider_ContactPresence.getDefault().getStatusImage(null));
	}
}
