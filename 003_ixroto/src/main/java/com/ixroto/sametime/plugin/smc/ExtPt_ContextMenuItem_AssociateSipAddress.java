/*
 * Handles a buddy-list context menu action that lets the user view and change the SIP address
 * associated with one selected live name. run takes the live names from the selection the base
 * delegate last recorded, builds an EditSipAddressDialog for the first one and opens it. The
 * dialog reads the current association, shows it in an editable field, and writes it back through
 * the associator only if the text changed. Because open runs its own event loop until the shell is
 * disposed, run continues only after the dialog closes, then refreshes the person's status so the
 * presence icon follows the new address. Any failure is logged and reported in a generic error
 * box.
 */
package com.ixroto.sametime.plugin.smc;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.internal.ApiHelper;
import com.ixroto.plugin.smc.internal.Images;
import com.ixroto.plugin.smc.internal.LiveNameToSipAssociator;
import com.ixroto.plugin.smc.internal.MessageBoxHelper;
import com.ixroto.plugin.smc.internal.SmcLogger;
import com.ixroto.plugin.smc.internal.StringTable;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.rcp.realtime.livenames.LiveName;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The Class is the implementation of the associate sip address popup menu UI
 * that references the extension point
 */
public class ExtPt_ContextMenuItem_AssociateSipAddress extends ExtPt_IObjectActionDelegate
{
	public static final String IMG_NORTEL_LOGO = "resources/images/nortel.png";

	/**
	 * The run method opens the dialog to associate the selected user with a
	 * sip address for phone calling
	 */
	public void run(IAction action)
	{
		try
		{
			LiveName[] livenames = getSelectedLivenames();
			// A selection with zero or several live names fails this assertion; the exception it
			// raises is caught below and shown as the generic error, so no entry is picked when
			// the selection is ambiguous.
			Assert.isTrue(1 == livenames.length, "ExtPt_ContextMenuItem_AssociateSipAddress#run; only one selected item is expected, set enablesFor=1 in plugin.xml for this extension point");
			if (null != livenames && livenames.length > 0)
			{
				if (livenames[0] == null)
				{
					throw new Exception("ExtPt_ContextMenuItem_AssociateSipAddress#run; livename[0] is null");
				}

				// The constructor throws when the associator is missing, so the dialog is only
				// built with a usable associator.
				EditSipAddressDialog dlg = new EditSipAddressDialog(livenames[0]);
				dlg.open();
                
                /*
                    Explicitly refresh the presence status of the person.
                */
                if (livenames[0] instanceof Person)
                {
                    ((Person)livenames[0]).refreshStatus();
                }
			}
		}
		catch (Throwable e)
		{
			// Catching Throwable covers the assertion failure as well as exceptions from the
			// dialog and the associator.
			SmcLogger.getInstance().logSevere("ExtPt_ContextMenuItem_AssociateSipAddress#run(); Exception " + e.toString());
			MessageBoxHelper.displayMessageBox(
					StringTable.getLocalizedString("displayname_plugin"),
					StringTable.getLocalizedString("error_unexpected_pleaserestart"), SWT.ICON_ERROR);
		}
	}

	/**
	 * The Class EditSipAddressDialog handles the interfaces and calls to set the
	 * association from a sametime liveme to a sip entry
	 */
	private class EditSipAddressDialog
	{
		/**
		 * Both fields are set once in the constructor and then read by open and by its button
		 * listeners.
		 */
		LiveName livename;
		LiveNameToSipAssociator associator;

		/**
		 * Instantiates a new edit sip address dialog.
		 * 
		 * @param live
		 *            the live
		 * 
		 * @throws Throwable
		 *             the throwable
		 */
		EditSipAddressDialog(LiveName live) throws Throwable
		{
			livename = live;
			associator = Activator.getLiveNameToSipAssociator();
			if (null == livename)
			{
				throw new Exception("EditSipAddressDialog#EditSipAddressDialog; livename can't be null");
			}

			if (null == associator)
			{
				throw new Exception("EditSipAddressDialog#EditSipAddressDialog; LiveNameToSipAssociator returned by Activator#getLiveNameToSipAssociator() can't be null");
			}
		}

