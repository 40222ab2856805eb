/*
 * Stand-in for the chat client's BuddyListAction: an action of the contact list's action bar. The
 * contact list hands it every selection change and is asked for the live names selected.
 */
package com.ibm.collaboration.realtime.imhub.actions;

import com.ibm.rcp.realtime.livenames.LiveNameSelection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewActionDelegate;

public abstract class BuddyListAction extends Action implements IViewActionDelegate, ISelectionChangedListener
{
	private ISelectionProvider buddyList;

	/** Set by the contact list that holds this action. */
	public void setBuddyList(ISelectionProvider buddyList)
	{
		this.buddyList = buddyList;
	}

	/** The live names selected in the contact list, or null when none is selected. */
	public ISelection getCurrentSelection()
	{
		if (null == buddyList || !(buddyList.getSelection() instanceof IStructuredSelection))
		{
			return null;
		}
		List<Object> livenames = new ArrayList<Object>();
		for (Object item : ((IStructuredSelection) buddyList.getSelection()).toList())
		{
			if (item instanceof LiveNameSelection)
			{
				livenames.add(((LiveNameSelection) item).getLiveName());
			}
		}
		return livenames.isEmpty() ? null : new StructuredSelection(livenames);
	}
}
