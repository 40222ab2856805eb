package com.ixroto.plugin.smc.internal;

import org.eclipse.core.runtime.Assert;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Simple helper class for displaying message boxes
 * 
 *
 */
public class MessageBoxHelper {
	
	private static Display display;

	/**
	 * Initializes the <code>MessageBoxHelper</code> class
	 * 
	 * @param disp	The <code>Display</code> instance to use as the parent with any displayed message boxes
	 */
	public static void initialize(Display disp) throws Throwable {
		
		if (null == disp) {
			throw new Exception("MessageBoxHelper#initialize; display can't be null");
		}
		
		display = disp;
	}
	
	/**
	 * Displays a message box.
	 * 
	 * @param title		The title of the message box
	 * @param message	The text message displayed by the message box
	 * @param type		<code>SWT.ICON_ERROR | SWT.OK</code>
	 */
	public static int displayMessageBox(String title, String message, int type) {
		
		/*
		 * If the display is null, we attempt to get the display associated with the
		 * calling thread. If still null, then no message box can be displayed
		 */
		if (display == null) {
			// initialize must run first. Eclipse Assert.isTrue(false) throws
			// AssertionFailedException.
			Assert.isTrue(false, "MessageBoxHelper#displayMessageBox; must call MessageBoxHelper#initialize before using this method");		
			display = Display.getCurrent();
		}
		
		/*
		 * We try to obtain the currently active shell from the display so our message box
		 * will be modal. If that fails, then we create our own.
		 */
		Shell shell = null;
		Shell ownShell = null;
		if (null != display) {
			// Using the active shell as parent makes the box modal to the current window.
			shell = display.getActiveShell();
		}
		if (null == shell){
			// No active shell, for example when called from a background state: a new
			// application-modal shell is used as parent, and disposed once the box is closed.
			shell = ownShell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		}
		
		/*
		 * Here we create the actual message box
		 */
		MessageBox msgbox = new MessageBox(shell, type);
		msgbox.setText(title);
		msgbox.setMessage(message);
		// Blocks until closed and returns the SWT id of the pressed button, for example SWT.YES.
		int result = msgbox.open();
		if (null != ownShell) {
			ownShell.dispose();
		}
		return result;
	}
	
	public static int displayLoginDialog() {
		// Returns SWT.YES or SWT.NO. ApiHelper starts a login only on SWT.YES.
		return MessageBoxHelper.displayMessageBox(StringTable.getLocalizedString(StringTable.DISPLAYNAME_PLUGIN), StringTable.getLocalizedString(StringTable.ERROR_NOTLOGGEDIN), SWT.ICON_ERROR | SWT.YES | SWT.NO);
	}
}
