/*
 * Stand-in for the client platform's SMenuItem: an item of an SMenu.
 */
package com.ibm.rcp.swt.swidgets;

import org.eclipse.swt.widgets.MenuItem;

public class SMenuItem extends MenuItem
{
	public SMenuItem(SMenu parent, int style)
	{
		super(parent, style);
	}

	protected void checkSubclass()
	{
	}
}
