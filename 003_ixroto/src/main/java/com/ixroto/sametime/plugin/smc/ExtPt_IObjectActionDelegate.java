package com.ixroto.sametime.plugin.smc;

import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Class IObjectActionDelegate is the base for all extension point objects,
 * primarily for the UI actions for the buddy list right mouse click
 */
public abstract class ExtPt_IObjectActionDelegate implements IObjectActionDelegate
{
	/**
	 * This holds a snapshot of the last structured selection. It is null when the last selection
	 * was null or not structured.
	 */
	private List selectionLastKnown;

	/**
	 * Constructor for IObjectActionDelegate.
	 */
	public ExtPt_IObjectActionDelegate()
	{
		// do nothing
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see IObjectActionDelegate.setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
		// do nothing
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see IActionDelegate.selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// A null or non-structured selection clears the snapshot, so getSelectedLivenames then
		// returns an empty array.
		if (null != selection && selection instanceof IStructuredSelection)
		{
			selectionLastKnown = ((IStructuredSelection) selection).toList();
		}
		else
		{
			selectionLastKnown = null;
		}
	}

	/**
	 * @return the live names of the last known selection, never null
	 */
	protected LiveName[] getSelectedLivenames()
	{
		if (selectionLastKnown == null)
		{
			return new LiveName[0];
		}
		List livenames = new ArrayList();

		Iterator it = selectionLastKnown.iterator();
		while (it.hasNext())
		{
			Object item = it.next();
			// Items that are not LiveNameSelection are skipped, so the array can be shorter than
			// the selection. A null getLiveName() result is still added, so callers must check
			// entries for null.
			if (item instanceof LiveNameSelection)
			{
				LiveNameSelection livenameSelection = (LiveNameSelection) item;
				LiveName livename = livenameSelection.getLiveName();

				livenames.add(livename);
			}
		}
		return (LiveName[]) livenames.toArray(new LiveName[livenames.size()]);
	}
}
