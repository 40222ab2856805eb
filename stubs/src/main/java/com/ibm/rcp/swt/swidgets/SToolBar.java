/*
 * Stand-in for the client platform's SToolBar: the host's tool bar, a plain SWT tool bar here.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

public class SToolBar extends ToolBar
{
	public SToolBar(Composite parent, int style)
	{
		super(parent, style);
	}

	protected void checkSubclass()
	{
	}
}