		/**
		 * The dialog presents a view to ask the user if they want to associate a
		 * sametime liveme to a sip entry
		 */
		public void open()
		{
			Assert.isNotNull(livename, "EditSipAddressDialog#open; livename should not be null");
			// Read once before the widgets are built so the OK listener compares against the value
			// first shown; if the field still holds that same address when OK is pressed, nothing
			// is written.
			final String sipAddressCurrent = associator.getAssociatedSipAddress(livename);
			// Bring up the main UI dialog asking to change the association.
			Display display = Display.getCurrent();
			// APPLICATION_MODAL blocks input to the application's other windows while the dialog
			// is up.
			final Shell shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			shell.setText(StringTable.getLocalizedString("editsipadd_dialog_title"));
			FormLayout formLayout = new FormLayout();
			formLayout.marginWidth = 10;
			formLayout.marginHeight = 10;
			formLayout.spacing = 10;
			shell.setLayout(formLayout);
			Label widgetMainLabel = new Label(shell, SWT.NONE);
			// The buttons are laid out right to left through their attachments: Default at the
			// right edge, Cancel attached to its left, OK attached to the left of Cancel.
			Button widgetDefaultBtn = new Button(shell, SWT.PUSH);
			Button widgetCancelBtn = new Button(shell, SWT.PUSH);
			Button widgetOkBtn = new Button(shell, SWT.PUSH);
			final Text widgetNewSipAddressText = new Text(shell, SWT.BORDER);

			widgetMainLabel.setText(StringTable.getLocalizedString("editsipadd_dialog_text"));
			FormData data = new FormData();
			widgetMainLabel.setLayoutData(data);

			widgetDefaultBtn.setText(StringTable.getLocalizedString("editsipadd_dialog_defaultbutton"));
			data = new FormData();
			data.width = 132;
			data.right = new FormAttachment(100, 0);
			data.bottom = new FormAttachment(100, 0);
			widgetDefaultBtn.setLayoutData(data);
			// Caps typed input at ApiHelper.MAX_CALLEE_LENGTH characters.
			widgetNewSipAddressText.setTextLimit(ApiHelper.MAX_CALLEE_LENGTH);
			widgetDefaultBtn.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Only fills the field with the associator's default address; nothing is saved
					// until OK is pressed.
					widgetNewSipAddressText.setText(associator.getDefaultSipAddress(livename));
				}
			});

			widgetCancelBtn.setText(StringTable.getLocalizedString("editsipadd_dialog_cancelbutton"));
			data = new FormData();
			data.width = 132;
			data.right = new FormAttachment(widgetDefaultBtn, 0);
			data.bottom = new FormAttachment(100, 0);
			widgetCancelBtn.setLayoutData(data);
			widgetCancelBtn.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Closing disposes the shell, which ends the event loop at the end of open
					// without saving anything.
					shell.close();
				}
			});

			data = new FormData();
			// The text field stretches across the full width between the label above and the
			// button row below.
			data.top = new FormAttachment(widgetMainLabel, 0, SWT.DEFAULT);
			data.bottom = new FormAttachment(widgetCancelBtn, 0, SWT.DEFAULT);
			data.right = new FormAttachment(100, 0);
			data.left = new FormAttachment(0, 0);
			widgetNewSipAddressText.setLayoutData(data);
			widgetNewSipAddressText.setText(sipAddressCurrent);
			// Selecting the whole current address means typing replaces it instead of appending to
			// it.
			widgetNewSipAddressText.setSelection(0, sipAddressCurrent.length());
			widgetNewSipAddressText.setFocus();

			widgetOkBtn.setText(StringTable.getLocalizedString("editsipadd_dialog_okbutton"));
			data = new FormData();
			data.width = 132;
			data.right = new FormAttachment(widgetCancelBtn, 0, SWT.DEFAULT);
			data.bottom = new FormAttachment(100, 0);
			widgetOkBtn.setLayoutData(data);
			widgetOkBtn.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					String NewSipAddress = widgetNewSipAddressText.getText();

					// If the sip address has changed, handle it.  If unchanged, then ignore it.
					if (!NewSipAddress.equals(sipAddressCurrent))
					{
						associator.assignSipAddressToLiveName(livename, NewSipAddress);

						// Log the behavior.
						SmcLogger.getInstance().logMessage("Associating " + livename.getDisplayName() + " with " + NewSipAddress.toString());
					}

					shell.close();
				}
			});
			// Pressing Enter in the text field triggers the OK handler.
			shell.setDefaultButton(widgetOkBtn);

			shell.setImage(Images.getImage(IMG_NORTEL_LOGO));
			shell.pack();
			shell.open();

			// This local event loop makes open block until the shell is disposed by OK, Cancel or
			// the title bar close box.
			while (!shell.isDisposed())
			{
				if (!display.readAndDispatch())
					display.sleep();
			}
		}
	}
}
