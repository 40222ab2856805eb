/*
 * Checks the Associate SIP Address context-menu item on contact node 4. The associate helper
 * schedules a timer that works the dialog while Chat.run blocks on it. The test asserts the text
 * the dialog opens with and what its Default button gives. It then checks that OK stores the
 * address, Cancel keeps the old one, and the stored value survives reloading the data file.
 */
package com.ixroto.sametime.plugin.smc;

import static org.junit.Assert.assertEquals;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.internal.LiveNameToSipAssociator;

import java.io.File;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Associate a SIP address with one contact; OK saves it to the data file, Cancel leaves it.
 */
public class AssociateSipAddressTest
{
	/** Opens the dialog on Ida, types the address (or presses Default first) and closes with the button. */
	private static String[] associate(final String address, final String button)
	{
		// Holds the text the dialog opened with and the text after Default was pressed.
		final String[] shown = new String[2];
		// The dialog is driven from a timer, because Chat.run does not return while it is open.
		Display.getCurrent().timerExec(300, () -> {
			Shell dialog = Chat.dialog("Associate SIP Address");
			Text text = Chat.child(dialog, Text.class, null);
			shown[0] = text.getText();
			Chat.press(dialog, "Default");
			shown[1] = text.getText();
			text.setText(address);
			Chat.press(dialog, button);
		});
		// Opens the menu item on node 4 and returns after the timer has closed the dialog.
		Chat.run(new ExtPt_ContextMenuItem_AssociateSipAddress(), 4);
		return shown;
	}

	@Test
	public void okSavesTheAddressCancelLeavesIt() throws Throwable
	{
		Chat.loggedIn();
		String[] shown = associate("ida.jones@voice.example.com", "OK");
		// Default fills in an address that differs from the one typed afterwards.
		assertEquals("ida@voice.example.com", shown[1]);

		associate("nobody@voice.example.com", "Cancel");
		// Cancel leaves the address saved by the earlier OK.
		assertEquals("ida.jones@voice.example.com", Activator.getLiveNameToSipAssociator().getAssociatedSipAddress(Chat.node(4).getLiveName()));

		LiveNameToSipAssociator reloaded = new LiveNameToSipAssociator();
		// A fresh associator loaded from the plug-in's state location shows that OK wrote the
		// address to the data file.
		reloaded.load(Activator.getDefault().getStateLocation() + File.separator + LiveNameToSipAssociator.FILENAME_LIVENAMESIPADDRESSMANAGERDATA);
		assertEquals("ida.jones@voice.example.com", reloaded.getAssociatedSipAddress(Chat.node(4).getLiveName()));

		String[] again = associate("ida@voice.example.com", "OK");
		// When reopened, the dialog starts with the saved address rather than the default.
		assertEquals("ida.jones@voice.example.com", again[0]);
	}
}
