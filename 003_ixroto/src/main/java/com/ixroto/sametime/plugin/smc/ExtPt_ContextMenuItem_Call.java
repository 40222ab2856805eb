package com.ixroto.sametime.plugin.smc;

import com.ixroto.plugin.smc.internal.Activator;
import com.ixroto.plugin.smc.internal.ApiHelper;
import com.ixroto.plugin.smc.internal.MessageBoxHelper;
import com.ixroto.plugin.smc.internal.SmcLogger;
import com.ixroto.plugin.smc.internal.StringTable;
import com.ibm.rcp.realtime.livenames.LiveName;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;

/**
 * The Class Extension Point Contact Menu Item Call This class is the
 * implementation of the extension point that's used when running the app
 */
public class ExtPt_ContextMenuItem_Call extends ExtPt_IObjectActionDelegate
{
	/**
	 * The run method is called to launch the call request when the action is
	 * clicked from the contact menu
	 */
	public void run(IAction action)
	{
		if (ApiHelper.canExecute(true))
		{
			try
			{
				LiveName[] livenames = getSelectedLivenames();
				// If not exactly one item is selected, the Assert throws a RuntimeException, which
				// is caught below and shows the error box.
				Assert.isTrue(1 == livenames.length, "ExtPt_ContextMenuItem_Call#run; only one selected item is expected, set enablesFor=1 in plugin.xml for this extension point");
				if (livenames.length > 0)
				{
					// Whatever address the associator returns is dialed as is; no emptiness check
					// is made here.
					String number = Activator.getLiveNameToSipAssociator().getAssociatedSipAddress(livenames[0]);
					Activator.getApi().call(number, null);
					// The number is recorded only when the call did not throw.
					Activator.addDialiedNumber(number);
					SmcLogger.getInstance().logMessage("ExtPt_ContextMenuItem_Call#run(); Calling to " + number);
				}
			}
			catch (Exception e)
			{
				SmcLogger.getInstance().logSevere("ExtPt_ContextMenuItem_Call#run(); Exception " + e.toString());
				MessageBoxHelper.displayMessageBox(
						StringTable.getLocalizedString("displayname_plugin"),
						StringTable.getLocalizedString("error_unexpected_pleaserestart"), SWT.ICON_ERROR);
			}
			
		}
	}

}
