/*
 * Checks the New Session dialog. It is opened from toolbar item 2, which the connect helper finds
 * among the display's shells; the helper picks the To combo, the action combo and the Connect
 * button. Connecting runs the chosen action on the number and records the command on the
 * softphone. tearDown turns the instant-message setting back on, since one test turns it off.
 */
package com.ixroto.notes.plugin.smc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import stubs.testing.TestSupport;

import org.junit.After;
import org.junit.Test;

/**
 * The session dialog runs the chosen action on the entered number.
 */
public class SessionDialogTest
{
	@After
	public void tearDown() throws Exception
	{
		TestSupport.setting("haveInstantMessage", "true");
	}

	/** Opens the dialog from the session button and connects with the action of that label. */
	private static Shell connect(String number, String label)
	{
		Host.loggedIn();
		CollaborationController.getInstance().setNumber(number);
		Host.press(2);
		Shell dialog = null;
		// Shells are scanned from the display because the dialog is not returned by the press; the
		// last open one titled "New Session" is used.
		for (Shell shell : Display.getCurrent().getShells())
		{
			if ("New Session".equals(shell.getText()) && !shell.isDisposed())
			{
				dialog = shell;
			}
		}
		Combo to = null, action = null;
		Button connect = null;
		// The first Combo child is taken as the To field and the next one as the action list.
		for (Control control : dialog.getChildren())
		{
			if (control instanceof Combo)
			{
				if (null == to)
				{
					to = (Combo) control;
				}
				else
				{
					action = (Combo) control;
				}
			}
			else if (control instanceof Button && "Connect".equals(((Button) control).getText()))
			{
				connect = (Button) control;
			}
		}
		assertEquals(number, to.getText());
		action.select(action.indexOf(label));
		connect.notifyListeners(SWT.Selection, new Event());
		return dialog;
	}

	@Test
	public void connectRunsTheChosenActionOnTheNumber()
	{
		// "Send File" is chosen by label, so the test does not depend on where it sits in the
		// list.
		Shell dialog = connect("5551234", "Send File");

		// Connect closes the dialog and leaves the number in the toolbar combo.
		assertEquals(true, dialog.isDisposed());
		assertEquals("ShareFile 5551234", Host.lastPlaced());
		assertEquals("5551234", Host.combo().getText());
	}

	@Test
	public void anEmptyDialedHistoryGivesAnEmptyList()
	{
		// An empty history array still gives a usable To field with zero entries.
		SessionDialog dialog = new SessionDialog(new String[0], new String[] { "Call" });

		assertEquals(0, dialog.toFieldTextInput.getItemCount());
		dialog.close();
	}

	@Test
	public void theChosenLabelRunsWhenTheServicePackageLeavesIMOut() throws Exception
	{
		TestSupport.setting("haveInstantMessage", "false");
		// The action is chosen by label, so it still runs correctly when instant messaging is
		// missing from the list.
		connect("5550303", "Share Whiteboard");
		assertEquals("ShareWhiteboard 5550303", Host.lastPlaced());

		IxrotoPccPluginContribution contribution = new IxrotoPccPluginContribution();
		contribution.run(Host.action("newsession"));
		for (Shell shell : Display.getCurrent().getShells())
		{
			if ("New Session".equals(shell.getText()))
			{
				// The fourth child is the action combo; without instant messaging it lists these
				// five actions only.
				assertArrayEquals(new String[] { "Call", "Share Whiteboard", "Send File", "Send Web Page", "Send Clipboard" },
						((Combo) shell.getChildren()[3]).getItems());
				shell.close();
			}
		}
	}
}
