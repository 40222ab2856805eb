package com.ixroto.sametime.plugin.smc;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.internal.ApiHelper;
import com.ixroto.plugin.smc.internal.MessageBoxHelper;
import com.ixroto.plugin.smc.internal.SmcLogger;
import com.ixroto.plugin.smc.internal.StringTable;
import com.ibm.collaboration.realtime.imhub.actions.BuddyListAction;
import com.ibm.collaboration.realtime.imhub.model.PartnerNode;
import com.ibm.rcp.realtime.livenames.LiveName;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IViewPart;

/**
 * The Class Extension Point Action Bar Item Call This class is the
 * implementation of the extension point that's used when running the app
 */
public class ExtPt_ActionBarItem_Call extends BuddyListAction implements SessionDialog.ISessionDialogListener
{
	/**
	 * The value of the selection in the list
	 */
	private StructuredSelection currentSelection;

	/**
	 * The run method is called to launch the session dialog prompt when the
	 * call button is clicked from the action bar
	 */
	@SuppressWarnings("unchecked")
	public void run()
	{
		// getCurrentSelection() from the base action wins; the selection stored by
		// selectionChanged is used only when it returns null.
		if (ApiHelper.canExecute(true))
		{
			try
			{
				StructuredSelection selection = (StructuredSelection) getCurrentSelection();
				String number = "";
				if (selection != null)
				{
					try
					{
						// If the first element is not a LiveName, the ClassCastException is
						// swallowed and the dialog opens with an empty number.
						number = Activator.getLiveNameToSipAssociator().getAssociatedSipAddress((LiveName) selection.getFirstElement());

					}
					catch (ClassCastException e)
					{
						// the selection is not a live name; open the dialog without a number
					}
				}
				else if (currentSelection != null)
				{
					// This cast has no local catch, so a non-PartnerNode element falls through to
					// the outer handler and shows the error box.
					PartnerNode sel = (PartnerNode) currentSelection.getFirstElement();
					if (sel != null && sel.getLiveName() != null)
					{
						number = Activator.getLiveNameToSipAssociator().getAssociatedSipAddress(sel.getLiveName());
					}

				}
				
				SessionDialog dlg = new SessionDialog(Activator.getDialedNumbers());
                // The listener is registered before open so that pressing OK reaches onOkButton.
                dlg.addListener(this);
				dlg.open(number);
			}
			catch (Exception e)
			{
				SmcLogger.getInstance().logSevere("ExtPt_ActionBarItem_Call#run(); Exception " + e.toString());
				MessageBoxHelper.displayMessageBox(
						StringTable.getLocalizedString("displayname_plugin"),
						StringTable.getLocalizedString("error_unexpected_pleaserestart"), SWT.ICON_ERROR);
			}
		}
	}

    /**
     * Calls the number entered in the session dialog.
     * 
     * @param event
     */
    public void onOkButton(Event event)
    {
        if (ApiHelper.canExecute(true))
        {
            try
            {
                    // event.data carries the number typed in the dialog; null data throws and
                    // shows the error box.
                    String number = event.data.toString();
                    Activator.getApi().call(number, null);
                    // The number is recorded only when the call did not throw.
                    Activator.addDialiedNumber(number);
            }
            catch (Exception e)
            {
	            SmcLogger.getInstance().logWarning("ExtPt_ActionBarItem_Call#onOkButton()");
			    MessageBoxHelper.displayMessageBox(
					    StringTable.getLocalizedString("displayname_plugin"),
					    StringTable.getLocalizedString("error_unexpected_pleaserestart"), SWT.ICON_ERROR);
            }
        }
    }
    
	/**
	 * Sets the selection information used to get the sip address when running
	 * from the call icon on the contact in the expanded list
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		if (null != event)
		{
			// A null event keeps the previous selection; a selection that is not a
			// StructuredSelection throws ClassCastException.
			currentSelection = (StructuredSelection) event.getSelection();
		}
	}


    /**
     * These delegate methods are intentionally empty; this action works through run() and
     * selectionChanged(SelectionChangedEvent).
     */
    @Override
    public void init(IViewPart part)
    {
    }
    
    @Override
    public void run(IAction action)
    {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection)
    {
    }
}
