/*
 * Stand-in for the client platform's ISContributionItem: a contribution that fills the host's
 * S-widget cool bar and tool bar.
 */
package com.ibm.rcp.jface.action;

import com.ibm.rcp.swt.swidgets.SCoolBar;
import com.ibm.rcp.swt.swidgets.SToolBar;

import org.eclipse.jface.action.IContributionItem;

public interface ISContributionItem extends IContributionItem
{
	void fill(SCoolBar coolBar, int index);

	void fill(SToolBar toolBar, int index);
}
