/*
 * Stand-in for the client platform's SCoolBar: the host's cool bar, a plain SWT cool bar here.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;

public class SCoolBar extends CoolBar
{
	public SCoolBar(Composite parent, int style)
	{
		super(parent, style);
	}

	protected void checkSubclass()
	{
	}
}
